/*
 * String helpers for JSON parsing, pattern checks, grapheme-aware length limits, bounded
 * substrings and Unicode normalization.
 */
package com.naver.clova.minute.utils

import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import java.text.Normalizer
import java.util.Date

/**
 * Builds a new Gson per call; with Any as payload type, nested JSON objects come back as maps.
 */
fun String.parseMinuteResponse(): MinuteResponse<Any> {
    return Gson().fromJson(
        this,
        object : TypeToken<MinuteResponse<Any>>() {}.type
    )
}

/**
 * Uses the caller's Gson, so its configured date format decides how entries parse.
 */
fun String.toDateList(gson: Gson): List<Date> {
    return gson.fromJson(this, object : TypeToken<List<Date>>() {}.type)
}

fun String.firstCharOrNull(): Char? = if (isEmpty()) null else get(0)

fun String.isEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun List<String>.hasNonEmptyItem(): Boolean = any { it.isNotEmpty() }

fun String.isWebUrl(): Boolean {
    return Patterns.WEB_URL.matcher(this).matches()
}

/**
 * Counts graphemes, not chars: "e" plus a combining accent is two chars but one grapheme.
 */
fun String.exceedsLength(limit: Int): Boolean {
    return graphemeCount() > limit
}

/**
 * Requires 0 ≤ start ≤ end ≤ length and start < length, so "abc".safeSubstring(3, 3) is null, and
 * an empty string always gives null.
 */
fun String.safeSubstring(start: Int, end: Int): String? {
    return if ((start <= end && start >= 0 && end >= 0) &&
        (length > start && length >= end)
    ) {
        substring(start, end)
    } else {
        null
    }
}

/**
 * Unicode NFC form, so a letter typed as base plus combining accent equals the precomposed one.
 * Null when normalizing fails.
 */
fun String.normalizeText(): String? = try {
    Normalizer.normalize(this, Normalizer.Form.NFC)
} catch (e: Exception) {
    null
}
