/*
 * Declares the RecognitionLanguage object for code "ja", supplying its name resource, file upload
 * setting resource and logger parameter.
 */
package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

object Japanese : RecognitionLanguage(
        name = "ja",
        nameResId =  R.string.recording_recognition_language_japanese,
        fileUploadSettingNameResId = R.string.aos_fileupload_recognition_language_japanese,
        loggerParam = "language_japanese"
)
