package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

/**
 * Japanese recognition; the same four fields as every other language object.
 */
object Japanese : RecognitionLanguage(
        apiCode = "ja",
        labelId =  R.string.recording_recognition_language_japanese,
        fileUploadlabelId = R.string.aos_fileupload_recognition_language_japanese,
        kibanaCode = "language_japanese"
)
