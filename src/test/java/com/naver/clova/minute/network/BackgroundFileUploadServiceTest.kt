/*
 * Checks that the background upload service refuses an audio file it cannot read and reports this
 * in a notification. The test writes 64 bytes into the cache directory and wraps them in an
 * AudioFile. It starts the service with the background_upload action and waits for a notification.
 * That notification's title and text must match the on-device error strings.
 */
package com.naver.clova.minute.network

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import backend.BackendRule
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackgroundFileUploadServiceTest {
    @get:Rule val backend = BackendRule()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
    }

    @Test
    fun unreadableFileFromThePromptIsRefusedWithANotification() {
        val context = NetTestSupport.context
        // Robolectric's retriever knows no metadata for this file, as for a file without audio.
        val file = File(context.cacheDir, "call-20261214.m4a").apply { writeBytes(ByteArray(64)) }
        val uri = Uri.fromFile(file)
        // The file name, URI and byte length are real, so only the content makes the file
        // unreadable.
        val audioFile = AudioFile(file.name, uri, "0", false, file.length(), 60_000, "", uriPath = uri.toString())
        val intent = Intent(context, BackgroundFileUploadService::class.java)
            .setAction("background_upload")
            .putExtra("background_audio_file", audioFile)

        // create() followed by startCommand hands the intent to onStartCommand the way the system
        // would.
        Robolectric.buildService(BackgroundFileUploadService::class.java, intent).create().startCommand(0, 1)

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        // last() takes the newest notification, in case others were posted before the error.
        val notification = notifications.allNotifications.last()
        assertEquals(context.getString(R.string.common_push_ondevice_error_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(context.getString(R.string.common_push_ondevice_error_nofile), notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
