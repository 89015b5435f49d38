package com.naver.clova.minute.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class StringUtils2Test {

    @Test
    fun countOccurrencesCountsNonOverlappingHitsAndNothingForAnEmptyQuery() {
        assertEquals(2, StringUtils2.countOccurrences("meeting notes, more notes", "notes"))
        assertEquals(1, StringUtils2.countOccurrences("aaa", "aa"))
        assertEquals(0, StringUtils2.countOccurrences("notes", "memo"))
        assertEquals(0, StringUtils2.countOccurrences("notes", ""))
    }
}
