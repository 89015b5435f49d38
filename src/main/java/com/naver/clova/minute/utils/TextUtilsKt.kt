package com.naver.clova.minute.utils

import android.content.Context
import android.text.Html
import android.text.Spanned
import java.text.BreakIterator

/**
 * Whole grapheme clusters are appended until size is reached. A shorter string comes back whole,
 * and a size of 0 or less gives "".
 */
fun String.truncateGraphemes(size: Int): String {
    var truncateString = ""
    val str = this
    val bi = BreakIterator.getCharacterInstance()
    bi.setText(str)
    var prev = bi.first()

    if (size <= 0) return ""

    while (BreakIterator.DONE != bi.next()) {
        val end = bi.current()
        truncateString += str.substring(prev, end)
        if (truncateString.graphemeCount() == size) break
        prev = end
    }
    return truncateString
}

/**
 * This counts the boundaries after the first one, so "" gives 0 and "e" followed by a combining
 * accent gives 1.
 */
fun CharSequence.graphemeCount(): Int {
    val boundary = BreakIterator.getCharacterInstance()
    boundary.setText(this.toString())

    var count = 0
    while (BreakIterator.DONE != boundary.next()) {
        count++
    }
    return count
}

/**
 * if a string is combine by multiple code points, this method count in the code point will be inaccurately
 * so count in the grapheme that means user's perceived character him must be counted by grapheme
 */
fun String.graphemeIndexOfCodePoint(originIndex: Int): Int {
    // originIndex is a UTF-16 index. An index of 0 or one past length returns 0.
    if (originIndex == 0 || length < originIndex) {
        return 0
    }

    val codePoint = codePointAt(originIndex - 1)
    // Counts the occurrences of the code point at indices before originIndex. For "abab" with
    // originIndex 3, 'a' occurs twice, so the second grapheme ending in 'a' matches and 3 is
    // returned.
    val repetitions = (0 until length).count { i ->
        codePointAt(i).let {
            if (i < originIndex) it == codePoint else false
        }
    }

    var counter = 0
    // Number of graphemes seen so far that end with the searched code point
    var repetition = 0

    val bi = BreakIterator.getCharacterInstance()
    bi.setText(this)

    while (BreakIterator.DONE != bi.next()) {
        val current = bi.current() - 1

        counter++

        if (codePointAt(current) == codePoint && repetitions == ++repetition) {
            return counter
        }
    }
    // Without a match, the total grapheme count is returned.
    return counter
}

fun String?.trimSurroundingNewlines(): String? = this?.trim('\n')

fun String?.escapeHtml(): String? = this?.run {
    // '&' is replaced first so the entities added afterwards are not escaped again.
    replace("&", "&amp;")
        .replace(">", "&gt;")
        .replace("<", "&lt;")
}

fun String?.unescapeHtml(): String? = this?.run {
    // "&amp;" is handled last, so "&amp;lt;" becomes "&lt;" rather than "<".
    replace("&gt;", ">")
        .replace("&lt;", "<")
        .replace("&amp;", "&")
}

@Suppress("DEPRECATION")
fun String?.stripEmTags(): String? {
    // Only the exact lowercase em tags are removed, then entities are unescaped.
    return this?.replace("<em>", "")
        ?.replace("</em>", "")
        ?.unescapeHtml()
}

@Suppress("DEPRECATION")
fun getHtmlString(context: Context, stringResourceId: Int): Spanned =
    Html.fromHtml(context.getString(stringResourceId), Html.FROM_HTML_MODE_LEGACY)
