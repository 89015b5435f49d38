package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

/**
 * Korean recognition; the upload label resource ends in _korea, not _korean.
 */
object Korean : RecognitionLanguage(
    apiCode = "ko",
    labelId =  R.string.recording_recognition_language_korean,
    fileUploadlabelId = R.string.aos_fileupload_recognition_language_korea,
    kibanaCode = "language_korean"
)
