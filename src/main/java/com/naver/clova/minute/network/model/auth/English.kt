package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

/**
 * Singleton object, so comparing against English by identity or equality agrees.
 */
object English : RecognitionLanguage(
    apiCode = "en",
    labelId = R.string.recording_recognition_language_english,
    fileUploadlabelId = R.string.aos_fileupload_recognition_language_english,
    kibanaCode = "language_english"
)
