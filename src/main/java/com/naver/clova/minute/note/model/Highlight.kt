/*
 * Keeps a highlighted span [start, end) and its text in line with edits to the underlying text.
 * applyEdit takes a TextChangeEvent and asks isEdited, through indexInHighlight and
 * getEditedStartIndex, whether the edit changes the span's own text. It then shifts or resizes
 * start and end, and setEditedText re-reads text from the changed text. correct relocates the span
 * by searching a script for its stored text. Both methods change the instance in place and return
 * it, so callers can keep chaining.
 */
package com.naver.clova.minute.note.model

import androidx.annotation.Keep
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.TextChangeEvent
import com.naver.clova.minute.utils.firstCharOrNull
import com.naver.clova.minute.utils.safeSubstring
import java.util.Date

@Keep
data class Highlight(
        var highlightId: String = "",
        var createdDate: Date? = null,
        var updatedDate: Date? = null,
        var start: Int = -1,
        var end: Int = -1, // (not included)
        var text: String = ""
) {
    /**
     * True only when both given indices lie within start..end, counting end itself; for a span
     * 2..5, the pair (3, 5) passes and (3, 6) fails.
     */
    fun rangeInHighlight(start: Int, end: Int) =
            (start <= this.end && this.start <= start) && (end <= this.end && this.start <= end)


    /**
     * True when either index lies inside; with the default end of 0, a span starting at 0 or below
     * always matches.
     */
    fun indexInHighlight(start: Int, end: Int = 0) =
            (start <= this.end && this.start <= start) || (end <= this.end && this.start <= end)


    /**
     * 텍스트 변경에 맞춰 하이라이트의 범위와 텍스트를 조정한다.
     */
    fun applyEdit(textChangeEvent: TextChangeEvent): Highlight {
        if (isEdited(textChangeEvent)) {
            // A collapsed span, such as 0..0 after a swallowing deletion, is left as it is.
            if (isRemoved()) {
                return this
            }

            // 부분수정
            if (this.start > textChangeEvent.start && this.start < textChangeEvent.end) {
                AppLogger.instance.debug(TAG, "$textChangeEvent\nHighlight: start=$start, end=$end, text='$text'")
                this.start += textChangeEvent.count - textChangeEvent.before
                this.end -= textChangeEvent.before - textChangeEvent.count
            } else {
                // If the removed range would reach past the span's end, end is clamped to the
                // event's end instead of shifted.
                if (textChangeEvent.end + textChangeEvent.before - textChangeEvent.count < this.end) {
                    this.end -= textChangeEvent.before - textChangeEvent.count
                } else {
                    this.end = textChangeEvent.end
                }
            }
            setEditedText(textChangeEvent.changedText)
        } else if (this.start >= textChangeEvent.end) {
            AppLogger.instance.debug(TAG, "$textChangeEvent\nHighlight: start=$start, end=$end, text='$text'")
            // A deletion covering the whole span collapses it to 0..0, so isRemoved reports true.
            if (textChangeEvent.isDeletion && this.start > textChangeEvent.start && textChangeEvent.start + textChangeEvent.before >= this.end) {
                this.start = 0
                this.end = 0
            } else {
                this.start = this.start - textChangeEvent.before + textChangeEvent.count
                this.end = this.end - textChangeEvent.before + textChangeEvent.count
            }
            setEditedText(textChangeEvent.changedText)
        } else {
            // A replacement that encloses the span takes over the event's range.
            if (textChangeEvent.isReplacement && this.start > textChangeEvent.start && this.end < textChangeEvent.end) {
                AppLogger.instance.debug(TAG, "$textChangeEvent\nHighlight: start=$start, end=$end, text='$text'")
                this.start = textChangeEvent.start
                this.end = textChangeEvent.end
                setEditedText(textChangeEvent.changedText)
            } else {
                AppLogger.instance.debug(TAG, "$textChangeEvent\nHighlight: start=$start, end=$end, text='$text'")
            }
        }

        return this
    }


    fun correct(script: String, edited: (Highlight) -> Unit): Highlight {
        if (script.safeSubstring(start, end) == text) {
            return this
        } else {
            val newStart = script.indexOf(text)
            val newEnd = script.lastIndexOf(text)
            // Moves only when the text occurs exactly once; missing or repeated text leaves the
            // indices alone and skips the callback.
            if (newStart >= 0 && newStart == newEnd) {
                this.start = newStart
                this.end = newStart + text.length
                edited(this)
            }
        }

        return this
    }


    fun isEdited(textChangeEvent: TextChangeEvent): Boolean {
        if (!indexInHighlight(textChangeEvent.start, textChangeEvent.end)) {
            return false
        }

        // Offset of the edit relative to the span's start.
        val editStartIndex = getEditedStartIndex(textChangeEvent)
        val editEndIndex = end - start
        val changeSub = textChangeEvent.changedText.safeSubstring(textChangeEvent.start, textChangeEvent.end)
        val originSub = text.safeSubstring(editStartIndex, editEndIndex)
        // 변경된 부분이 공백으로 시작하면 수정된 것으로 본다.
        changeSub?.firstCharOrNull()?.let {
            if (it.isWhitespace()) {
                return true
            }
        }
        AppLogger.instance.debug(TAG, textChangeEvent.toString())
        AppLogger.instance.debug(TAG, "-->h.s:$editStartIndex, h.e:$editEndIndex, t.s:${textChangeEvent.start}, t.e:${textChangeEvent.end}")
        // A null originSub, from an out-of-range offset, counts as not edited.
        val result = originSub != null && changeSub != originSub
        AppLogger.instance.debug(TAG, "isEdited()?: $result\noriginSub='$originSub'\nchangeSub='$changeSub'")
        return result
    }

    fun substring(target: String): String? {
        // Returns null for a collapsed span or one that runs past the target.
        return if (start >= 0 && end >= 0 && start < end && target.length > start && target.length >= end) {
            target.safeSubstring(start, end)
        } else {
            null
        }
    }

    /**
     * start >= end also covers the 0..0 state set by applyEdit.
     */
    fun isRemoved() = start < 0 || end < 0 || start >= end

    private fun getEditedStartIndex(textChangeEvent: TextChangeEvent) =
            if (textChangeEvent.isDeletion) {
                //삭제일 경우
                textChangeEvent.start - start
            } else {
                // For an insertion whose offset lies past the stored text, the text's length is
                // subtracted.
                if ((textChangeEvent.start - start) - text.length >= 0)
                    textChangeEvent.start - start - text.length else
                    textChangeEvent.start - start
            }


    private fun setEditedText(changedText: String) {
        try {
            // When no substring is found, the old text stays and the exception is swallowed.
            val changedSubstring = changedText.safeSubstring(start, end) ?: throw Exception()
            this.text = changedSubstring
            AppLogger.instance.debug(TAG, "==>'$this'")
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val TAG = "<Highlight>"
    }
}
