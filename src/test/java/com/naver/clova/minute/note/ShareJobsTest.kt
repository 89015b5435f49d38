/*
 * Exercises note sharing between two signed-in users against the test backend. It covers a link's
 * expiry set from the share sheet, the list of who opened a link, received notes opened from the
 * list or from a copied link, and removal of received notes whose link ended. sharedNote makes a
 * recognized note and reads its share link, and session and receive open that link as another user
 * would. current snapshots the access token and session key into a closure, so a test can sign a
 * second user in and switch back. Every started intent is taken from its shadow and built by hand
 * with Robolectric.
 */
package com.naver.clova.minute.note

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import app.elsarex.received.ReceivedShareMoreMenuDialog
import app.elsarex.received.ReceivedShareNoteListFragment
import app.prefs.EncryptedAppPrefs
import app.share.ShareBottomSheetDialog
import app.share.ShareNoteFragment
import app.share.SharedUserListFragment
import com.google.android.material.button.MaterialButton
import com.linecorp.clova.note.R
import com.naver.clova.minute.appscheme.AppSchemeActivity
import com.naver.clova.minute.elsarex.ReceivedShareNoteActivity
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.network.FileDownloadService
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.note.player.MediaPlayerService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A share link's expiry and receivers, and the received shared notes. */
class ShareJobsTest : NoteScreenTest() {
    private val api = MinuteRepository()

    /** A recognized note of the signed-in user with a share link. */
    private fun sharedNote(name: String): Pair<String, ElsaRex> {
        val id = recognizedNote(name)
        // The share response carries the shared id and password that session and receive later
        // pass as the other user.
        return id to runBlocking { api.getNoteShare(id).body()!!.contents!! }
    }

    /** The share button of a note shared before: the link is loaded, then the share sheet opens on it. */
    private fun shareSheet(activity: NoteActivity): ShareBottomSheetDialog {
        click(activity.binding!!.btnShare)
        // The sheet is taken as ready only once its copy button is enabled.
        idleUntil { shown<ShareNoteFragment>(activity)?.requireView()?.findViewById<View>(R.id.share_copy)?.isEnabled == true }
        // The sheet must already hold the link it was opened on.
        return shown<ShareBottomSheetDialog>(activity)!!.also { assertNotNull(it.elsaRex) }
    }

    /** A step that signs the current user in again (after another user signed in). */
    private fun current(): () -> Unit {
        // The token and key are read now, not when the step runs, so the step restores whoever was
        // signed in at this call.
        val token = EncryptedAppPrefs.minuteAccessToken
        val key = EncryptedAppPrefs.minuteSessionKey
        return { EncryptedAppPrefs.minuteAccessToken = token; EncryptedAppPrefs.minuteSessionKey = key }
    }

    /** [link] opened with its password, as ElsaRexReceivedActivity makes the session; returns its key. */
    private fun session(link: ElsaRex) =
        runBlocking { api.postSharedSession(link.sharedId, link.password, null).body()!!.contents!!.sharedSessionKey }

    /** [link] opened and kept in the received list, as the shared note screen does when opened from the link. */
    private fun receive(link: ElsaRex) = runBlocking { api.acceptReceivedNote(link.sharedId, session(link)) }

    /**
     * Reads only the first page of up to 20 received notes in state CREATED and keeps their shared
     * ids.
     */
    private fun received() = runBlocking { api.getReceivedElsaRexList("CREATED", 0, 20).body()!!.contents!!.noteList.map { it.sharedId } }

