/*
 * Describes one text edit as start, before and count, derives whether it is a deletion or
 * replacement and where it ends, and shortens the changed text to a grapheme limit at
 * construction.
 */
package com.naver.clova.minute.utils

class TextChangeEvent(
    private val originText: String,
    changedText: String,
    val start: Int,
    val before: Int,
    val count: Int,
    private val inputLimit: Int
) {
    var changedText: String = changedText
        private set

    val isDeletion: Boolean
        get() {
            return before >= 1 && count == 0
        }

    val isReplacement: Boolean
        get() {
            return before > 0 && count > 0
        }

    /**
     * Example: start 5, before 2, count 1 gives 5 − 2 + 1 = 4; count 4 gives 5 + 4 = 9, ignoring
     * before; a deletion stays at 5.
     */
    val end: Int = if (isDeletion) {
        start
    } else {
        count + if (count > 1) {
            start
        } else {
            start - before
        }
    }

    /**
     * Must be assigned after changedText is initialized; the init block follows the property
     * declarations for that reason.
     */
    val isTruncated: Boolean

    init {
        isTruncated = truncateToLimit(inputLimit)
    }

    private fun truncateToLimit(inputLimit: Int): Boolean {
        var truncated = false
        // A limit of zero or below disables truncation; end was already computed from the original
        // count and is not adjusted.
        if (inputLimit > 0 && changedText.exceedsLength(inputLimit)) {
            changedText = changedText.truncateGraphemes(inputLimit)
            truncated = true
        }
        return truncated
    }

    /**
     * Compares the possibly truncated changedText; end and isTruncated are left out because they
     * derive from the compared fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextChangeEvent) return false
        if (originText != other.originText) return false
        if (changedText != other.changedText) return false
        if (start != other.start) return false
        if (before != other.before) return false
        return if (count != other.count) {
            false
        } else inputLimit == other.inputLimit
    }

    /**
     * Uses the same six fields as equals, so equal events hash equally.
     */
    override fun hashCode(): Int {
        var result: Int = originText.hashCode()
        result = result * 31 + changedText.hashCode()
        result = result * 31 + start
        result = result * 31 + before
        result = result * 31 + count
        result = result * 31 + inputLimit
        return result
    }

    override fun toString(): String {
        return "TextChange: \noriginText=\n'$originText'(${originText.length})" +
            "\nchangedText=\n'$changedText'(${changedText.length})" +
            "\nTextChange: start=$start, before=$before, count=$count, end=$end"
    }

    companion object
}
