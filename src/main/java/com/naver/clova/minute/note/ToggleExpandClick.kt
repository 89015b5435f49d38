/*
 * Click handler that flips a shared expanded flag and updates the note header to match it.
 */
package com.naver.clova.minute.note

import android.view.View
import kotlin.jvm.internal.Ref

/**
 * The flag is a BooleanRef owned by the creator, so its state persists between clicks and can be
 * seen outside this handler.
 */
class ToggleExpandClick(private val expanded: Ref.BooleanRef, private val activity: NoteActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        expanded.element = !expanded.element
        // When the flag is true, the folder wrapper is hidden and the title shows one line. When
        // it is false, the folder shows and the title allows five lines. A null binding skips both
        // steps.
        NoteActivity.getBinding(activity)?.wrapperFolder?.visibility =
                if (expanded.element) View.GONE else View.VISIBLE
        NoteActivity.getBinding(activity)?.titleNote?.run {
            maxLines = if (expanded.element) 1 else 5
        }
        it.isActivated = !expanded.element
    }
}
