/*
 * Runs the recording screen and AudioService end to end, with ShadowMicrophone standing in for the
 * recorder. Each test starts recording from the new-note sheet. Intents the app sends to services
 * are picked up and delivered by hand, so deliver must follow every control click or the service
 * never acts. After a save, the FileUploadService intent is checked and run, and the note is read
 * back from the backend. Other tests recreate the screen mid-recording and cancel a recording.
 */
package com.naver.clova.minute.newnote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaRecorder
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import app.banner.NewNoteSheet
import backend.BackendRule
import com.linecorp.clova.note.R
import com.naver.clova.minute.audio.AudioService
import com.naver.clova.minute.network.FileUploadService
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import kotlinx.coroutines.runBlocking
import note.NoteUploadViewModel.UploadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.time.Duration

/** The microphone: each segment the recorder closes holds one second of 64 kbit/s audio. */
@Implements(MediaRecorder::class)
class ShadowMicrophone : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        // 64,000 bits per second over one second is 8000 bytes, written after the real stop so
        // each closed segment has a file.
        File(outputPath).writeBytes(ByteArray(8000))
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMicrophone::class])
class NewNoteActivityTest {
    @get:Rule val backend = BackendRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Increments on each delivery, so every startCommand gets a new id as it would from the
     * system.
     */
    private var startId = 0
    private lateinit var audio: ServiceController<AudioService>
    /**
     * Kept so that a test can recreate the screen.
     */
    private lateinit var screenController: ActivityController<NewNoteActivity>

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signInWithSession()
    }

    /** The service has stopped itself; the system ends it (and its level meter's thread). */
    @After
    fun tearDown() {
        // The check skips teardown when a test failed before startRecording built the service.
        if (::audio.isInitialized) audio.destroy()
    }

    /** The next service intent the app has started for [cls], handed on as the system would. */
    private fun nextServiceIntent(cls: Class<*>): Intent {
        var found: Intent? = null
        idleUntil {
            // nextStartedService pops queued intents; the sequence drains the queue until an
            // intent for cls appears, dropping others, and found keeps the first match across
            // idleUntil rounds.
            found = found ?: generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    private fun deliver(service: ServiceController<*>) {
        // The intent is looked up by the service's own class; idling 100 ms afterwards lets the
        // service's posted work and the screen's replies run.
        service.withIntent(nextServiceIntent(service.get().javaClass)).startCommand(0, ++startId)
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100))
    }

    /** Record button of the new-note sheet, then the recording screen once the session ping has run. */
    private fun startRecording(): NewNoteActivity {
        val intent = NewNoteSheet().tap(R.id.btn_record)
        screenController = Robolectric.buildActivity(NewNoteActivity::class.java, intent).setup()
        val screen = screenController.get()
        screen.onPermissionsReady()
        // The service is built after the screen, so deliver can hand it the intent the screen has
        // already queued.
        audio = Robolectric.buildService(AudioService::class.java).create()
        deliver(audio)
        idleUntil { screen.isRecording }
        return screen
    }

    /**
     * Clicks the dialog's positive button; the !! fails when the dialog has none.
     */
    private fun AlertDialog.confirm() = findViewById<View>(R.id.btn_positive)!!.performClick()

    @Test
    fun recordingPausedResumedAndSavedIsUploadedAndOpened() {
        val screen = startRecording()
        val binding = screen.binding!!
        binding.newNoteEditTitle.setText("Weekly sync")

        // Paused and resumed four times: five segments, -audio-0 to -audio-4.
        repeat(4) {
            binding.playNPause.performClick()
            deliver(audio)
            idleUntil { !screen.isRecording }
            binding.playNPause.performClick()
            deliver(audio)
            idleUntil { screen.isRecording }
        }

        binding.stopNSave.performClick()
        // Stop asks for confirmation first, and the service is told only after the confirm.
        screen.permissionDialog!!.confirm()
        deliver(audio)
        // The category list follows the stop; the first category saves the note.
        idleUntil { screen.permissionDialog?.listView != null }
        // The first category in the list saves the note.
        screen.permissionDialog!!.listView.performItemClick(null, 0, 0)

        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(NoteActivity::class.java.name, opened.component!!.className)
        val noteId = (opened.getSerializableExtra("NOTE_DATA") as NoteData).noteId
        // The opened note and the screen's newNoteId must agree, since later checks use noteId.
        assertEquals(noteId, screen.newNoteId)

        // The segments go up in the order they were recorded, then the transcript is requested.
        val states = mutableListOf<Any?>()
        // Registered before the upload service runs, so every state broadcast on "CLOVA_NOTE" is
        // captured.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                states += intent.getSerializableExtra("ACTION_FILE_UPLOAD_STATE_RESULT")
            }
        }, IntentFilter("CLOVA_NOTE"))
        val upload = nextServiceIntent(FileUploadService::class.java)
        // Four pause-resume pairs give five files, named by note id and index 0 to 4, in recording
        // order.
        assertEquals((0..4).map { "$noteId-audio-$it.aac" }, (upload.getSerializableExtra("KEY_UPLOAD_FILE_LIST") as List<*>).map { (it as File).name })
        Robolectric.buildService(FileUploadService::class.java, upload).create().startCommand(0, 1)
        // RequestRecognizeComplete arrives only after the uploads, so it ends the wait.
        idleUntil { UploadState.RequestRecognizeComplete in states }

        val note = runBlocking { MinuteRepository().getNoteDetail(noteId).body()!!.contents!! }
        assertEquals("Weekly sync", note.noteName)
    }

    @Test
    fun recordingScreenRecreatedMidRecordingKeepsItsRecordingAndControls() {
        startRecording()
        // recreate destroys the activity and rebuilds it from saved state, while the service keeps
        // running.
        val restored = screenController.recreate().get()
        val binding = restored.binding!!
        assertTrue(binding.playNPause.isEnabled && binding.stopNSave.isEnabled && binding.bookmark.isEnabled)
        // The recording goes on: the next thing the service is told is the pause.
        binding.playNPause.performClick()
        deliver(audio)
        // No wait is needed, since deliver has already idled the looper.
        assertFalse(restored.isRecording)
    }

    @Test
    fun cancelledRecordingDeletesItsNoteAndStopsTheService() {
        val screen = startRecording()
        val noteId = screen.newNoteId

        screen.binding!!.cancel.performClick()
        screen.permissionDialog!!.confirm()
        deliver(audio)

        idleUntil { screen.isFinishing }
        // isStoppedBySelf shows the service called stopSelf; the failed getNoteDetail shows the
        // note is gone from the server.
        assertTrue(shadowOf(audio.get()).isStoppedBySelf)
        assertFalse(runBlocking { MinuteRepository().getNoteDetail(noteId).isSuccessful })
    }
}
