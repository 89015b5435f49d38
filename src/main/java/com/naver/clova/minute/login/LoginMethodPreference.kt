package com.naver.clova.minute.login

object LoginMethodPreference {
    /**
     * Native method from the lineauth library; phase defaults to "real".
     */
    external fun getLineChannelId(phase: String = "real"): String

    /**
     * Runs on first access to the object, before any getLineChannelId call.
     */
    init {
        System.loadLibrary("lineauth")
    }
}
