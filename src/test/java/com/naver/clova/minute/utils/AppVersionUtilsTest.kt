/*
 * Checks isVersionMatching part by part: 1.10.0 passes against 1.9.3 because 10 is compared with 9
 * as a number, 1.2 passes against 1.2.0, and a null current version or an empty required one never
 * passes.
 */
package com.naver.clova.minute.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppVersionUtilsTest {

    @Test
    fun versionMatchesWhenCurrentIsHigherOrEqualPartByPart() {
        assertTrue(isVersionMatching("1.10.0", "1.9.3"))
        assertTrue(isVersionMatching("1.2", "1.2.0"))
        assertFalse(isVersionMatching("1.9.3", "1.10.0"))
        assertFalse(isVersionMatching(null, "1.0.0"))
        assertFalse(isVersionMatching("1.0.0", ""))
    }
}
