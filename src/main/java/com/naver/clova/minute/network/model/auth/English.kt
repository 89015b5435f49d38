/*
 * Declares a single shared RecognitionLanguage instance for code "en", passing two string
 * resources and a logger value.
 */
package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

object English : RecognitionLanguage(
    name = "en",
    nameResId = R.string.recording_recognition_language_english,
    fileUploadSettingNameResId = R.string.aos_fileupload_recognition_language_english,
    loggerParam = "language_english"
)
