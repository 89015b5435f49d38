/*
 * Watches the note name field and saves edits through the view model. Each distinct change records
 * the text as latest and starts a coroutine on the activity. Only a coroutine whose text is still
 * the latest after its delay goes on to clean the name and write it to both the note and the temp
 * data.
 */
package com.naver.clova.minute.newnote

import android.text.Editable
import android.text.TextWatcher
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.escapeHtml
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.naver.clova.minute.utils.StringUtils

class NoteNameWatcher(private val activity: NewNoteActivity) : TextWatcher {
    private var lastText = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        val currentText = text.toString()
        // Repeated callbacks with identical text start no new coroutine.
        if (currentText == lastText) {
            return
        }
        lastText = currentText

        activity.launch {
            // Only apply the name once typing has paused for a second
            delay(1000L)
            // A newer edit made during the wait abandons this save through the early return.
            if (currentText != lastText) {
                return@launch
            }

            var newNoteName = currentText.trim().escapeHtml()?.replace("\n", " ")
            if (newNoteName == activity.noteName) {
                AppLogger.instance.debug(activity.logTag, "changed note name and before note name is same")
                return@launch
            }

            // A name that is empty after cleaning falls back to the general default note name
            // string.
            if (StringUtils.isNullOrEmpty(newNoteName)) {
                newNoteName = activity.getString(R.string.recording_notename_general)
            }

            activity.viewModel?.updateNote(activity.newNoteId, activity.tempNoteId,
                    noteName = newNoteName, updatedDate = activity.updatedDate)

            activity.viewModel?.updateTempDatas(activity.tempNoteId, noteName = newNoteName)
        }
    }

    override fun afterTextChanged(editable: Editable?) {}
}
