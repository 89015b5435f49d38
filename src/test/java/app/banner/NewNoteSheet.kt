/*
 * Builds the main activity with the new-note sheet open and lets tests tap a sheet button to get
 * the intent of the screen it starts. Permissions and the 80 % battery level are set before the
 * activity is built, so the sheet's checks see them from the start.
 */
package app.banner

import android.Manifest
import android.content.Intent
import android.os.BatteryManager
import android.view.View
import api.NetTestSupport.idleUntil
import com.linecorp.clova.note.R
import com.naver.clova.minute.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The main screen with the new-note sheet open, as its new-note button opens it, on a device whose
 * permissions are granted and whose battery is at 80 %.
 */
class NewNoteSheet {
    val main: MainActivity
    val sheet: SelectNewNoteTypeDialog

    init {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<View>(R.id.btn_new_note).performClick()
        // Runs the posted main-looper work so the fragment transaction that shows the sheet
        // completes before the sheet is looked up by its tag.
        ShadowLooper.shadowMainLooper().idle()
        sheet = main.supportFragmentManager.findFragmentByTag(SelectNewNoteTypeDialog.getTag()) as SelectNewNoteTypeDialog
    }

    /** Taps a button of the sheet and returns the screen it opens once its checks have passed. */
    fun tap(buttonId: Int, forResult: Boolean = false): Intent {
        sheet.requireView().findViewById<View>(buttonId)!!.performClick()
        // The shadow records activities started for a result apart from plain starts, so the
        // caller must say which kind to wait for; the next... getter removes the intent it
        // returns.
        if (forResult) {
            idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
            return shadowOf(main).nextStartedActivityForResult.intent
        }
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        return shadowOf(main).nextStartedActivity
    }
}
