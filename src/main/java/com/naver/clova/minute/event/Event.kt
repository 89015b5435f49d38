/*
 * Event record with dates and an availability string; landingUrl and menuDescription can be
 * reassigned after creation.
 */
package com.naver.clova.minute.event

import androidx.annotation.Keep
import java.util.Date

@Keep
data class Event(
        val eventCategory: String,
        val eventType: String,
        var landingUrl: String,
        var menuDescription: String,
        val createdDate: Date,
        val startDate: Date,
        val endDate: Date,
        val available: String) {
    /**
     * True only when available is exactly "Y", so lowercase or any other value gives false.
     */
    val isAvailable: Boolean get() = available == "Y"
}
