/*
 * Turns a list of character-range highlights into leveled highlighter spans and applies them to a
 * TextView. buildLeveledHighlights counts how many highlights cover each character. It then cuts
 * each valid highlight into runs tagged with those overlap levels and returns them sorted by
 * level. applyHighlights builds a Spannable, optionally adds a background, sets each run in that
 * order, and then assigns the text.
 */
package app.highlight

import android.text.Spannable
import android.text.SpannableString
import android.widget.TextView
import com.naver.clova.minute.note.highlight.HighlighterSpan
import com.naver.clova.minute.note.highlight.LeveledHighlighter
import com.naver.clova.minute.note.model.Highlight
import com.naver.clova.minute.utils.setBackgroundHighlight
import com.naver.clova.minute.utils.setHighlight
import kotlin.math.min

class HighlightRenderer {

    companion object {

    }

    // 1) 겹치는 하이라이트 레벨 구함
    // 2) 하이라이트 레벨에 따른 우선 순위를 가진 컬러의 HighlighterSpan 목록, 즉 LeveledHighlight 생성
    private fun buildLeveledHighlights(text: String, highlights: List<Highlight>?): List<LeveledHighlighter> {
        if (highlights.isNullOrEmpty()) {
            return listOf()
        }

        val result: MutableSet<LeveledHighlighter> = hashSetOf()

        // Level -1 means uncovered, and each covering highlight adds one, so a character under two
        // highlights ends at level 1.
        val overlappedLevel = Array(text.length) { -1 } // 하이라이트 레벨이 없는 문자는 index -1로 초기화

        for (i in text.indices) {
            for (highlight in highlights) {
                if (i in highlight.start until highlight.end) {
                    // Capped at the last index of HighlighterSpan.alphaLevels, so deep overlaps
                    // share the top level.
                    overlappedLevel[i] = min(overlappedLevel[i] + 1, HighlighterSpan.alphaLevels.size - 1)
                }
            }
        }

        for (highlight in highlights) {
            // Highlights with negative, reversed or out-of-text bounds are skipped here, though
            // the first pass still counted them on the characters they cover.
            if (highlight.start < 0 || highlight.end < 0) {
                continue
            }
            if (highlight.start > highlight.end) {
                continue
            }
            if (highlight.end > text.length) {
                continue
            }

            var firstIndex: Int
            var lastIndex: Int
            val slicedOverlappedLevel = overlappedLevel.copyOfRange(highlight.start, highlight.end)

            val min: Int = slicedOverlappedLevel.minOrNull() ?: -1
            val max: Int = slicedOverlappedLevel.maxOrNull() ?: -1
            // At the highlight's minimum level, a run opens at the first matching character and
            // closes at the next higher-level character or at the highlight's last character;
            // higher levels close on every character. E.g. levels [0,1,1,0,0] over 0..5 give
            // level-0 runs 0..2 and 3..5, and level-1 runs 1..2 and 2..3.
            for (levelIdx in min..max) {
                firstIndex = -1
                lastIndex = -1
                for (idx in slicedOverlappedLevel.indices) {
                    // highlight text 안의 문자인 경우
                    if (slicedOverlappedLevel[idx] != -1) {
                        if (firstIndex == -1 && slicedOverlappedLevel[idx] == levelIdx) {
                            // highlight text 단위에서의 index idx => text 단위에서의 index로 치환
                            firstIndex = highlight.start + idx
                        }

                        // idx + 1 ~ highlight.end 까지 모두 최소 레벨인 경우
                        val isEnd: Boolean = slicedOverlappedLevel[idx] == min && highlight.start + idx == (highlight.end - 1)
                        // firstIndex > -1 을 통해
                        // 처음 중첩 하이라이트가 백그라운드로 깔리기 전에 isEnd 가 true 일 경우 바로 종료되는 것 방지
                        if (firstIndex > -1 && (slicedOverlappedLevel[idx] != min || isEnd)) {
                            lastIndex = highlight.start + idx
                        }
                    }
                    if (firstIndex > -1 && lastIndex > -1) {
                        result.add(LeveledHighlighter(firstIndex, lastIndex + 1, levelIdx, highlight))
                        firstIndex = -1
                        lastIndex = -1
                    }
                }
            }
        }

        // Ascending level applies lower-overlap spans first; order within one level follows the
        // hash set.
        return result.sortedWith(LevelComparator())
    }

    /**
     * Apply [highlightList] to TextView
     */
    fun applyHighlights(textView: TextView, text: String, highlightList: List<Highlight>,
                        withBackground: Boolean = false,
                        spannableFactory: Spannable.Factory? = null) {
        // The optional factory picks the Spannable type; otherwise a SpannableString wraps the
        // text.
        val spannable = spannableFactory?.newSpannable(text) ?: SpannableString(text)
        if (withBackground) {
            spannable.setBackgroundHighlight(textView.context, text)
        }
        buildLeveledHighlights(text, highlightList).forEach { spannable.setHighlight(it, withBackground) }
        textView.text = spannable
    }
}
