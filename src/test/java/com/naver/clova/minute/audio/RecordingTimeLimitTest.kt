/*
 * Drives a recording from the new-note sheet into AudioService under a shortened maximum recording
 * time, then checks the five-minute warning, the stop notice with its dialog, and that paused time
 * is not counted. setUp signs in and installs SkippingClock, so the tests move coroutine time
 * forward with skipMillis instead of waiting. startRecording builds the screen, lowers the limit
 * in AppPrefs.config, and builds the service from the intent the screen started. Later commands,
 * such as a pause, go to the same ServiceController. Both notices are read from the shadow
 * NotificationManager under one notification id, so the stop notice replaces the warning under
 * that id.
 */
package com.naver.clova.minute.audio

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import app.banner.NewNoteSheet
import app.prefs.AppPrefs
import backend.BackendRule
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.NewNoteActivity
import com.naver.clova.minute.newnote.ShadowMicrophone
import com.naver.clova.minute.push.model.NOTIFICATION_ID_RECORD_5_MIN_LEFT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import java.time.Duration

/** A recording that reaches the configured limit: warned five minutes ahead, then stopped and saved. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMicrophone::class])
class RecordingTimeLimitTest {
    @get:Rule val backend = BackendRule()
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var clock: SkippingClock

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signInWithSession()
        // install hands back the same instance in every test of the JVM, so skipped time keeps
        // adding up across tests, and the tests only rely on relative moves of the clock.
        clock = SkippingClock.install()
        // Wakes the coroutines' timer thread, should it be parked on a wait begun before the clock.
        runBlocking(Dispatchers.Default) { delay(1) }
    }

    /**
     * Yields null when nothing is posted under that id, which is what assertNull in the pause test
     * relies on.
     */
    private fun noticeTitle() = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(NOTIFICATION_ID_RECORD_5_MIN_LEFT)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /** The next intent the app has started the recording service with. */
    private fun nextAudioIntent(): Intent {
        // Kept outside the polling block: once an intent is found, the `next ?:` stops further
        // passes from draining the queue.
        var next: Intent? = null
        idleUntil {
            // generateSequence ends when the shadow's queue returns null. firstOrNull takes
            // service intents off the queue up to the first one for AudioService, so intents for
            // other services queued before it are dropped.
            next = next ?: generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == AudioService::class.java.name }
            next != null
        }
        return next!!
    }

    /** Record button of the new-note sheet under a limit of [limitSeconds], and the service started with its intent. */
    private fun startRecording(limitSeconds: Long): Pair<NewNoteActivity, ServiceController<AudioService>> {
        val sheet = NewNoteSheet()
        idleUntil { AppPrefs.config != null }
        val screen = Robolectric.buildActivity(NewNoteActivity::class.java, sheet.tap(R.id.btn_record)).setup().get()
        screen.onPermissionsReady()
        // The limit is lowered in seconds after the screen is set up and before the service is
        // built from its intent.
        AppPrefs.config = AppPrefs.config!!.copy(maxRecordingTime = limitSeconds)
        // The start command uses flags 0 and start id 1. The pause test sends its second command
        // with start id 2.
        return screen to Robolectric.buildService(AudioService::class.java, nextAudioIntent()).create().startCommand(0, 1)
    }

    @Test
    fun recordingIsWarnedBeforeTheLimitAndStoppedAtIt() {
        // A five-minute limit: the warning is due at once, the stop five minutes later.
        val (screen, _) = startRecording(300)

        // The warning can only be read once the service is recording, so the wait takes both
        // conditions together.
        idleUntil { screen.isRecording && noticeTitle() == app.getString(R.string.common_push_status_recording5minleft_dsc) }
        // The clock moves on a minute at a time until the stop, whenever the timer begins its last wait.
        idleUntil {
            // Each pass adds a minute until the stop title appears. With a limit of 300 s that
            // takes at least five passes, and a pass beyond the due time does no harm because the
            // loop ends at the first check that sees the stop.
            clock.skipMillis(60_000)
            noticeTitle() == app.getString(R.string.common_push_status_recordingstopped_title)
        }
        // The time-limit popup is shown through the same permissionDialog field that later shows
        // the category list.
        idleUntil { screen.permissionDialog?.findViewById<TextView>(R.id.txt_title)?.text?.toString() == app.getString(R.string.recording_error_recordtimelimit_popup_title) }

        // OK leads on to saving: the category choice of a stopped recording.
        screen.permissionDialog!!.findViewById<View>(R.id.btn_positive)!!.performClick()
        idleUntil { screen.permissionDialog?.listView != null }
        // The stop through the limit leaves the screen out of the recording state.
        assertFalse(screen.isRecording)
    }

    @Test
    fun timePausedDoesNotCountTowardsTheLimit() {
        // A ten-minute limit, so the warning would only be due after 300 s of counted recording.
        val (screen, service) = startRecording(600)
        idleUntil { screen.isRecording }
        screen.binding!!.playNPause.performClick()
        service.withIntent(nextAudioIntent()).startCommand(0, 2)
        // The service reports the pause 100 ms later.
        shadowMainLooper().idleFor(Duration.ofMillis(100))
        assertFalse(screen.isRecording)

        // Six minutes paused of a ten-minute limit: the five-minute notice is not due.
        clock.skipMillis(360_000)
        // Real time for the coroutine timer thread, which SkippingClock parks in 10 ms slices, to
        // see the 360 s skip. Had paused time counted, 360 s would pass the 300 s warning point
        // and post the notice.
        Thread.sleep(500)
        assertNull(noticeTitle())
        // Destroys the service so it does not keep running into the next test.
        service.destroy()
    }
}
