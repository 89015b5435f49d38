/*
 * Memo-menu click handler that sends a SUMMARY_LONG_TAB action with the item position to the
 * activity and then dismisses the dialog.
 */
package com.naver.clova.minute.note

import android.view.View
import app.note.dialog.NoteMemoMenuDialog

class SummaryLongTabClick(private val activity: NoteActivity, private val position: Int,
                          private val dialog: NoteMemoMenuDialog) : (View) -> Unit {
    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        activity.performNoteAction(NoteActivity.NoteEvent.NoteActionType.SUMMARY_LONG_TAB, position)
        dialog.dismiss()
    }
}
