/*
 * Applies a newly chosen recognition language. It restarts the note under the temp id with that
 * language, logs the click and updates the recording status. It then shows a three-second toast
 * naming the language, replacing any earlier toast.
 */
package com.naver.clova.minute.newnote

import app.analytics.AnalyticsLogger
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import app.ui.widget.ClovaToast

internal class LanguageSelectedAction(
    private val language: RecognitionLanguage,
    private val activity: NewNoteActivity,
) : (RecognitionLanguage) -> Unit {
    override fun invoke(selectedLanguage: RecognitionLanguage) {
        // Picking the language already in use does nothing: no restart, no log and no toast.
        if (selectedLanguage == language) {
            return
        }
        activity.viewModel?.run {
            startNewNote(activity.tempNoteId, selectedLanguage)
        }
        AnalyticsLogger.instance.logRecordLanguageClick(selectedLanguage)
        activity.recordingStatus.setLanguage(selectedLanguage)

        val languageName = selectedLanguage.getNameString(activity)
        // Cancelling the previous toast first keeps repeated changes from stacking toasts.
        activity.toast?.cancel()
        activity.toast = ClovaToast(activity)
            .setMessage(activity.getString(R.string.recording_recognition_language_change_toastpopup,
                languageName))
            .setDuration(3000)
            .setYOffsetRes(R.dimen.toast_new_note_bottom_margin)
            .show()
    }
}
