/*
 * Drives the file-upload path end to end: the new-note sheet opens the chooser for a result, a
 * device file is handed to the chooser, the category dialog is confirmed, and the chooser's result
 * is fed back so the main screen starts NoteActivity. The upload runs in FileUploadService, built
 * by hand from the service intent the app queued. The test hears its progress and state broadcasts
 * through LocalBroadcastManager. Order matters: the tutorial count and the server config are set
 * before the tap, and the receiver is registered before the service starts, or its broadcasts
 * would pass unheard.
 */
package com.naver.clova.minute.newnote.fileupload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.SignedInTest
import app.banner.NewNoteSheet
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import com.google.android.material.tabs.TabLayout
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.FileUploadService
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.note.NoteActivity
import note.NoteUploadViewModel.UploadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

class FileChooserActivityTest : SignedInTest() {
    /**
     * A getter, so each use reads the current Robolectric application instead of one captured when
     * the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** An audio file on the device, with the metadata the platform would read from it. */
    private fun deviceAudio(name: String): AudioFile {
        // 64,000 zero bytes give the file a real length for the AudioFile size; the bytes are
        // never parsed, since the metadata below comes from the shadow.
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(64_000)) }
        val uri = Uri.fromFile(file)
        // ShadowMediaMetadataRetriever keys metadata by data source, so it is registered for the
        // same uri the chooser will open.
        val source = DataSource.toDataSource(app, uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "64000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mp4")
        return AudioFile(name, uri, "0", false, file.length(), 8_000, file.path, uriPath = uri.toString())
    }

    @Test
    fun chosenFileIsUploadedWithProgressAndItsNoteOpens() {
        val sheet = NewNoteSheet()
        // A user who has seen the chooser's tutorial (twice, after which it no longer opens).
        repeat(2) { NoteDevicePreference.incrementFileChooserCount(EncryptedAppPrefs.userInfo?.userId ?: "") }
        // The supported formats come with the server config the main screen loads.
        idleUntil { AppPrefs.config != null }
        // The returned request intent is used twice: to build the chooser, and later to route the
        // chooser's result back to the sheet's activity.
        val request = sheet.tap(R.id.btn_upload_file, forResult = true)
        val chooser = Robolectric.buildActivity(FileChooserActivity::class.java, request).setup().get()
        // It opens on the audio files tab; tapping a tab shows its list.
        val tabs = chooser.requireViewById<TabLayout>(R.id.tab)
        val pager = chooser.requireViewById<ViewPager2>(R.id.pager)
        // The chooser starts on page 1; clicking tab 0 and then tab 1 checks that tab and pager
        // stay linked in both directions.
        assertEquals(1, pager.currentItem)
        tabs.getTabAt(0)!!.view.performClick()
        assertEquals(0, pager.currentItem)
        tabs.getTabAt(1)!!.view.performClick()
        assertEquals(1, pager.currentItem)

        // Calls the chooser's selection callback directly, skipping the file list.
        chooser.onFileSelected(deviceAudio("interview.m4a"))
        // The category question follows the note's creation; OK keeps the default category.
        idleUntil { chooser.permissionDialog?.findViewById<View>(R.id.radio_group) != null }
        chooser.permissionDialog!!.findViewById<View>(R.id.btn_positive)!!.performClick()
        idleUntil { chooser.isFinishing }
        // Passes the chooser's result code and intent to the sheet's activity as the framework
        // would; NoteActivity is started only after this.
        shadowOf(sheet.main).receiveResult(request, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertEquals(NoteActivity::class.java.name, shadowOf(sheet.main).nextStartedActivity.component!!.className)

        val progress = mutableListOf<Int>()
        val states = mutableListOf<Any?>()
        // One receiver serves both actions. The state action collects the serialized UploadState;
        // any other action (only the progress action is registered) adds its percentage, or -1
        // when the extra is absent.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "CLOVA_NOTE") states += intent.getSerializableExtra("ACTION_FILE_UPLOAD_STATE_RESULT")
                else progress += intent.getIntExtra("ACTION_FILE_UPLOAD_PROGRESS", -1)
            }
        }
        // Registered before the service is built, so no progress or state broadcast is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("CLOVA_NOTE").apply { addAction("CLOVA_NOTE_UPLOAD_PROGRESS") })
        var upload: Intent? = null
        // nextStartedService removes one intent per call, so the sequence drains the queue and
        // drops unrelated services. The match is kept in upload because later polls would find the
        // queue empty.
        idleUntil {
            upload = upload ?: generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == "START_UPLOADING" }
            upload != null
        }
        // Runs the upload with flags 0 and start id 1.
        Robolectric.buildService(FileUploadService::class.java, upload).create().startCommand(0, 1)

        idleUntil { UploadState.RequestRecognizeComplete in states }
        // Every recorded percentage must be between 1 and 100, and there must be at least one. A
        // leftover -1 from a missing extra fails the check, and the list printed as the message
        // shows the values.
        assertTrue(progress.toString(), progress.isNotEmpty() && progress.all { it in 1..100 })
    }
}
