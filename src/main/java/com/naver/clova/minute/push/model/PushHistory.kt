/*
 * Holds one push history entry and renders its creation time as a relative label: just now, then
 * minutes, then hours, then a calendar date once a day has passed.
 */
package com.naver.clova.minute.push.model

import app.config.BaseApplication
import app.healthcheck.MILLIS_PER_SECOND
import app.healthcheck.MINUTES_PER_HOUR
import app.healthcheck.SECONDS_PER_MINUTE
import app.healthcheck.parseMillisOrNull
import com.linecorp.clova.note.R
import java.text.SimpleDateFormat
import java.util.Calendar

data class PushHistory (
        val notiId: String,
        val message: String,
        val createdDate: String,
        val read : Boolean,
        val historyLandingUrl: String?) {

    /**
     * If createdDate parses to null, or if anything throws, the label is an empty string.
     */
    fun getDisplayTime() : String {
        return try {
            parseMillisOrNull(createdDate)?.let {
                val pushTime = Calendar.getInstance().apply{ timeInMillis = it }
                val currentTime = Calendar.getInstance()

                val currentTimeMillis = currentTime.timeInMillis
                // diff is now minus the push time, so a push stamped in the future gives a
                // negative diff and falls into the just-now case.
                val diff = currentTimeMillis - it
                val context = BaseApplication.getInstance().applicationContext

                when {
                    diff < MILLIS_PER_SECOND * SECONDS_PER_MINUTE -> {
                        context.getString(R.string.home_notification_message_datetime_justnow)
                    }
                    diff < MILLIS_PER_SECOND * SECONDS_PER_MINUTE * MINUTES_PER_HOUR -> {
                        // The diff is divided by one minute-unit and the Long division truncates,
                        // so 1.9 units prints 1.
                        context.getString(R.string.home_notification_message_datetime_min, (diff / (MILLIS_PER_SECOND* SECONDS_PER_MINUTE)))
                    }
                    diff < MILLIS_PER_SECOND * SECONDS_PER_MINUTE * MINUTES_PER_HOUR * 24 -> {
                        context.getString(R.string.home_notification_message_datetime_hour, (diff / (MILLIS_PER_SECOND* SECONDS_PER_MINUTE * MINUTES_PER_HOUR)))
                    }
                    // Past a day, a push from a different calendar year shows year, month and day.
                    // One from the current year falls to the branch below and shows month and day
                    // only.
                    diff <= MILLIS_PER_SECOND * SECONDS_PER_MINUTE * MINUTES_PER_HOUR * 24 || currentTime.get(Calendar.YEAR) != pushTime.get(Calendar.YEAR) -> {
                        SimpleDateFormat("yyyy.MM.dd.").format(it)
                    } else -> {
                        SimpleDateFormat("MM.dd.").format(it)
                    }
                }
            } ?: ""

        } catch (e: Exception) {
            ""
        }
    }
}
