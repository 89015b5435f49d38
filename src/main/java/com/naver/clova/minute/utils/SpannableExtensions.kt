/*
 * Extensions that attach spans to editable text: one for leveled highlights, one for a full-range
 * background color.
 */
package com.naver.clova.minute.utils

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R
import com.naver.clova.minute.note.highlight.HighlighterSpan
import com.naver.clova.minute.note.highlight.LeveledHighlighter

/**
 * Spans the highlighter's own start and end; INCLUSIVE_INCLUSIVE lets text typed at either edge
 * extend the highlight.
 */
fun Spannable.setHighlight(leveledHighlighter: LeveledHighlighter, isScriptHighlight: Boolean) {
    this.setSpan(
        HighlighterSpan(leveledHighlighter, isScriptHighlight),
        leveledHighlighter.start,
        leveledHighlighter.end,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
}

/**
 * The range ends at text.length, so text must not be longer than this Spannable, or setSpan
 * throws.
 */
fun Spannable.setBackgroundHighlight(context: Context, text: String) {
    this.setSpan(
        BackgroundColorSpan(
            ContextCompat.getColor(
                context,
                R.color.content_highlight_background_color
            )
        ),
        0,
        text.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
}
