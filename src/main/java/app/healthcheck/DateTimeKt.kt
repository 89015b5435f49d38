/*
 * Converts between epoch milliseconds, Date and Calendar values and display strings or ISO-8601
 * text. The display labels compare the value's local calendar fields with the current clock to
 * choose a today, yesterday, same-year or full-date form, and read the today and yesterday words
 * from string resources through BaseApplication. Parsing goes through the shared top-level
 * SimpleDateFormat instances, and the parse helpers change those instances' time zone in place.
 * The zone a parse uses can therefore depend on which helper ran earlier. The ISO writers hand a
 * Date to the formatIso8601Basic or formatIso8601Extended extensions.
 */
package app.healthcheck

import android.text.format.DateUtils
import app.config.BaseApplication
import com.linecorp.clova.note.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

val MILLIS_PER_SECOND = 1000L
val SECONDS_PER_MINUTE = 60L
val MINUTES_PER_HOUR = 60L
/**
 * The 'Z' is matched as a literal, so the offset is never read from the string. Parsing uses this
 * format's own time zone, and a zone set by parseDate, parseCalendar or parseMillisOrNull stays
 * set for every later caller.
 */
val ISO_UTC_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
private val ISO_LOCAL_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
val ISO_MILLIS_UTC_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
val ISO_OFFSET_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US)
/**
 * Works out to 2 * 60 = 120 seconds.
 */
val TWO_MINUTES_SECONDS = SECONDS_PER_MINUTE * 2
/**
 * Works out to 60 * 60 * 24 * 2 = 172800 seconds.
 */
val TWO_DAYS_SECONDS = MINUTES_PER_HOUR * SECONDS_PER_MINUTE * 24 * 2

/**
 * Both calendars use the default zone and locale, so the locale decides where a week starts. Both
 * the year and the week number must match.
 */
fun isSameWeek(millis: Long): Boolean {
    val current = Calendar.getInstance()
    val currentYear = current.get(Calendar.YEAR)
    val currentWeek = current.get(Calendar.WEEK_OF_YEAR)

    val target = Calendar.getInstance().apply { timeInMillis = millis }
    val targetYear = target.get(Calendar.YEAR)
    val targetWeek = target.get(Calendar.WEEK_OF_YEAR)

    return currentYear == targetYear && currentWeek == targetWeek
}

/**
 * Hours are not wrapped at 24 and are shown only when nonzero. For example, 3,725,000 ms gives 1
 * h, 2 min and 5 s, shown as "1:02:05", while 65,000 ms gives "01:05". Leftover milliseconds are
 * dropped.
 */
fun formatDuration(milliseconds: Long): String {
    val hours = (milliseconds / MILLIS_PER_SECOND / SECONDS_PER_MINUTE / MINUTES_PER_HOUR).toInt()
    val minutes = ((milliseconds / MILLIS_PER_SECOND / SECONDS_PER_MINUTE) % MINUTES_PER_HOUR).toInt()
    val seconds = ((milliseconds / MILLIS_PER_SECOND) % SECONDS_PER_MINUTE).toInt()

    val hourStr = if (hours > 0) "$hours:" else ""
    val minStr = String.format("%02d", minutes)
    val secStr = String.format("%02d", seconds)
    return "$hourStr$minStr:$secStr"
}

fun formatDateLabel(createdDate: Date): String {
    val birthday = Calendar.getInstance()
    birthday.timeInMillis = createdDate.time
    // A date before the epoch gets an empty label.
    if (birthday.timeInMillis < 0) {
        return ""
    }

    val today = Calendar.getInstance()
    return when {
        DateUtils.isToday(birthday.timeInMillis) -> SimpleDateFormat("a h:mm", Locale.getDefault()).format(birthday.time)
        // Shifting the value forward by 24 hours and testing it against today matches yesterday.
        // For example, 23:30 yesterday becomes 23:30 today.
        DateUtils.isToday(birthday.timeInMillis + MILLIS_PER_SECOND * SECONDS_PER_MINUTE * MINUTES_PER_HOUR * 24) -> {
            val context = BaseApplication.getInstance().applicationContext
            context.resources.getString(R.string.notemain_topinfo_datetime_yesterday)
        }
        birthday.get(Calendar.YEAR) == today.get(Calendar.YEAR) -> SimpleDateFormat("M.dd E", Locale.getDefault()).format(birthday.time)
        else -> SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(birthday.time)
    }
}

/**
 * Each case is chosen by matching a year and day-of-year pair, so the same day number in another
 * year never counts as today or yesterday.
 */
fun formatTimestampLabel(timeMillis: Long): String {
    val application = BaseApplication.getInstance()
    val todayCal = Calendar.getInstance()
    val todayYear = todayCal.get(Calendar.YEAR)
    val todayDay = todayCal.get(Calendar.DAY_OF_YEAR)

    // Calendar.add rolls over the year boundary, so on January 1 this pair becomes December 31 of
    // the previous year.
    val yesterCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
    val yesterYear = yesterCal.get(Calendar.YEAR)
    val yesterDay = yesterCal.get(Calendar.DAY_OF_YEAR)

    val targetCal = Calendar.getInstance().apply { timeInMillis = timeMillis }
    val targetYear = targetCal.get(Calendar.YEAR)
    val targetDay = targetCal.get(Calendar.DAY_OF_YEAR)

    return when {
        todayYear == targetYear && todayDay == targetDay -> {
            val todayLabel = application.resources.getString(R.string.notelist_note_info_datetime_today)
            "$todayLabel " + SimpleDateFormat("a h:mm", Locale.getDefault()).format(targetCal.time)
        }
        yesterYear == targetYear && yesterDay == targetDay -> {
            val yesterdayLabel = application.resources.getString(R.string.notelist_note_info_datetime_yesterday)
            "$yesterdayLabel " + SimpleDateFormat("a h:mm", Locale.getDefault()).format(targetCal.time)
        }
        // Same year but not today or yesterday, so the year is left out. The else branch below
        // adds it.
        todayYear == targetYear -> SimpleDateFormat("M.dd E a h:mm", Locale.getDefault()).format(targetCal.time)
        else -> SimpleDateFormat("yyyy.MM.dd E a h:mm", Locale.getDefault()).format(targetCal.time)
    }
}

