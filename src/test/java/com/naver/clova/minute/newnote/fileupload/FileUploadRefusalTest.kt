/*
 * Checks three ways the file chooser refuses a file. A file with no registered metadata gets the
 * generic error dialog. A six-hour file under the ten-hour cap but over the user's remaining time
 * gets a different dialog. After the server gets a note that is recording elsewhere, a new chooser
 * built from the same request finishes cancelled and returns the error title in its result intent.
 * Each dialog case waits for the message text, through message(), before going on.
 */
package com.naver.clova.minute.newnote.fileupload

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.TextView
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.SignedInTest
import app.banner.NewNoteSheet
import app.healthcheck.formatNowIso
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Files the chooser refuses, each with its message. */
class FileUploadRefusalTest : SignedInTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** An audio file on the device; a readable one has the metadata the platform would read from it. */
    private fun deviceAudio(name: String, durationMs: Long, readable: Boolean = true): AudioFile {
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(64_000)) }
        val uri = Uri.fromFile(file)
        if (readable) {
            val source = DataSource.toDataSource(app, uri)
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "64000")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mp4")
        }
        return AudioFile(name, uri, "0", false, file.length(), durationMs, file.path, uriPath = uri.toString())
    }

    /**
     * Gives null while no dialog or message view exists, so the idleUntil polls keep waiting
     * instead of failing.
     */
    private fun FileChooserActivity.message() = permissionDialog?.findViewById<TextView>(R.id.txt_message)?.text?.toString()

    @Test
    fun unreadableTooLongAndWhileRecordingFilesAreRefused() {
        val sheet = NewNoteSheet()
        repeat(2) { NoteDevicePreference.incrementFileChooserCount(EncryptedAppPrefs.userInfo?.userId ?: "") }
        idleUntil { AppPrefs.config != null }
        // Files of up to ten hours are accepted; the new user has five hours left.
        AppPrefs.config = AppPrefs.config!!.copy(maxRecordingTime = 36_000)
        val request = sheet.tap(R.id.btn_upload_file, forResult = true)
        val chooser = Robolectric.buildActivity(FileChooserActivity::class.java, request).setup().get()

        chooser.onFileSelected(deviceAudio("noise.m4a", 60_000, readable = false))
        idleUntil { chooser.message() == app.getString(R.string.uploading_error_etc_popup_dsc) }
        // Dismisses the unreadable-file dialog before the next selection reuses the same chooser.
        chooser.permissionDialog!!.findViewById<View>(R.id.btn_positive)!!.performClick()

        // 6 × 3,600,000 = 21,600,000 ms: within the 36,000-second cap but beyond the five hours
        // left, so the expected text is the extra-hour dialog and not the generic error.
        chooser.onFileSelected(deviceAudio("workshop.m4a", 6 * 3_600_000L))
        idleUntil { chooser.message() == app.getString(R.string.uploading_extra1hour_fullconverted_popup_dsc) }

        // A recording starts on another device: the chooser closes on the next file, saying why.
        runBlocking {
            val api = MinuteRepository()
            // A note of upload type RECORDING that is given a start date is the server state the
            // chooser checks on the next selection.
            val noteId = api.createNoteWithUploadType(null, "Other phone", null, "RECORDING").body()!!.contents!!.noteId
            api.createNoteWithStartDate(noteId, formatNowIso())
        }
        val again = Robolectric.buildActivity(FileChooserActivity::class.java, request).setup().get()
        // A readable one-minute file, so only the recording check can refuse it.
        again.onFileSelected(deviceAudio("memo.m4a", 60_000))
        idleUntil { again.isFinishing }
        // This refusal is reported to the caller through the result code and the key_error_title
        // extra, not in a dialog of the chooser.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertEquals(app.getString(R.string.uploading_error_otherdevicerecording_popup_title), shadowOf(again).resultIntent.getStringExtra("key_error_title"))
    }
}
