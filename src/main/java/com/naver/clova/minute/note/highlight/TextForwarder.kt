/*
 * Forwards text to the layout's onHighlightRemove callback when one is set.
 */
package com.naver.clova.minute.note.highlight

internal class TextForwarder(private val layout: HighlighterLayout) : (String) -> Unit {
    override operator fun invoke(text: String) {
        layout.onHighlightRemove?.invoke(text)
    }
}
