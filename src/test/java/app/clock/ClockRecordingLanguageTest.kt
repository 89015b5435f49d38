/*
 * Drives the clock flow from the new-note sheet through the pin screen into recording, picks
 * English in the language popup, and checks that the note on the server and the button label both
 * change.
 */
package app.clock

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.MinuteRepository
import api.NetTestSupport.idleUntil
import app.banner.NewNoteSheet
import app.prefs.AppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.note.NoteScreenTest
import com.naver.clova.minute.note.click
import com.naver.clova.minute.note.texts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The language button of the clock's recording screen changes the recognition language of its note. */
class ClockRecordingLanguageTest : NoteScreenTest() {
    private fun noteLanguage(id: String) = runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!!.recognitionLanguage }

    @Test
    fun languagePickedOnTheClockRecordingIsTheNotesLanguage() {
        val sheet = NewNoteSheet()
        idleUntil { AppPrefs.config != null }
        val pinScreen = Robolectric.buildActivity(PinCodeActivity::class.java, sheet.tap(R.id.btn_clock)).setup().get()
        pinScreen.requireViewById<EditText>(R.id.pincode_input_box).setText("4821")
        pinScreen.requireViewById<View>(R.id.btn_pincode_confirm).performClick()
        idleUntil { shadowOf(pinScreen).peekNextStartedActivity() != null }
        val intent = shadowOf(pinScreen).nextStartedActivity
        // The pin screen hands the created note's id to the recording screen in this extra, which
        // is how the test finds the note on the server.
        val noteId = intent.getStringExtra("CLOCK_NOTE_ID")!!
        val screen = Robolectric.buildActivity(ClockRecordingActivity::class.java, intent).setup().get()
        assertEquals("ja", noteLanguage(noteId))

        click(screen.requireViewById<View>(R.id.btnLanguage))
        // The language list lives in a popup window, not in the activity's views, so it is reached
        // through the latest popup the application showed.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.requireViewById<RecyclerView>(R.id.rvLanguageList)
        val english = screen.getString(R.string.recording_recognition_language_english)
        // The list lays out its rows later, so the test waits for children before looking for the
        // row whose text is the English label.
        idleUntil { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { english in texts(it) }.performClick()

        // The server write and the label update are each waited for separately, since either may
        // finish first.
        idleUntil { noteLanguage(noteId) == "en" }
        idleUntil { screen.requireViewById<TextView>(R.id.btnLanguage).text.toString() == english }
    }
}
