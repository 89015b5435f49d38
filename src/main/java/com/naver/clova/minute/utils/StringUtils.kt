/*
 * Wraps Kotlin's isNullOrEmpty and isNullOrBlank under several names, so each pair of names gives
 * the same answer. It also counts substring hits and checks whether a device id matches the app's
 * own device UUID.
 */
package com.naver.clova.minute.utils

import app.config.BaseApplication
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Null-safe string checks. A null value counts as empty and as blank.
 */
object StringUtils {

    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    fun isNotEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()

    @OptIn(ExperimentalContracts::class)
    fun isBlank(s: CharSequence?): Boolean {
        // The contract lets the compiler smart-cast s to non-null in code that runs after
        // isBlank(s) returned false.
        contract { returns(false) implies (s != null) }
        return s.isNullOrBlank()
    }

    fun isNotBlank(s: CharSequence?): Boolean = !s.isNullOrBlank()

    fun isNullOrEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    fun isNullOrBlank(s: CharSequence?): Boolean = s.isNullOrBlank()

    fun isNotNullOrEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()

    fun isEmptyOrNull(s: CharSequence?): Boolean = s.isNullOrEmpty()

    fun isEmptyString(s: CharSequence?): Boolean = s.isNullOrEmpty()

    fun hasValue(s: CharSequence?): Boolean = !s.isNullOrEmpty()

    fun hasText(s: CharSequence?): Boolean = !s.isNullOrBlank()

    /**
     * Non-overlapping hits, so "aaa" holds "aa" once. An empty query gives 0.
     */
    fun countOccurrences(text: String, query: String): Int {
        // Without this guard, indexOf("") keeps returning the same index and the loop below never
        // ends.
        if (query.isEmpty()) return 0
        var count = 0
        // After each hit the search restarts past the whole match. In "aaa" with "aa", the first
        // hit is at 0, the next search starts at 2, and nothing is found, so the count is 1.
        var index = text.indexOf(query)
        while (index >= 0) {
            count++
            index = text.indexOf(query, index + query.length)
        }
        return count
    }

    /**
     * True when the id is this device's own id.
     */
    fun isValidDeviceId(deviceId: String?): Boolean =
        !deviceId.isNullOrEmpty() && deviceId == BaseApplication.instance.deviceUuid.toString()
}
