/*
 * Reports the edit text's current selection range and the selected text to the layout's
 * onSelectionChanged callback.
 */
package com.naver.clova.minute.note.highlight

internal class SelectionNotifier(private val layout: HighlighterLayout) : () -> Unit {
    override operator fun invoke() = notifySelectionChanged()

    fun notifySelectionChanged() {
        val selectionStart = layout.binding.editHighlight.selectionStart
        val selectionEnd = layout.binding.editHighlight.selectionEnd

        // An empty or reversed range is not reported, so a bare cursor move never fires the
        // callback.
        if (selectionStart >= selectionEnd) {
            return
        }

        val selectionText = layout.binding.editHighlight.text?.subSequence(selectionStart, selectionEnd)?.toString() ?: ""
        layout.onSelectionChanged?.invoke(selectionStart, selectionEnd, selectionText)
    }
}
