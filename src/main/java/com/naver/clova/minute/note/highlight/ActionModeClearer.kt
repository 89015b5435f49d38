/*
 * Callable that clears the layout's action mode by setting it to null.
 */
package com.naver.clova.minute.note.highlight

internal class ActionModeClearer(private val layout: HighlighterLayout) : () -> Unit {
    override operator fun invoke() {
        layout.actionMode = null
    }
}
