package com.naver.clova.minute.note

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigViewModel
import app.note.dialog.NoteMoreMenuDialog
import app.note.dialog.ScriptMenuDialog
import app.share.ShareNoteFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.FileDownloadService
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.note.player.MediaPlayerService
import com.naver.clova.minute.utils.NoteUtils
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import java.time.Duration
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.NoteUploadRepository
import app.database.ShadowSupportFactory
import app.healthcheck.ProgressRequestBody
import backend.BackendRule
import com.naver.clova.minute.note.model.NoteData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowSupportFactory::class],
    instrumentedPackages = ["net.sqlcipher.database"],
    // A phone-sized screen, so the transcript page gets room under the header and keywords.
    qualifiers = "w360dp-h800dp",
)
class NoteActivityTest {
    @get:Rule val backend = BackendRule()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signInWithSession()
    }

    /** A recognized note with one second of audio: its transcript has one block. */
    private fun recognizedNote(name: String): String = runBlocking {
        val api = MinuteRepository()
        val id = api.createNoteWithUploadType(null, name, null, "FILE").body()!!.contents!!.noteId
        NoteUploadRepository().uploadAudio(0, id, "", wav16k(), object : ProgressRequestBody.ProgressListener {
            override fun onProgress(audioIndex: Int, bytesWritten: Long, contentLength: Long) = Unit
        })
        NoteUploadRepository().updateSpeakers(id, 1, 1, null)
        val end = System.currentTimeMillis() + 10_000
        while (api.getNoteDetail(id).body()?.contents?.noteStatus != "DONE" && System.currentTimeMillis() < end) {
            Thread.sleep(200)
        }
        id
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun noteOpenedFromAListShowsItsTranscript() {
        val id = recognizedNote("Call")
        val context = NetTestSupport.context

        NoteActivity.launch(context, NoteData(noteId = id, noteName = "Call"), 2)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(NoteActivity::class.java, intent).setup().get()

        idleUntil { texts(activity.window.decorView).any { it.startsWith("No speech recognizer ran") } }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.any { it.startsWith("No speech recognizer ran") })
        assertTrue(shown.contains("Call"))
    }

    private fun open(id: String, name: String): NoteActivity {
        NoteActivity.launch(NetTestSupport.context, NoteData(noteId = id, noteName = name), 2)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(NoteActivity::class.java, intent).setup().get()
        idleUntil { blockRow(activity) != null }
        return activity
    }

    /** The first transcript row (row 0 of the transcript page is the guide). */
    private fun blockRow(activity: NoteActivity): View? {
        val pages = activity.binding!!.pager.getChildAt(0) as RecyclerView
        val page = pages.findViewHolderForAdapterPosition(0)?.itemView as? RecyclerView ?: return null
        return page.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { row -> texts(row).any { it.startsWith("No speech") } }
    }

    private fun noteOf(activity: NoteActivity): NoteResponse? =
        NoteActivity::class.java.getDeclaredField("note").apply { isAccessible = true }.get(activity) as NoteResponse?

    private fun fragments(list: List<Fragment>): List<Fragment> = list + list.flatMap { fragments(it.childFragmentManager.fragments) }

    /** A fragment of the screen or of its dialogs, once its view exists. */
    private inline fun <reified T : Fragment> shown(activity: NoteActivity): T? =
        fragments(activity.supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.view != null }

    /** The app in the foreground, as the mini player checks before starting the player service. */
    private fun foreground(context: Context) {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        shadowOf(manager).setProcesses(listOf(android.app.ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }))
    }

    /** Clicks, then lets the click's one-second debounce pass. */
    private fun click(view: View?) {
        view!!.performClick()
        shadowMainLooper().idleFor(Duration.ofMillis(1100))
    }

    /** Long press on the first block, then a button of its menu. */
    private fun blockMenu(activity: NoteActivity, button: Int) {
        blockRow(activity)!!.performLongClick()
        idleUntil { shown<ScriptMenuDialog>(activity) != null }
        click(shown<ScriptMenuDialog>(activity)!!.requireView().findViewById<View>(button))
    }

    private fun memoTexts(id: String) = runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!!.memoList.map { it.text } }

    @Test
    fun memoIsAddedEditedAndDeletedFromTheBlockMenu() {
        val id = recognizedNote("Memo")
        val activity = open(id, "Memo")
        val editor = activity.binding!!.memoEditor
        val text = editor.findViewById<EditText>(R.id.memo_editor_edittext_main)!!
        val save = editor.findViewById<View>(R.id.memo_editor_button_save)!!

        blockMenu(activity, R.id.btnAddMemo)
        text.setText("first")
        click(save)
        idleUntil { memoTexts(id) == listOf("first") && noteOf(activity)?.memoList?.size == 1 }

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
        val activity = open(id, "Mark")

        blockMenu(activity, R.id.btnScriptHighlighter)
        val highlighter = activity.binding!!.highlighter
        assertEquals(View.VISIBLE, highlighter.visibility)
        highlighter.onSelectionChanged!!.invoke(0, 9, "No speech")

        idleUntil {
            runBlocking { MinuteRepository().getNoteHighlight(id).body()!!.contents!!.highlightBlocks }
                .flatMap { it.highlightList }.map { it.text } == listOf("No speech")
        }
    }

    private fun started(service: Class<*>) = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .firstOrNull { it.component?.className == service.name }

    private fun moreMenu(activity: NoteActivity, button: Int) {
        click(activity.binding!!.btnMore)
        idleUntil { shown<NoteMoreMenuDialog>(activity) != null }
        click(shown<NoteMoreMenuDialog>(activity)!!.requireView().findViewById<View>(button))
    }

    /** With the audio in app storage the player is set up; a tap on a block seeks there and plays. */
    @Test
    fun blockTapSeeksThePlayerThereAndPlays() {
        foreground(NetTestSupport.context)
        val id = recognizedNote("Talk")
        wav16k().copyTo(File(NoteUtils.getAudioFileDirectory(NetTestSupport.context, id), "$id-0.wav"))
        val activity = open(id, "Talk")

        var init: android.content.Intent? = null
        idleUntil { init = init ?: started(MediaPlayerService::class.java); init != null }
        assertEquals(MediaPlayerService.ACTION_INIT_PLAYER, init!!.action)
        assertEquals(id, init!!.getStringExtra(MediaPlayerService.KEY_NOTE_ID))

        click(blockRow(activity))
        val seek = started(MediaPlayerService::class.java)!!
        assertEquals(MediaPlayerService.ACTION_SEEK_TO, seek.action)
        assertEquals(0L, seek.getLongExtra(MediaPlayerService.KEY_POSITION, -1))
        assertTrue(seek.getBooleanExtra(MediaPlayerService.KEY_PLAY_REQUESTED, false))
    }

    @Test
    fun transcriptAndAudioAreDownloadedFromTheMoreMenu() {
        val config = ConfigViewModel().fetchConfig()
        val id = recognizedNote("Talk")
        val activity = open(id, "Talk")
        idleUntil { config.isCompleted }
        // No audio in app storage: the screen asks FileDownloadService for it.
        assertEquals(true, started(FileDownloadService::class.java)!!.getBooleanExtra(FileDownloadService.isInternalExtra, false))

        moreMenu(activity, R.id.btn_voice_record_download)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive)!!.performClick()
        // Named after the note and the format the server offers (TXT here).
        val transcript = File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "Talk.TXT")
        idleUntil { transcript.exists() }
        assertTrue(transcript.readText().contains("No speech recognizer ran"))

        moreMenu(activity, R.id.btn_audio_download)
        val external = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .last { it.component?.className == FileDownloadService::class.java.name }
        assertEquals(false, external.getBooleanExtra(FileDownloadService.isInternalExtra, true))
        assertEquals("Talk.aac", external.getStringExtra(FileDownloadService.fileNameExtra))
    }

    @Test
    fun bookmarkedBlockIsListedFromThePlayer() {
        val id = recognizedNote("Marked")
        val activity = open(id, "Marked")

        blockMenu(activity, R.id.btnAddBookmark)
        idleUntil { noteOf(activity)?.script?.blockList?.first()?.noteBookmarkDoc?.bookmarkId?.isNotEmpty() == true }
        click(activity.binding!!.miniPlayer.findViewById<View>(R.id.bookmark))
        idleUntil { shown<app.bookmark.BookmarkListDialog>(activity) != null }
        assertTrue(texts(shown<app.bookmark.BookmarkListDialog>(activity)!!.requireView()).any { it.startsWith("No speech") })
    }

    @Test
    fun noteIsMovedAndDeletedFromItsMenu() {
        val id = recognizedNote("Old")
        val activity = open(id, "Old")

        moreMenu(activity, R.id.btn_move_note)
        val move = shadowOf(activity).nextStartedActivity
        assertEquals(NoteMoveActivity::class.java.name, move.component?.className)
        assertEquals(id, move.getStringExtra("NOTE_ID"))

        moreMenu(activity, R.id.btn_delete_note)
        idleUntil { activity.isFinishing }
        assertTrue(runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!!.deletedFlag })
    }

    @Test
    fun shareLinkIsCreatedCopiedAndStopped() {
        val id = recognizedNote("Shared")
        val activity = open(id, "Shared")

        click(activity.binding!!.btnShare)
        idleUntil { shown<ShareNoteFragment>(activity)?.requireView()?.findViewById<View>(R.id.share_copy)?.isEnabled == true }
        val link = runBlocking { MinuteRepository().getElsaRexDetail(id).body()!!.contents!! }
        // The signed-in user as the app keeps it (the copy names who shared).
        app.prefs.AppPrefs2.setUserInfo(runBlocking { NetTestSupport.auth.getUser().body()!!.contents })
        val fragment = shown<ShareNoteFragment>(activity)!!
        click(fragment.requireView().findViewById<View>(R.id.share_copy))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(link.urlOriginal))

        click(fragment.requireView().findViewById<View>(R.id.share_delete))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive)!!.performClick()
        idleUntil { runBlocking { !MinuteRepository().getElsaRexDetail(id).isSuccessful } }
    }

    @Test
    fun keywordSearchShowsTheSearchBar() {
        val id = recognizedNote("Find")
        val activity = open(id, "Find")
        val binding = activity.binding!!

        click(binding.btnSearch)
        assertEquals(View.VISIBLE, binding.noteSearchAppBar.visibility)
        binding.searchEditText.setText("speech")
        click(binding.searchCancel)
        assertEquals(View.GONE, binding.noteSearchAppBar.visibility)
    }

    @Test
    fun transcriptBlockIsEditedInTheEditor() {
        val id = recognizedNote("Edit")
        val activity = open(id, "Edit")
        click(activity.binding!!.btnEdit)
        val editor = Robolectric.buildActivity(com.naver.clova.minute.note.edit.NoteEditActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        var field: EditText? = null
        idleUntil { field = editor.findViewById(R.id.script); field != null }

        field!!.requestFocus()
        field!!.setText("Edited line")
        click(editor.requireViewById(R.id.btn_edit_save))
        idleUntil { runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!!.script.blockList.first().displayScript } == "Edited line" }
    }

    /** Someone else opens the link (its sharedId, as MainActivity reads it from the scheme) with the password. */
    @Test
    fun sharedNoteIsOpenedFromItsLinkWithThePassword() {
        val id = recognizedNote("Given")
        val link = runBlocking { MinuteRepository().getNoteShare(id).body()!!.contents!! }
        NetTestSupport.signIn()
        val main = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        com.naver.clova.minute.elsarex.ElsaRexReceivedActivity.start(main, link.sharedId)
        val prompt = Robolectric.buildActivity(com.naver.clova.minute.elsarex.ElsaRexReceivedActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()

        prompt.requireViewById<EditText>(R.id.password_input_box).setText(link.password)
        click(prompt.requireViewById(R.id.btn_password_confirm))
        var next: android.content.Intent? = null
        idleUntil { next = next ?: shadowOf(prompt).nextStartedActivity; next != null }
        val activity = Robolectric.buildActivity(com.naver.clova.minute.elsarex.ReceivedShareNoteActivity::class.java, next).setup().get()

        val pages = activity.requireViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pager).getChildAt(0) as RecyclerView
        idleUntil { texts(pages).any { it.startsWith("No speech recognizer ran") } }
        assertTrue(prompt.isFinishing)
    }

    /** A silent 16 kHz mono 16-bit WAV file of one second. */
    private fun wav16k(): File {
        val data = 16000 * 2
        val b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        return File.createTempFile("note", ".wav").apply { writeBytes(b.array()) }
    }
}
