/*
 * When invoked, calls setNewNoteMemoCount for the user id, then dismisses the activity's
 * permission dialog if one exists.
 */
package com.naver.clova.minute.newnote

import android.view.View
import app.prefs.NoteDevicePreference

internal class DialogDismissListener(
    private val userId: String,
    private val activity: NewNoteActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        NoteDevicePreference.setNewNoteMemoCount(userId)
        activity.permissionDialog?.dismiss()
    }
}
