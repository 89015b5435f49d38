/*
 * Feeds a data-only Firebase Cloud Messaging message to FcmMessagingService and checks the
 * notification it posts. The notification must take its title from the data, sit on the
 * NoteCreated channel for the NOTE_DONE type, and carry a tap intent whose data is the landing URL
 * and which resolves to AppSchemeActivity. The channels are created first so the notification has
 * its channel.
 */
package com.naver.clova.minute.push

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import com.google.firebase.messaging.RemoteMessage
import com.naver.clova.minute.appscheme.AppSchemeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.PushChannel
import push.PushNotifications

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @Before
    fun setUp() = NetTestSupport.setUp()

    @Test
    fun pushMessageShowsANotificationOnItsChannelThatOpensItsTarget() {
        val context = NetTestSupport.context
        PushNotifications.createNotificationChannels(context)
        val link = "lineclovanote://home.note?noteId=note-1"
        val message = RemoteMessage.Builder("app@fcm.googleapis.com").setData(
            mapOf("type" to "NOTE_DONE", "title" to "Note ready", "content" to "Meeting", "landingUrl" to link, "notiId" to "7")
        ).build()

        // onMessageReceived is called directly on the created service, in place of a real
        // delivery.
        Robolectric.setupService(FcmMessagingService::class.java).onMessageReceived(message)

        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The notification is awaited by its title, and single() then fails if more than one
        // carries it.
        idleUntil { manager.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "Note ready" } }
        val shown = manager.allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "Note ready" }
        // A NOTE_DONE message must go on the NoteCreated channel.
        assertEquals(PushChannel.NoteCreated.id, shown.channelId)
        val target = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Uri.parse(link), target.data)
        assertEquals(AppSchemeActivity::class.java.name, context.packageManager.resolveActivity(target, 0)!!.activityInfo.name)
    }
}
