package app.healthcheck

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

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
        assertNull(parseMillisOrNull("2024-01-02"))
    }
}
