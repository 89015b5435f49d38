/*
 * Declares a single shared RecognitionLanguage instance for code "enko", passing two string
 * resources and a logger value.
 */
package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

object Enko : RecognitionLanguage(
    name = "enko",
    nameResId =  R.string.recording_recognition_language_enko,
    fileUploadSettingNameResId = R.string.aos_fileupload_recognition_language_enko,
    loggerParam = "language_enko"
)
