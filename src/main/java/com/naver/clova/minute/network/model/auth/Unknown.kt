/*
 * Holds an unrecognised code; null becomes an empty name and both resource ids are -1.
 */
package com.naver.clova.minute.network.model.auth

class Unknown(language: String? = null) : RecognitionLanguage(
    name = language.orEmpty(),
    nameResId = -1,
    fileUploadSettingNameResId = -1,
    loggerParam = ""
)
