/*
 * Limits text to maxLength graphemes as an InputFilter: incoming text that would not fit is cut,
 * while returning null lets the framework accept the input unchanged.
 */
package com.naver.clova.minute.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * maxLength 가 넘으면 잘라 냅니다.
 */
class MaxLengthInputFilter(private val maxLength: Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        val graphemeCount: Int = dest?.graphemeCount() ?: 0
        val incomingTextGraphemeCount: Int = source?.graphemeCount() ?: 0
        var deletingTextGraphemeCount = dest?.toString()?.graphemeIndexOfCodePoint(dend) ?: 0
        if (deletingTextGraphemeCount == 0) {
            deletingTextGraphemeCount = 0
        }
        // Graphemes of dest kept outside the replaced range; with dstart equal to dend nothing is
        // replaced and this equals graphemeCount.
        val depareCount = graphemeCount - (deletingTextGraphemeCount - (dest?.toString()?.graphemeIndexOfCodePoint(dstart) ?: 0))
        val hasRemainTextLength = maxLength - incomingTextGraphemeCount - depareCount
        return when {
            // Example: maxLength 10, 8 graphemes kept and 5 incoming gives -3, so the source is
            // cut to 2 graphemes.
            hasRemainTextLength < 0 -> source?.toString()?.truncateGraphemes(maxLength - depareCount)
            (hasRemainTextLength <= 0) && graphemeCount + incomingTextGraphemeCount != maxLength -> {
                if (graphemeCount > maxLength) {
                    source?.toString()?.truncateGraphemes(incomingTextGraphemeCount + hasRemainTextLength)
                } else null
            }
            else -> null
        }
    }
}
