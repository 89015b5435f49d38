/*
 * Value holding a range, a level that HighlighterSpan uses as its palette index, and the source
 * Highlight.
 */
package com.naver.clova.minute.note.highlight

import androidx.annotation.Keep
import com.naver.clova.minute.note.model.Highlight

@Keep
data class LeveledHighlighter(val start: Int, val end: Int, val level: Int, val originHighlight: Highlight) {
    // Equality and hash ignore originHighlight.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        other as LeveledHighlighter
        if (start != other.start) return false
        if (end != other.end) return false
        return level == other.level
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier over the same three fields that equals compares, so
        // hashCode stays consistent with equals.
        var result = start
        result = 31 * result + end
        result = 31 * result + level
        return result
    }
}
