/*
 * Checks that the recording widget and the launcher shortcut both end on the recording screen.
 * Each path is followed by hand. The intent goes to AppSchemeActivity, that screen's started
 * intent goes to MainActivity, and MainActivity's started intents are collected until
 * NewNoteActivity appears. setUp grants the audio and phone-state permissions and sets the battery
 * level to 80 percent before each test.
 */
package com.naver.clova.minute.widget

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.view.View
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.SignedInTest
import com.linecorp.clova.note.R
import com.naver.clova.minute.appscheme.AppSchemeActivity
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.newnote.NewNoteActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scheme.AppScheme

/** The home-screen widget and the launcher shortcut each lead to the recording screen. */
class RecordingWidgetTest : SignedInTest() {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
    }

    /** The link through AppSchemeActivity and the main screen: the screen it ends on. */
    private fun follow(link: Intent): String? {
        val scheme = Robolectric.buildActivity(AppSchemeActivity::class.java, link).setup().get()
        // peek leaves the intent queued, so the next line can still take it.
        idleUntil { shadowOf(scheme).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val started = mutableListOf<String?>()
        idleUntil {
            // Each started intent is recorded as it is taken, since the recording screen need not
            // be the first one started.
            shadowOf(main).nextStartedActivity?.let { started += it.component?.className }
            NewNoteActivity::class.java.name in started
        }
        // idleUntil returns only once the recording screen was started, so this yields its class
        // name.
        return started.firstOrNull { it == NewNoteActivity::class.java.name }
    }

    @Test
    fun widgetAndShortcutOpenTheRecordingScreen() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(RecordingWidget2::class.java, R.layout.widget_recording_2_2)
        // The widget's root view is clicked as a user would, and the activity its tap starts is
        // taken next.
        widgets.getViewFor(id)!!.findViewById<View>(R.id.widget_root)!!.performClick()
        val tap = shadowOf(app).nextStartedActivity
        // The tap must carry the recording scheme URL as its data.
        assertEquals(AppScheme.RECORDING.url, tap.dataString)
        assertEquals(NewNoteActivity::class.java.name, follow(tap))

        // The launcher shortcut of res/xml/shortcuts.xml.
        val shortcut = Intent(Intent.ACTION_VIEW, Uri.parse("lineclovanote://shortcutRecord"))
            .setClassName(app, AppSchemeActivity::class.java.name)
        // The shortcut intent is addressed to AppSchemeActivity by class name and followed the
        // same way as the widget tap.
        assertEquals(NewNoteActivity::class.java.name, follow(shortcut))
    }
}
