package app.clock

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.analytics.AnalyticsLogger
import app.healthcheck.MILLIS_PER_SECOND
import app.prefs.NoteDevicePreference
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.push.model.NOTIFICATION_ID_RECORD_5_MIN_LEFT
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.escapeHtml
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import push.PushNotifications
import com.naver.clova.minute.utils.StringUtils2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ClockNewNoteActivity {
    /**
     * Waits until 300 s before the limit, less the time already recorded. Example with 1000 ms per
     * second: limit 3600 s, 1000 ms recorded gives 3,300,000 - 1000 = 3,299,000 ms. A limit under
     * 300 s makes the delay negative, and delay returns at once.
     */
    private suspend fun forceStopTimerTask(totalRecordingTimeInSec: Long, totalRecordingTimeInMillis: Long) {

        // Wait until five minutes (300 s) before the recording limit
        delay(((totalRecordingTimeInSec - 300) * MILLIS_PER_SECOND - totalRecordingTimeInMillis))
        AppLogger.instance.debug(LOG_TAG, "newNoteId = $noteId,\tfiveMinLeftTimerTask run() calculateTotalRecodingTime=$elapsedTime")
        NeloLogger.debug(LOG_TAG, "[$LOG_TAG fiveMinLeftTimerTask] : newNoteId=$noteId, calculateTotalRecodingTime=$elapsedTime")
        PushNotifications.showRecordingFiveMinLeftNotification(this@ClockNewNoteActivity)

        // Posted to the main looper so the warning runs on the main thread whatever dispatcher
        // this coroutine uses.
        Handler(Looper.getMainLooper()).post{ warnFiveMinutesLeft()}

        // The remaining 300 s, after which the five-minute notification is removed.
        delay(300 * MILLIS_PER_SECOND)
        AppLogger.instance.debug(LOG_TAG,"newNoteId = $noteId,\tforceStopRecordingTimerTask run() calculateTotalRecodingTime=$elapsedTime")
        NeloLogger.debug(LOG_TAG, "[$LOG_TAG forceStopRecordingTimerTask] : newNoteId=$noteId, calculateTotalRecodingTime=$elapsedTime")

        PushNotifications.cancelNotification(this@ClockNewNoteActivity, NOTIFICATION_ID_RECORD_5_MIN_LEFT)
    }

    /**
     * Reads elapsedTime when run, not when created, so reposting one instance shows the current
     * value.
     */
    private inner class TimeUpdateTask : Runnable {
        override fun run() {
            setElapsedTimeText(elapsedTime)
        }
    }

    /**
     * Each call creates a new pool. With one thread, tasks submitted to a pool run one at a time
     * in order.
     */
    private object SingleThreadExecutorProvider : () -> ExecutorService {
        override fun invoke(): ExecutorService = Executors.newFixedThreadPool(1)
    }

    private object HideViewAction : (View) -> Unit {
        override fun invoke(view: View) {
            view.visibility = View.GONE
        }
    }

    private inner class NoteNameTextWatcher : TextWatcher {
        private var lastText = ""

        override fun afterTextChanged(p0: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {

            val textString = text.toString()
            // Repeated callbacks with identical text start no extra delayed jobs.
            if (textString == lastText) return
            lastText = textString

            launch {
                // Apply the name only once the text has stayed unchanged for a second
                delay(1000)
                // The text changed during the wait, so the job started for the newer text handles
                // it.
                if (textString != lastText) return@launch

                // Trimmed, HTML-escaped and flattened to one line before comparing, so a change in
                // surrounding whitespace alone causes no update.
                val newNoteName = textString.trim().escapeHtml()?.replace("\n", " ")
                if (noteName == newNoteName) {
                    AppLogger.instance.debug(LOG_TAG, "changed note name and before note name is same")
                    return@launch
                }

                // The note and the temp note get the same name value.
                noteViewModel?.updateNote(
                    noteId = noteId,
                    tempNoteId = tempNoteId,
                    noteName = if (StringUtils2.isNullOrEmpty(newNoteName)) getString(R.string.recording_notename_general) else newNoteName,
                    updatedDate = updatedDate
                )

                noteViewModel?.updateTempNote(
                    tempNoteId = tempNoteId,
                    noteName = if (StringUtils2.isNullOrEmpty(newNoteName)) getString(R.string.recording_notename_general) else newNoteName
                )
            }
        }
    }

    private class LanguageSelectedAction(
        private val language: RecognitionLanguage,
        private val activity: ClockNewNoteActivity
    ) : (RecognitionLanguage) -> Unit {
        override fun invoke(selectedLanguage: RecognitionLanguage): Unit = applyLanguage(selectedLanguage)

        private fun applyLanguage(selectedLanguage: RecognitionLanguage) {
            // Reselecting the current language does nothing: no update, no analytics event, no
            // toast.
            if (selectedLanguage == language) return

            activity.recordingViewModel?.updateDeviceRecognitionLanguage(activity.noteId, selectedLanguage)

            AnalyticsLogger.instance.logRecordLanguageClick(selectedLanguage)

            activity.statusHelper.setLanguage(selectedLanguage)

            val languageString = selectedLanguage.getNameString(activity)

            // Cancels any earlier toast so quick successive changes show only the latest language.
            activity.toast?.cancel()
            activity.toast = ClovaToast(activity).setMessage(activity.getString(R.string.recording_recognition_language_change_toastpopup, languageString))
                .setDuration(3000)
                .setYOffsetRes(R.dimen.toast_new_note_bottom_margin)
                .show()
        }
    }

    private class DialogDismissAction(
        private val noteId: String,
        private val activity: ClockNewNoteActivity
    ) : (View) -> Unit {
        override fun invoke(p1: View): Unit = onDialogButtonClick(p1)

        private fun onDialogButtonClick(view: View?) {
            // The memo count is recorded before the dialog closes. A null dialog still records it.
            NoteDevicePreference.setNewNoteMemoCount(noteId)
            activity.permissionDialog?.dismiss()
        }
    }
}
