/*
 * Sealed base that pairs a category name with a type string.
 */
package com.naver.clova.minute.event

import androidx.annotation.Keep

@Keep
sealed class EventCategory(val name: String, val type: String)
