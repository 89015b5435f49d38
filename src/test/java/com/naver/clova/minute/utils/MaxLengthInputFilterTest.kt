/*
 * Checks MaxLengthInputFilter on a text already at its limit when one letter is typed over: a null
 * result from filter means the edit is accepted as typed.
 */
package com.naver.clova.minute.utils

import android.text.SpannableString
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaxLengthInputFilterTest {

    @Test
    fun aLetterOfAFullTextWithADoubledLetterCanBeReplaced() {
        // "aab" at its limit of 3: the second "a" (1..2) typed over with "c" keeps the length.
        assertNull(MaxLengthInputFilter(3).filter("c", 0, 1, SpannableString("aab"), 1, 2))
    }
}
