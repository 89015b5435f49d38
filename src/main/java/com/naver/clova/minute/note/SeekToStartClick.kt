/*
 * Memo-menu click handler that asks the activity to seek to the summary's start time at the given
 * position and then closes the dialog.
 */
package com.naver.clova.minute.note

import android.view.View
import app.note.dialog.NoteMemoMenuDialog
import com.naver.clova.minute.network.model.summary.Summary
import com.naver.clova.minute.utils.StringUtils

class SeekToStartClick(private val summary: Summary, private val activity: NoteActivity, private val position: Int,
                       private val dialog: NoteMemoMenuDialog) : (View) -> Unit {
    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        // The seek happens only when the summary has an id and a non-negative start; the dialog is
        // dismissed in every case.
        if (StringUtils.hasValue(summary.summaryId) && summary.start >= 0) {
            activity.onSeekRequested(position, summary.start, null)
        }
        dialog.dismiss()
    }
}
