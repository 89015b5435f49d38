package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

/**
 * Chinese recognition; a Kotlin object, so exactly one shared instance exists.
 */
object Chinese : RecognitionLanguage(
    apiCode = "zh-cn",
    labelId = R.string.recording_recognition_language_cn,
    fileUploadlabelId = R.string.aos_fileupload_recognition_language_cn,
    kibanaCode = "language_cn"
)
