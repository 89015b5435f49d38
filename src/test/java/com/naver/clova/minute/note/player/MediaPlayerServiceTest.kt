/*
 * Plays a note's audio through MediaPlayerService and its notification, and checks that the mini
 * player follows. Robolectric's media shadows stand in for real playback. A short wav is copied
 * where the note's audio is read, and both the player and the metadata retriever report 1000 ms.
 * The service is built once, and every intent the app or the notification would send goes through
 * run, which also drains the main looper so posted updates land before each assertion. Completion
 * broadcasts are counted to check that the end is reported exactly once.
 */
package com.naver.clova.minute.note.player

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import com.linecorp.clova.note.R
import com.naver.clova.minute.appscheme.AppSchemeActivity
import com.naver.clova.minute.note.NoteScreenTest
import com.naver.clova.minute.note.click
import com.naver.clova.minute.note.foreground
import com.naver.clova.minute.note.openNote
import com.naver.clova.minute.note.recognizedNote
import com.naver.clova.minute.note.started
import com.naver.clova.minute.note.wav16k
import com.naver.clova.minute.push.model.NOTIFICATION_ID_MEDIA_PLAYER
import com.naver.clova.minute.utils.NoteUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

class MediaPlayerServiceTest : NoteScreenTest() {
    @Test
    fun noteAudioPlaysPausesFromItsNotificationAndEndsOnce() {
        val context = NetTestSupport.context
        foreground(context)
        val id = recognizedNote("Talk")
        val audio = File(NoteUtils.getAudioFileDirectory(context, id), "$id-0.wav")
        wav16k().copyTo(audio)
        // One second of audio, for the player and for the duration the service reads first.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(audio)), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        var completions = 0
        // This local receiver counts every completion broadcast and stays registered for the rest
        // of the test.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { completions++ }
        }, IntentFilter(MediaPlayerService.ACTION_ON_PLAYER_COMPLETION))
        val player = openNote(id, "Talk").binding!!.miniPlayer
        // The service is built directly instead of from a started intent, so one instance handles
        // every command below.
        val service = Robolectric.buildService(MediaPlayerService::class.java).create().get()
        // Every command is given start id 1.
        fun run(intent: Intent) { service.onStartCommand(intent, 0, 1); shadowMainLooper().idle() }
        fun notification() = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(NOTIFICATION_ID_MEDIA_PLAYER)

        var init: Intent? = null
        // Opening the note starts the service with an init intent, which is awaited, kept, and
        // then run by hand.
        idleUntil { init = init ?: started(MediaPlayerService::class.java); init != null }
        run(init!!)
        // The 1000 ms duration shows as 00:01.
        assertEquals("00:01", player.findViewById<TextView>(R.id.txt_duration)!!.text.toString())

        click(player.btnPlay)
        // The play button must send ACTION_PLAY, which is checked before the intent is run.
        run(started(MediaPlayerService::class.java)!!.also { assertEquals(MediaPlayerService.ACTION_PLAY, it.action) })
        val playing = notification()
        assertEquals("Talk", playing.extras.getString(Notification.EXTRA_TITLE))
        // The actions come in this order, so index 1 is the play/pause toggle used below.
        assertEquals(listOf("Rewind", "Pause", "FastForward"), playing.actions.map { it.title.toString() })
        // Tapping the notification opens the app through its scheme.
        val open = shadowOf(playing.contentIntent).savedIntent
        // The tap intent must resolve through the package manager to AppSchemeActivity.
        assertEquals(AppSchemeActivity::class.java.name, context.packageManager.resolveActivity(open, 0)?.activityInfo?.name)

        // Running the saved intent of the Pause action does what a tap on it would deliver.
        run(shadowOf(playing.actions[1].actionIntent).savedIntent)
        assertEquals("Play", notification().actions[1].title.toString())
        assertFalse(player.isPlaying())

        // Played from the notification to the end of the last file: the mini player is told once.
        run(shadowOf(notification().actions[1].actionIntent).savedIntent)
        // Idling the looper for the clip's full second lets the shadow player reach completion.
        shadowMainLooper().idleFor(Duration.ofSeconds(1))
        // Exactly one completion is reported, even though play was sent twice.
        assertEquals(1, completions)
        assertEquals("Play", notification().actions[1].title.toString())
        // The current time stays at the end, 00:01, after completion.
        assertEquals("00:01", player.findViewById<TextView>(R.id.current_time)!!.text.toString())
        assertFalse(player.isPlaying())
    }
}
