/*
 * Singleton for the code "zh-tw", which RecognitionLanguage.parse maps to this object; logged as
 * "language_tw".
 */
package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

object Taiwanese : RecognitionLanguage(
    name = "zh-tw",
    nameResId = R.string.recording_recognition_language_tw,
    fileUploadSettingNameResId = R.string.aos_fileupload_recognition_language_tw,
    loggerParam = "language_tw"
)
