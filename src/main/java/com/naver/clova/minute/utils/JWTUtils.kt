package com.naver.clova.minute.utils

import android.util.Base64
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.healthcheck.MILLIS_PER_SECOND

object JWTUtils {
    @Keep
    private data class JWTBody(
        val iss: String,
        val iat: Long,
        val exp: Long,
        val service: String,
        val uid: String
    )

    private fun decodeBase64Url(strEncoded: String): String =
        String(Base64.decode(strEncoded, Base64.URL_SAFE), Charsets.UTF_8)

    fun isTokenExpired(jwtToken: String, expiredMargin: Long): Boolean {
        val parts = jwtToken.split(".")
        var jwtBody: JWTBody? = null
        try {
            // A token without a second dot-separated part throws here too, so it is caught and
            // falls through to the null check.
            jwtBody = Gson().fromJson(decodeBase64Url(parts[1]), object : TypeToken<JWTBody>() {}.type)
        } catch (exceptionIgnore: Exception) { }
        /**
         * Any token that cannot be parsed is treated as expired.
         */
        if (null == jwtBody) return true
        AppLogger.debug("JWTUtils", "expiredMargin=$expiredMargin, jwtBody.exp=${jwtBody.exp}, currentMillis=${System.currentTimeMillis() / MILLIS_PER_SECOND}")
        /**
         * exp and expiredMargin are in the same unit as currentTimeMillis() / MILLIS_PER_SECOND.
         * The token counts as expired from margin before exp, e.g. exp=1000, margin=60 gives
         * expired once now reaches 940.
         */
        return (jwtBody.exp - expiredMargin) <= System.currentTimeMillis() / MILLIS_PER_SECOND
    }
}
