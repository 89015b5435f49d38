/*
 * Declares a RecognitionLanguage singleton with code "zh-cn", two string resource ids and a logger
 * parameter.
 */
package com.naver.clova.minute.network.model.auth

import com.linecorp.clova.note.R

object Chinese : RecognitionLanguage(
    name = "zh-cn",
    nameResId = R.string.recording_recognition_language_cn,
    fileUploadSettingNameResId = R.string.aos_fileupload_recognition_language_cn,
    loggerParam = "language_cn"
)
