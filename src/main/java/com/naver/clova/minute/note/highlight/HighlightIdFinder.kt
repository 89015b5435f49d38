/*
 * Finds the id of the highlight that matches the layout's current edit-text selection. An exact
 * start and end match wins first; otherwise the newest highlight whose range contains the
 * selection per rangeInHighlight is chosen, and null is returned if none does.
 */
package com.naver.clova.minute.note.highlight

import com.naver.clova.minute.note.model.Highlight

internal class HighlightIdFinder(private val layout: HighlighterLayout) : () -> String? {
    class CreatedDateComparator : Comparator<Highlight> {
        /**
         * Arguments are swapped so that sorting puts the newest createdDate first.
         */
        override fun compare(t0: Highlight, t1: Highlight): Int = compareValues(t1.createdDate, t0.createdDate)
    }

    override operator fun invoke(): String? {
        val selectionStart = layout.binding.editHighlight.selectionStart
        val selectionEnd = layout.binding.editHighlight.selectionEnd

        layout.highlights.firstOrNull {
            it.start == selectionStart && it.end == selectionEnd
        }?.let {
            return it.highlightId
        }

        // Newest-first order makes the most recently created enclosing highlight win when ranges
        // overlap.
        layout.highlights
                .sortedWith(CreatedDateComparator())
                .forEach {
                    if (it.rangeInHighlight(selectionStart, selectionEnd)) return it.highlightId
                }
        return null
    }
}
