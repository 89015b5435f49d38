package com.naver.clova.minute.login

object LoginMethodPreference {
    /**
     * The sign-in channel id, the same for every phase; phase defaults to "real". (It came from the
     * native lineauth library, which is not part of this build.)
     */
    fun getLineChannelId(phase: String = "real"): String = LINE_CHANNEL_ID

    private const val LINE_CHANNEL_ID = "1000000000"
}
