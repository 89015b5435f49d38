/*
 * Follows a call that has just ended. The phone-state receiver, with AudioStore listing one
 * recording, leads to a notification with two actions whose text is ShadowNestOnDevice.text.
 * Firing its upload action starts BackgroundFileUploadService, which is run here until it stops
 * itself. The backend's note list then holds exactly one note, named after the file without its
 * extension. The platform's extractor, decoder, metadata retriever and content stream are fed
 * through Robolectric shadows, so the path reads audio without a real file.
 */
package com.naver.clova.minute.broadcast

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentUris
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.telephony.TelephonyManager
import androidx.startup.InitializationProvider
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import app.prefs.NoteDevicePreference
import backend.BackendRule
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.BackgroundFileUploadService
import com.naver.speech.nestondevicesdk.ShadowDefaultNestOnDevice
import com.naver.speech.nestondevicesdk.ShadowNestOnDevice
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayInputStream

/** After a call, the on-device preview of its recording is posted; its upload action makes the note. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowNestOnDevice::class, ShadowDefaultNestOnDevice::class],
    instrumentedPackages = ["com.naver.speech.nestondevicesdk"],
)
class BackgroundUploadPromptTest {
    @get:Rule val backend = BackendRule()
    private val context get() = NetTestSupport.context as Application

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
        runBlocking { NetTestSupport.auth.getUser() } // the user the main screen caches
        NoteDevicePreference.setOnDevicePushNotification(true)
        // Registered before the receiver fires, so the media store queries along the path reach
        // AudioStore.
        Robolectric.setupContentProvider(AudioStore::class.java, MediaStore.AUTHORITY)
        // WorkManager started as in CallRecordingDetectionTest.
        context.applicationInfo.processName = context.packageName
        // This provider brings up WorkManager, and it only runs work at once when the process name
        // equals the package name set on the line above.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.linecorp.clova.note.androidx-startup")
    }

    @Test
    fun previewPromptUploadsTheCallRecording() {
        val name = "CALL_01012345678_20261215_120000"
        AudioStore.files = listOf("$name.m4a")
        // Id 1 is the first and only row of AudioStore.
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1)
        // The platform's part: a one-second 16 kHz track the decoder passes through, the file's metadata and bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri, null), MediaFormat.createAudioFormat("audio/mp4a-latm", 16_000, 1), ByteArray(32_000))
        // The decoder copies each input buffer to its output unchanged, with buffers of 4 096
        // bytes. The 32 000 bytes therefore pass in eight buffers: seven full ones and 3 328 bytes
        // in the last.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(4_096, 4_096) { input, output -> output.put(input) })
        val source = DataSource.toDataSource(context, uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "64000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mp4")
        // The supplier runs on every open of the URI, so each reader gets a fresh stream of 64 000
        // bytes, the size AudioStore lists.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(ByteArray(64_000)) }

        // The receiver is called directly with the idle phone state, as when a call ends.
        PhoneStateBroadcastReceiver().onReceive(
            context,
            Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
        )
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The prompt is told apart from any other notification by having exactly two actions.
        idleUntil { notifications.allNotifications.any { it.actions?.size == 2 } }
        val prompt = notifications.allNotifications.first { it.actions?.size == 2 }
        assertEquals(ShadowNestOnDevice.text, prompt.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The action is picked by its title, so the order of the two actions does not matter.
        // Sending its PendingIntent queues the start of the upload service on the shadow.
        prompt.actions.first { it.title == context.getString(R.string.common_push_ondevice_upload) }.actionIntent.send()
        val upload = shadowOf(context).nextStartedService
        // The service runs with start id 1, and the wait below ends once it has stopped itself.
        val service = Robolectric.buildService(BackgroundFileUploadService::class.java, upload).create().startCommand(0, 1)
        idleUntil { shadowOf(service.get()).isStoppedBySelf }

        // Reads the first 20 notes of all folders, by update time, straight from the backend.
        val notes = runBlocking { MinuteRepository().getNoteList("ALL", "", "UPDATED", 0, 20).body()!!.contents!!.noteList }
        assertEquals(listOf(name), notes.map { it.noteName })
    }
}
