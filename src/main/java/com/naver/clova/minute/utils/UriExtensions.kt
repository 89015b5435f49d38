package com.naver.clova.minute.utils

import android.net.Uri
import java.util.Locale

/**
 * Maps "true" and "1" to "Y", and "false" and "0" to "N", ignoring case; other values stay
 * unchanged, and a missing parameter gives null.
 */
fun Uri.getNormalizedQueryParam(name: String): String? {
    return getQueryParameter(name)
        ?.run {
            when (lowercase(Locale.ROOT)) {
                "true" -> "Y"
                "false" -> "N"
                "1" -> "Y"
                "0" -> "N"
                else -> this
            }
        }
}
