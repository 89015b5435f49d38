/*
 * Exercises the note screen end to end against the backend, through helpers inherited from
 * NoteScreenTest. Each test creates its own note, opens it, and drives a view, a block menu or the
 * more menu. It then waits with idleUntil until both the server's copy, read through
 * MinuteRepository, and the screen's own note agree with the expected result. Activities and
 * services the screen starts are not run by Robolectric: the tests read the recorded intents and
 * build the next activity from them when needed. Text matched on screen, such as "No speech
 * recognizer ran", is the transcript the backend returns for these notes.
 */
package com.naver.clova.minute.note

import android.content.ClipboardManager
import android.content.Context
import android.view.ContextMenu
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigViewModel
import app.note.dialog.TrashNoteMoreMenuDialog
import app.share.ShareNoteFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.FileDownloadService
import com.naver.clova.minute.note.player.MediaPlayerService
import com.naver.clova.minute.utils.NoteUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import api.MinuteRepository
import api.NoteUploadRepository
import app.database.NoteRepository
import app.note.dialog.NoteMoreMenuDialog
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import com.naver.clova.minute.note.model.NoteData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import java.time.Duration
import java.io.File
import java.util.Date

class NoteActivityTest : NoteScreenTest() {
    /** Opened before its recognition: the screen follows recognition (polled every 2 s) and shows the transcript when it arrives. */
    @Test
    fun noteOpenedFromAListShowsItsTranscript() {
        val id = uploadedNote("Call")
        val context = NetTestSupport.context

        // launch starts the activity through the context, so the intent is taken from the
        // application's recorded starts and passed to buildActivity.
        NoteActivity.launch(context, NoteData(noteId = id, noteName = "Call"), 2)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(NoteActivity::class.java, intent).setup().get()
        // Before recognition the screen shows a waiting state.
        idleUntil { "Waiting" in texts(activity.window.decorView) }

        // The speaker counts sent here, 1 and 1, let recognition go on, and the screen is then
        // expected to move from transcribing to the transcript.
        runBlocking { NoteUploadRepository().updateSpeakers(id, 1, 1, null) }
        val seen = mutableSetOf<String>()
        // Each pass moves the main looper's clock 2 s forward so that the next poll fires; texts
        // are collected across passes so the brief "Transcribing" state is still caught after it
        // has gone.
        idleUntil {
            shadowMainLooper().idleFor(Duration.ofSeconds(2))
            seen += texts(activity.window.decorView)
            seen.any { it.startsWith("No speech recognizer ran") }
        }
        assertTrue(seen.toString(), seen.any { it.startsWith("Transcribing ") })
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.any { it.startsWith("No speech recognizer ran") })
        assertTrue(shown.contains("Call"))
        // The transcript reaches the end of the audio: no partly-converted row.
        assertFalse(shown.toString(), shown.any { it.endsWith("not transcribed yet.") })
    }

    /**
     * Returns the memo texts from the server's note detail, in list order.
     */
    private fun memoTexts(id: String) = runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!!.memoList.map { it.text } }

    @Test
    fun memoIsAddedEditedAndDeletedFromTheBlockMenu() {
        val id = recognizedNote("Memo")
        val activity = openNote(id, "Memo")
        val editor = activity.binding!!.memoEditor
        val text = editor.findViewById<EditText>(R.id.memo_editor_edittext_main)!!
        val save = editor.findViewById<View>(R.id.memo_editor_button_save)!!

        // The add-memo action opens the memo editor, which must be visible before text is typed.
        blockMenu(activity, R.id.btnAddMemo)
        assertEquals(View.VISIBLE, editor.visibility)
        text.setText("first")
        click(save)
        // Waits for both the server and the screen's note copy to hold exactly one memo.
        idleUntil { memoTexts(id) == listOf("first") && noteOf(activity)?.memoList?.size == 1 }

        // Showing the existing memo fills the editor with its text; the edit icon must then be
        // tapped before the text can be changed.
        blockMenu(activity, R.id.btnDisplayMemo)
        assertEquals("first", text.text.toString())
        click(editor.findViewById<View>(R.id.memo_editor_imagebutton_icon_edit)!!)
        text.setText("second")
        click(save)
        idleUntil { memoTexts(id) == listOf("second") && noteOf(activity)?.memoList?.firstOrNull()?.text == "second" }

        blockMenu(activity, R.id.btnDisplayMemo)
        click(editor.findViewById<View>(R.id.memo_editor_imagebutton_icon_delete)!!)
        idleUntil { memoTexts(id).isEmpty() }
    }

    @Test
    fun selectedBlockTextIsHighlighted() {
        val id = recognizedNote("Mark")
        val activity = openNote(id, "Mark")

        blockMenu(activity, R.id.btnScriptHighlighter)
        val highlighter = activity.binding!!.highlighter
        assertEquals(View.VISIBLE, highlighter.visibility)
        // Calls the selection callback directly with offsets 0 to 9 and the 9-character text "No
        // speech", as a drag selection would.
        highlighter.onSelectionChanged!!.invoke(0, 9, "No speech")

        // Highlights are flattened across all blocks, so exactly one highlight with that text must
        // exist on the whole note.
        idleUntil {
            runBlocking { MinuteRepository().getNoteHighlight(id).body()!!.contents!!.highlightBlocks }
                .flatMap { it.highlightList }.map { it.text } == listOf("No speech")
        }
    }

    /** With the audio in app storage the player is set up; a tap on a block seeks there and plays. */
    @Test
    fun blockTapSeeksThePlayerThereAndPlays() {
        foreground(NetTestSupport.context)
        val id = recognizedNote("Talk")
        // The 16 kHz WAV is copied into the note's audio directory, named as the note id with
        // "-0.wav", so the screen finds the audio locally.
        wav16k().copyTo(File(NoteUtils.getAudioFileDirectory(NetTestSupport.context, id), "$id-0.wav"))
        val activity = openNote(id, "Talk")

        var init: android.content.Intent? = null
        // Keeps the first player intent found; the elvis stops later passes from replacing it.
        idleUntil { init = init ?: started(MediaPlayerService::class.java); init != null }
        assertEquals(MediaPlayerService.ACTION_INIT_PLAYER, init!!.action)
        assertEquals(id, init!!.getStringExtra(MediaPlayerService.KEY_NOTE_ID))

        // Tapping the first block must send a seek to position 0 ms with play requested, the start
        // time of that block in this note.
        click(blockRow(activity))
        val seek = started(MediaPlayerService::class.java)!!
        assertEquals(MediaPlayerService.ACTION_SEEK_TO, seek.action)
        assertEquals(0L, seek.getLongExtra(MediaPlayerService.KEY_POSITION, -1))
        assertTrue(seek.getBooleanExtra(MediaPlayerService.KEY_PLAY_REQUESTED, false))
    }

    @Test
    fun transcriptAndAudioAreDownloadedFromTheMoreMenu() {
        // The config fetch starts before the note opens and is awaited before the download menus
        // are used.
        val config = ConfigViewModel().fetchConfig()
        val id = recognizedNote("Talk")
        val activity = openNote(id, "Talk")
        idleUntil { config.isCompleted }
        // No audio in app storage: the screen asks FileDownloadService for it.
        assertEquals(true, started(FileDownloadService::class.java)!!.getBooleanExtra(FileDownloadService.isInternalExtra, false))

        moreMenu(activity, R.id.btn_voice_record_download)
        // Confirms the dialog that follows the transcript download.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive)!!.performClick()
        // Named after the note and the format the server offers (TXT here).
        val transcript = File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "Talk.TXT")
        idleUntil { transcript.exists() }
        assertTrue(transcript.readText().contains("No speech recognizer ran"))

        moreMenu(activity, R.id.btn_audio_download)
        // Drains every recorded service start until none is left, then takes the newest
        // FileDownloadService intent, which skips the internal request made on opening; last
        // throws if there is none.
        val external = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .last { it.component?.className == FileDownloadService::class.java.name }
        // The default of true makes a missing extra fail the check.
        assertEquals(false, external.getBooleanExtra(FileDownloadService.isInternalExtra, true))
        assertEquals("Talk.aac", external.getStringExtra(FileDownloadService.fileNameExtra))
    }

    @Test
    fun bookmarkedBlockIsListedFromThePlayer() {
        val id = recognizedNote("Marked")
        val activity = openNote(id, "Marked")

        blockMenu(activity, R.id.btnAddBookmark)
        // The bookmark counts as saved once the first block in the screen's note carries a
        // non-empty bookmark id.
        idleUntil { noteOf(activity)?.script?.blockList?.first()?.noteBookmarkDoc?.bookmarkId?.isNotEmpty() == true }
        click(activity.binding!!.miniPlayer.findViewById<View>(R.id.bookmark))
        idleUntil { shown<app.bookmark.BookmarkListDialog>(activity) != null }
        assertTrue(texts(shown<app.bookmark.BookmarkListDialog>(activity)!!.requireView()).any { it.startsWith("No speech") })
    }

    @Test
    fun noteIsMovedAndDeletedFromItsMenu() {
        val id = recognizedNote("Old")
        val activity = openNote(id, "Old")

        // No folders yet: the alert instead of the folder picker.
        moreMenu(activity, R.id.btn_move_note)
        // Without folders the move action only shows the alert and starts no activity.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("No folders"))
        assertNull(shadowOf(activity).nextStartedActivity)
        ShadowDialog.getLatestDialog().dismiss()
        shown<NoteMoreMenuDialog>(activity)!!.dismiss()
        // A folder, kept as the main screen keeps the list it fetches.
        runBlocking(Dispatchers.IO) { NoteRepository(activity).insertFolders(MinuteRepository().postFolder("", "Team").body()!!.contents!!.folderList) }
        // Reads the activity's private folders list by reflection; the move test below needs the
        // menu dialog closed and that list filled first.
        val folders = NoteActivity::class.java.getDeclaredField("folders").apply { isAccessible = true }
        idleUntil { shown<NoteMoreMenuDialog>(activity) == null && (folders.get(activity) as List<*>).isNotEmpty() }

        moreMenu(activity, R.id.btn_move_note)
        val move = shadowOf(activity).nextStartedActivity
        // With a folder present, the move action starts NoteMoveActivity and passes the note id as
        // NOTE_ID.
        assertEquals(NoteMoveActivity::class.java.name, move.component?.className)
        assertEquals(id, move.getStringExtra("NOTE_ID"))

        moreMenu(activity, R.id.btn_delete_note)
        // Deleting finishes the screen, and the server then reports the note as deleted.
        idleUntil { activity.isFinishing }
        assertTrue(runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!!.deletedFlag })
    }

    @Test
    fun noteIsRenamedFromItsTitle() {
        val id = recognizedNote("Draft")
        val activity = openNote(id, "Draft")
        val binding = activity.binding!!

        click(binding.titleNote)
        // The title's context menu, filled as a long press fills it, offers no copy, paste or select-all.
        binding.titleNoteEdit.showContextMenu(1f, 1f)
        // ContextMenuBuilder has no public constructor, so it is loaded by name and created with
        // the activity as its context; createContextMenu then fills it as the view itself would.
        val menu = Class.forName("com.android.internal.view.menu.ContextMenuBuilder").getConstructor(Context::class.java).newInstance(activity) as ContextMenu
        binding.titleNoteEdit.createContextMenu(menu)
        assertNotNull(menu.findItem(android.R.id.cut))
        // Cut must stay, while copy, paste and select-all must all be missing.
        assertEquals(listOf(null, null, null), listOf(android.R.id.copy, android.R.id.paste, android.R.id.selectAll).map { menu.findItem(it) })
        binding.titleNoteEdit.setText("Final plan")
        // The IME done action commits the new title, which must then appear both on screen and on
        // the server.
        binding.titleNoteEdit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { binding.titleNote.text.toString() == "Final plan" }
        assertEquals("Final plan", runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!!.noteName })
    }

    /** The trash list opens a trashed note like any other; its menu then offers recovery. */
    @Test
    fun trashedNoteIsRestoredFromItsMenu() {
        val id = recognizedNote("Bin")
        // The note is trashed on the server before it opens, so btnMore brings up the trash menu
        // instead of the normal one.
        runBlocking { MinuteRepository().updateNote(id, null, null, null, Date(), null, null, null, null, true) }
        val activity = openNote(id, "Bin")

        click(activity.binding!!.btnMore)
        idleUntil { shown<TrashNoteMoreMenuDialog>(activity) != null }
        click(shown<TrashNoteMoreMenuDialog>(activity)!!.requireView().findViewById(R.id.btn_recovery_note))
        // Recovery clears the deleted flag on the server.
        idleUntil { runBlocking { !MinuteRepository().getNoteDetail(id).body()!!.contents!!.deletedFlag } }
    }

    @Test
    fun shareLinkIsCreatedCopiedAndStopped() {
        val id = recognizedNote("Shared")
        val activity = openNote(id, "Shared")

        click(activity.binding!!.btnShare)
        // The copy button becomes enabled once the share fragment has a link to offer.
        idleUntil { shown<ShareNoteFragment>(activity)?.requireView()?.findViewById<View>(R.id.share_copy)?.isEnabled == true }
        // The link is read from the server so its original URL can be looked for in the copied
        // text.
        val link = runBlocking { MinuteRepository().getElsaRexDetail(id).body()!!.contents!! }
        // The signed-in user as the app keeps it (the copy names who shared).
        app.prefs.EncryptedAppPrefs.setUserInfo(runBlocking { NetTestSupport.auth.getUser().body()!!.contents })
        val fragment = shown<ShareNoteFragment>(activity)!!
        click(fragment.requireView().findViewById<View>(R.id.share_copy))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(link.urlOriginal))

        click(fragment.requireView().findViewById<View>(R.id.share_delete))
        // Stopping the share needs confirmation; afterwards the share detail call no longer
        // succeeds.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive)!!.performClick()
        idleUntil { runBlocking { !MinuteRepository().getElsaRexDetail(id).isSuccessful } }
    }

    @Test
    fun keywordSearchShowsTheSearchBar() {
        val id = recognizedNote("Find")
        val activity = openNote(id, "Find")
        val binding = activity.binding!!

        click(binding.btnSearch)
        // The search button shows the search bar, and cancelling hides it again even after text
        // has been typed.
        assertEquals(View.VISIBLE, binding.noteSearchAppBar.visibility)
        binding.searchEditText.setText("speech")
        click(binding.searchCancel)
        assertEquals(View.GONE, binding.noteSearchAppBar.visibility)
    }

    @Test
    fun transcriptBlockIsEditedInTheEditor() {
        val id = recognizedNote("Edit")
        val activity = openNote(id, "Edit")
        click(activity.binding!!.btnEdit)
        // The editor is built from the intent the edit button recorded.
        val editor = Robolectric.buildActivity(com.naver.clova.minute.note.edit.NoteEditActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        var field: EditText? = null
        // The script field may appear only after the editor loads the note, so it is looked up on
        // each pass.
        idleUntil { field = editor.findViewById(R.id.script); field != null }

        field!!.requestFocus()
        field!!.setText("Edited line")
        click(editor.requireViewById(R.id.btn_edit_save))
        // The edited text must come back from the server as the first block's display script.
        idleUntil { runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!!.script.blockList.first().displayScript } == "Edited line" }
    }

    /** Someone else opens the link (its sharedId, as MainActivity reads it from the scheme) with the password. */
    @Test
    fun sharedNoteIsOpenedFromItsLinkWithThePassword() {
        val id = recognizedNote("Given")
        // The share answer supplies both the shared id and the password used below.
        val link = runBlocking { MinuteRepository().getNoteShare(id).body()!!.contents!! }
        NetTestSupport.signIn()
        // A bare activity acts as the context that starts the received-link screen.
        val main = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        com.naver.clova.minute.elsarex.ElsaRexReceivedActivity.start(main, link.sharedId)
        val prompt = Robolectric.buildActivity(com.naver.clova.minute.elsarex.ElsaRexReceivedActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()

        prompt.requireViewById<EditText>(R.id.password_input_box).setText(link.password)
        click(prompt.requireViewById(R.id.btn_password_confirm))
        var next: android.content.Intent? = null
        // Keeps the first activity the prompt starts once the password is accepted.
        idleUntil { next = next ?: shadowOf(prompt).nextStartedActivity; next != null }
        val activity = Robolectric.buildActivity(com.naver.clova.minute.elsarex.ReceivedShareNoteActivity::class.java, next).setup().get()

        // The pager's first child is its internal RecyclerView, so the page texts are read from
        // there.
        val pages = activity.requireViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pager).getChildAt(0) as RecyclerView
        idleUntil { texts(pages).any { it.startsWith("No speech recognizer ran") } }
        // The password prompt finishes once the shared note has opened.
        assertTrue(prompt.isFinishing)
    }

}
