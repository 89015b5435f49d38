/*
 * Checks that confirming a pin on the clock pairing screen, opened from the new-note sheet, starts
 * the recording screen for a note whose upload type on the server is DEVICE.
 */
package app.clock

import android.view.View
import android.widget.EditText
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.SignedInTest
import app.banner.NewNoteSheet
import com.linecorp.clova.note.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PinCodeActivityTest : SignedInTest() {
    @Test
    fun clockPairedByPinOpensTheRecordingOfItsDeviceNote() {
        val pinScreen = Robolectric.buildActivity(PinCodeActivity::class.java, NewNoteSheet().tap(R.id.btn_clock)).setup().get()
        pinScreen.requireViewById<EditText>(R.id.pincode_input_box).setText("4821")
        pinScreen.requireViewById<View>(R.id.btn_pincode_confirm).performClick()

        // idleUntil lets queued work run until the shadow has recorded a started activity;
        // nextStartedActivity then takes that intent off the queue.
        idleUntil { shadowOf(pinScreen).peekNextStartedActivity() != null }
        val next = shadowOf(pinScreen).nextStartedActivity
        assertEquals(ClockRecordingActivity::class.java.name, next.component!!.className)
        val note = runBlocking { MinuteRepository().getNoteDetail(next.getStringExtra("CLOCK_NOTE_ID")!!).body()!!.contents!! }
        assertEquals("DEVICE", note.uploadType)
    }
}
