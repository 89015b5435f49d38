/*
 * Checks StringUtils.countOccurrences: matches do not overlap, so "aa" counts once in "aaa", and
 * an empty query counts zero.
 */
package com.naver.clova.minute.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class StringUtilsTest {

    @Test
    fun countOccurrencesCountsNonOverlappingHitsAndNothingForAnEmptyQuery() {
        assertEquals(2, StringUtils.countOccurrences("meeting notes, more notes", "notes"))
        assertEquals(1, StringUtils.countOccurrences("aaa", "aa"))
        assertEquals(0, StringUtils.countOccurrences("notes", "memo"))
        assertEquals(0, StringUtils.countOccurrences("notes", ""))
    }
}