    /** The received shared notes of the signed-in user, opened from the main screen's drawer. */
    private fun receivedList(): Pair<MainActivity, ReceivedShareNoteListFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The drawer button puts the received list into the container, and the next line waits for
        // it to get there.
        main.requireViewById<View>(R.id.btn_received_shared_notes).performClick()
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.container) is ReceivedShareNoteListFragment }
        return main to main.supportFragmentManager.findFragmentById(R.id.container) as ReceivedShareNoteListFragment
    }

    /**
     * Returns the first laid-out child of list whose texts include text, or null; rows not
     * currently laid out are not searched.
     */
    private fun rowWith(list: ViewGroup, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }

    @Test
    fun shareLinkExpiryIsSetFromTheShareSheet() {
        val (id, link) = sharedNote("Period")
        val activity = openNote(id, "Period")
        shareSheet(activity)

        val group = shown<ShareNoteFragment>(activity)!!.requireView().requireViewById<ViewGroup>(R.id.radio_group)
        // The period buttons are told apart by tag, and the button tagged for 30 days is clicked.
        click((0 until group.childCount).map { group.getChildAt(it) as MaterialButton }.first { it.tag == "notemain_titlebar_share_validperiod_30days" })
        // The detail's extension field is polled until the backend records 30 days.
        idleUntil { runBlocking { api.getElsaRexDetail(id).body()!!.contents!!.extension } == 30 }
        val now = runBlocking { api.getElsaRexDetail(id).body()!!.contents!! }
        // Expiry is counted from the link's creation, not from the click: created at time T, it
        // must end at T plus 30 × 86,400,000 ms.
        assertEquals(link.createdDate.time + TimeUnit.DAYS.toMillis(30), now.expirationDate.time)
    }

    @Test
    fun userWhoOpenedTheLinkIsListedToTheOwner() {
        val (id, link) = sharedNote("Seen")
        // The owner's sign-in is kept before a second user signs in and sets a user name.
        val owner = current()
        NetTestSupport.signInWithSession()
        runBlocking { NetTestSupport.auth.updateUserName("Kimura") }
        // The shared note opened from the link, as ElsaRexReceivedActivity starts it once the password is taken.
        val prompt = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The launcher is given a plain activity to start from, and the intent it starts carries
        // the link's shared id and a fresh session key.
        ReceivedShareNoteActivity.ShareNoteLauncher.start(prompt, NoteData(sharedId = link.sharedId, sharedSessionKey = session(link)))
        Robolectric.buildActivity(ReceivedShareNoteActivity::class.java, shadowOf(prompt).nextStartedActivity).setup()
        // Once the shared note screen has opened, the note must appear in this user's received
        // list before the owner signs back in.
        idleUntil { link.sharedId in received() }

        owner()
        val activity = openNote(id, "Seen")
        click(shareSheet(activity).requireView().findViewById<View>(R.id.btn_note_share_account))
        // The owner's receiver list shows the other user's name masked after its first two
        // letters.
        idleUntil { shown<SharedUserListFragment>(activity)?.requireView()?.let { "Ki****" in texts(it) } == true }
    }

    @Test
    fun receivedNoteOpensFromTheReceivedListWithItsTranscriptPlayerAndSummary() {
        foreground(NetTestSupport.context)
        val (id, link) = sharedNote("Lecture")
        // The owner asks for the summary (a transcript has none until then).
        val summary = runBlocking { api.requestNoteSummary(id); api.getNoteSummary(id).body()!!.contents!!.summaryList.single().updatedTextList.single() }
        NetTestSupport.signInWithSession()
        receive(link)
        val (main, list) = receivedList()
        val rows = list.requireView().requireViewById<RecyclerView>(R.id.recyclerview)
        // The row is found by the note's name.
        idleUntil { rowWith(rows, "Lecture") != null }

        rowWith(rows, "Lecture")!!.performClick()
        var next: Intent? = null
        // Other started activities are skipped, and ?: keeps the first ReceivedShareNoteActivity
        // intent from being replaced by later polls.
        idleUntil { next = next ?: shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ReceivedShareNoteActivity::class.java.name }; next != null }
        val note = Robolectric.buildActivity(ReceivedShareNoteActivity::class.java, next).setup().get()
        val pages = note.requireViewById<ViewPager2>(R.id.pager)
        // The transcript page is awaited until the transcript's text shows.
        idleUntil { texts(pages).any { it.startsWith("No speech recognizer ran") } }
        // The transcript reaches the end of the audio: no partly-converted row.
        assertFalse(texts(pages).any { it.endsWith("not transcribed yet.") })

        // The audio, fetched by the download service the screen asks for, goes to the player.
        val download = started(FileDownloadService::class.java)!!
        // The screen only asks for the download, so the service is built and its command is run
        // here for the file to arrive.
        Robolectric.buildService(FileDownloadService::class.java, download).create().startCommand(0, 1)
        var init: Intent? = null
        // The player service's init intent shows that the downloaded audio was handed on.
        idleUntil { init = init ?: started(MediaPlayerService::class.java); init != null }
        assertEquals(MediaPlayerService.ACTION_INIT_PLAYER, init!!.action)

        // Page 1 holds the summary, which must show the line the owner requested.
        pages.currentItem = 1
        idleUntil { texts(pages).any { it.contains(summary) } }
    }

    @Test
    fun copiedShareLinkOpensTheReceivedNote() {
        val (_, link) = sharedNote("Linked")
        NetTestSupport.signInWithSession()
        receive(link)
        // The link's full URL is opened through the app scheme screen, which must start
        // MainActivity, and MainActivity in turn must start the received note screen.
        val scheme = Robolectric.buildActivity(AppSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link.urlOriginal))).setup().get()
        var main: Intent? = null
        idleUntil { main = main ?: shadowOf(scheme).nextStartedActivity; main != null }
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        var next: Intent? = null
        idleUntil { next = next ?: shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == ReceivedShareNoteActivity::class.java.name }; next != null }
    }

    /** A note whose link the owner deleted stays in the received list as ended until "delete expired". */
    @Test
    fun deleteExpiredRemovesOnlyReceivedNotesWhoseLinkEnded() {
        val (_, kept) = sharedNote("Kept")
        val (goneId, gone) = sharedNote("Gone")
        // Users switch three times: the reader receives both notes, the owner deletes one link,
        // and then the reader views the list.
        val owner = current()
        NetTestSupport.signInWithSession()
        receive(kept)
        receive(gone)
        // This snapshot is taken after signInWithSession, so it restores the reader.
        val reader = current()
        owner()
        runBlocking { api.deleteNoteShare(goneId, gone.sharedId) }
        reader()

        val (main, list) = receivedList()
        val rows = list.requireView().requireViewById<RecyclerView>(R.id.recyclerview)
        // Three adapter items stand for two received notes, so the list holds one item besides its
        // rows; after one note is removed the count drops to two.
        idleUntil { rows.adapter!!.itemCount == 3 }
        click(list.requireView().findViewById<View>(R.id.btn_more))
        idleUntil { shown<ReceivedShareMoreMenuDialog>(main) != null }
        click(shown<ReceivedShareMoreMenuDialog>(main)!!.requireView().findViewById<View>(R.id.btn_delete_share_expired))

        // The backend must keep only the note whose link is still live.
        idleUntil { received() == listOf(kept.sharedId) }
        // The screen must then drop the ended row and keep the live one.
        idleUntil { rows.adapter!!.itemCount == 2 && rowWith(rows, "Kept") != null }
    }
}
