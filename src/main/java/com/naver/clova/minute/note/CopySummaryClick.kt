/*
 * Click handler for a summary's memo menu: it copies the summary's updated text lines to the
 * system clipboard, passes the copy message resource to NoteActivity.onSelectionChanged and then
 * closes the menu dialog.
 */
package com.naver.clova.minute.note

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.linecorp.clova.note.R
import app.note.dialog.NoteMemoMenuDialog
import com.naver.clova.minute.network.model.summary.Summary

class CopySummaryClick(private val activity: NoteActivity, private val summary: Summary,
                       private val dialog: NoteMemoMenuDialog) : (View) -> Unit {
    /**
     * Lets the object serve as a (View) -> Unit listener by forwarding each click to onClick.
     */
    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        val clipboardManager =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Lines are joined with newlines, so a list holding "a" and "b" is copied as two lines.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(
                "CLOVA_NOTE_SUMMARY", summary.updatedTextList.joinToString("\n")
        ))
        NoteActivity.onSelectionChanged(activity, R.string.notemain_tab_transcript_contextmenu_copy_toastpopup, 3000)
        dialog.dismiss()
    }
}
