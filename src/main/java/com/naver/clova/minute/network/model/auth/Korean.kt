/*
 * Declares a single shared RecognitionLanguage instance for code "ko", passing two string
 * resources and a logger value.
 */
package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

object Korean : RecognitionLanguage(
    name = "ko",
    nameResId =  R.string.recording_recognition_language_korean,
    fileUploadSettingNameResId = R.string.aos_fileupload_recognition_language_korea,
    loggerParam = "language_korean"
)
