/*
 * Promotion record whose dates arrive as strings. isAvailableNow parses them again on every read
 * and combines them with the available flag.
 */
package com.naver.clova.minute.network.model.environment

import app.healthcheck.parseCalendar
import java.util.Calendar

data class Promotion(
    val id: String,
    val title: String,
    val description: String,
    val registeredDate: String,
    val startDate: String,
    val endDate: String,
    val available: Boolean
) {

    val isAvailableNow: Boolean
        get() {
            val now = Calendar.getInstance().timeInMillis
            // If parseCalendar yields null for either date, the getter returns false before
            // available is checked. Both bounds are inclusive, so now equal to endDate still
            // counts.
            val startDateVal = parseCalendar(startDate)?.timeInMillis ?: return false
            val endDateVal = parseCalendar(endDate)?.timeInMillis ?: return false
            return available && startDateVal <= now && now <= endDateVal
        }
}
