/*
 * Callable that stores a given action mode, null included, on the layout; invoking it delegates to
 * setActionMode.
 */
package com.naver.clova.minute.note.highlight

import android.view.ActionMode

internal class ActionModeSetter(private val layout: HighlighterLayout) : (ActionMode?) -> Unit {
    fun setActionMode(mode: ActionMode?) {
        layout.actionMode = mode
    }

    override operator fun invoke(mode: ActionMode?) = setActionMode(mode)
}