fun formatDateTimeLabel(createdDate: Date): String {
    return formatTimestampLabel(createdDate.time)
}

/**
 * Uses the same branching as formatTimestampLabel but takes its today and yesterday words from the
 * notemain_topinfo strings.
 */
fun formatCreatedLabel(createdDate: Date?): String {
    val application = BaseApplication.getInstance()
    val todayCal = Calendar.getInstance()
    val todayYear = todayCal.get(Calendar.YEAR)
    val todayDay = todayCal.get(Calendar.DAY_OF_YEAR)

    val yesterCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
    val yesterYear = yesterCal.get(Calendar.YEAR)
    val yesterDay = yesterCal.get(Calendar.DAY_OF_YEAR)

    // A null date becomes epoch 0. That instant, in the local zone, almost always falls through to
    // the full-date branch.
    val targetCal = Calendar.getInstance().apply { timeInMillis = createdDate?.time ?: 0L }
    val targetYear = targetCal.get(Calendar.YEAR)
    val targetDay = targetCal.get(Calendar.DAY_OF_YEAR)

    return when {
        todayYear == targetYear && todayDay == targetDay -> {
            val todayLabel = application.resources.getString(R.string.notemain_topinfo_datetime_today)
            "$todayLabel " + SimpleDateFormat("a h:mm", Locale.getDefault()).format(targetCal.time)
        }
        yesterYear == targetYear && yesterDay == targetDay -> {
            val yesterdayLabel = application.resources.getString(R.string.notemain_topinfo_datetime_yesterday)
            "$yesterdayLabel " + SimpleDateFormat("a h:mm", Locale.getDefault()).format(targetCal.time)
        }
        todayYear == targetYear -> SimpleDateFormat("M.dd E a h:mm", Locale.getDefault()).format(targetCal.time)
        else -> SimpleDateFormat("yyyy.MM.dd E a h:mm", Locale.getDefault()).format(targetCal.time)
    }
}

/**
 * This sets UTC on the shared formats it tries. Unparseable input returns the current time's
 * milliseconds rather than failing.
 */
fun parseUtcMillis(isoTime: String): Long {
    val date = parseDate(isoTime, TimeZone.getTimeZone("UTC"))
    return date.time
}

// Tries the second-precision format first, then the millisecond one.
fun parseCalendar(isoTime: String): Calendar? {
    // Any exception moves on to the next format. A null result from parse is turned into null by
    // the elvis operator below.
    val date = try {
        ISO_UTC_FORMAT.apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(isoTime)
    } catch (e: Exception) {
        try {
            ISO_MILLIS_UTC_FORMAT.apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(isoTime)
        } catch (e1: Exception) {
            return null
        }
    } ?: return null
    return Calendar.getInstance().apply { timeInMillis = date.time }
}

/**
 * Returns an empty string when neither UTC format matches. Otherwise it shows the instant in the
 * default zone.
 */
fun formatDateTime(isoTime: String): String {
    val calendar = parseCalendar(isoTime) ?: return ""
    return SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(calendar.time)
}

// Tries each ISO format in turn; falls back to the current time when none matches.
fun parseDate(isoTime: String, timeZone: TimeZone? = null): Date {
    // When timeZone is null, the first two formats keep whatever zone an earlier call left on
    // them. Only ParseException is caught here.
    return try {
        ISO_UTC_FORMAT.apply { timeZone?.let { setTimeZone(it) } }.parse(isoTime)
    } catch (e: ParseException) {
        try {
            ISO_MILLIS_UTC_FORMAT.apply { timeZone?.let { setTimeZone(it) } }.parse(isoTime)
        } catch (e1: ParseException) {
            try {
                // With no zone given, the local-time form is read in the device's default zone.
                ISO_LOCAL_FORMAT.apply { setTimeZone(timeZone ?: TimeZone.getDefault()) }.parse(isoTime)
            } catch (e2: ParseException) {
                null
            }
        }
    } ?: Date()
}

/**
 * Forces UTC on the shared ISO_UTC_FORMAT, which also affects later parseDate calls made without
 * a zone. Only second precision is accepted.
 */
fun parseMillisOrNull(isoTime: String): Long? {
    // Any exception, not only a parse failure, gives null.
    return try {
        val parsed = ISO_UTC_FORMAT
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .parse(isoTime)
        parsed?.time
    } catch (e: Exception) {
        null
    }
}

/**
 * The pattern text comes from a string resource, so the output shape changes with the app's
 * language.
 */
fun formatExpireDate(date: Date): String {
    val context = BaseApplication.getInstance()
    val pattern = context.resources.getString(R.string.notemain_titlebar_share_expiredate_format)
    return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}

/**
 * Defaults to the current time.
 */
fun formatIsoTime(time: Long = System.currentTimeMillis()): String {
    return Date().apply { this.time = time }.formatIso8601Basic()
}

fun formatNowIso(): String {
    return Date().formatIso8601Basic()
}

fun formatNowCompact(): String {
    return Date().formatIso8601Extended()
}
