/*
 * Orders leveled highlights by ascending level, so lower overlap levels are applied first.
 */
package app.highlight

import com.naver.clova.minute.note.highlight.LeveledHighlighter

class LevelComparator: Comparator<LeveledHighlighter> {
    override fun compare(o1: LeveledHighlighter, o2: LeveledHighlighter): Int {
        return compareValues(o1.level, o2.level)
    }
}
