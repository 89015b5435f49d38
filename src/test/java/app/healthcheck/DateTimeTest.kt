/*
 * Checks the date helpers: server timestamps with and without milliseconds, null for unparsable
 * text, time zones that follow the input rather than shared formatter state, and Gson's date
 * adapter under a Korean locale.
 */
package app.healthcheck

import com.google.gson.GsonBuilder
import com.naver.clova.minute.network.GsonDateFormatAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeTest {

    @Test
    fun serverTimesParseWithAndWithoutMilliseconds() {
        assertEquals(1704164645000L, parseUtcMillis("2024-01-02T03:04:05Z"))
        assertEquals(1704164645250L, parseUtcMillis("2024-01-02T03:04:05.250Z"))
        assertEquals(1704164645000L, parseMillisOrNull("2024-01-02T03:04:05Z"))
    }

    @Test
    fun unparsableTimesGiveNull() {
        assertNull(parseCalendar("yesterday"))
        // A date with no time part is not accepted, so the result is null rather than midnight.
        assertNull(parseMillisOrNull("2024-01-02"))
    }

    @Test
    fun zonesFollowTheTimestampNotAnEarlierCall() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"))
        try {
            // A device in Seoul whose shared formatter no call has set to UTC yet.
            ISO_UTC_FORMAT.timeZone = TimeZone.getDefault()
            assertEquals(1704164645000L, parseCalendar("2024-01-02T03:04:05Z")!!.timeInMillis)
            // A local time read after a UTC read stays local.
            parseUtcMillis("2024-01-02T03:04:05")
            // Seoul is nine hours ahead of UTC, so the same wall time read as local is 9 ×
            // 3,600,000 ms earlier than the UTC instant.
            assertEquals(1704164645000L - 9 * 3_600_000L, parseDate("2024-01-02T03:04:05").time)
        } finally {
            // The default zone and locale are JVM-wide, so both are restored in finally blocks to
            // keep them from leaking into later tests.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun monthNameDatesReadInAKoreanLocaleKeepTheirAfternoonHour() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.KOREA)
        try {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
            assertEquals(1704467045000L, gson.fromJson("\"Jan 5, 2024 3:04:05 PM\"", Date::class.java).time)
        } finally {
            Locale.setDefault(locale)
        }
    }
}
