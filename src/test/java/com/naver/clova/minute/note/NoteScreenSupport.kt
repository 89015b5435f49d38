/*
 * Shared steps for the note screen tests. Notes are made on the server in two stages, first
 * uploaded and then recognized. NoteActivity is opened as the lists open it, and helpers find the
 * first transcript row, read private screen state by reflection, and find fragments across nested
 * fragment managers. Every helper blocks until its work is done: server calls through runBlocking,
 * and screen waits through idleUntil or looper idling. A test can therefore chain them as plain
 * steps.
 */
package com.naver.clova.minute.note

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.NoteUploadRepository
import api.SignedInTest
import app.healthcheck.ProgressRequestBody
import app.note.dialog.NoteMoreMenuDialog
import app.note.dialog.ScriptMenuDialog
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.note.model.NoteData
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

// Note screen tests' steps: a recognized note on the backend, the screen opened as the lists open it, its rows and menus.

/** Note screen tests: signed in, on a phone-sized screen so the transcript page gets room under the header and keywords. */
@Config(qualifiers = "w360dp-h800dp")
abstract class NoteScreenTest : SignedInTest()

/** A note with one second of uploaded audio whose recognition is not asked for yet. */
fun uploadedNote(name: String): String = runBlocking {
    /**
     * The note is made with upload type FILE, then gets audio index 0 as the one-second WAV;
     * upload progress is ignored.
     */
    val id = MinuteRepository().createNoteWithUploadType(null, name, null, "FILE").body()!!.contents!!.noteId
    NoteUploadRepository().uploadAudio(0, id, "", wav16k(), object : ProgressRequestBody.ProgressListener {
        override fun onProgress(audioIndex: Int, bytesWritten: Long, contentLength: Long) = Unit
    })
    id
}

/** A recognized note with one second of audio: its transcript has one block. */
fun recognizedNote(name: String): String = runBlocking {
    val api = MinuteRepository()
    val id = uploadedNote(name)
    NoteUploadRepository().updateSpeakers(id, 1, 1, null)
    // Polls every 200 ms for up to 10 s, about 50 checks. It returns the id even when the note
    // never reached DONE, so a slow recognition shows up later as a timed-out wait in openNote.
    val end = System.currentTimeMillis() + 10_000
    while (api.getNoteDetail(id).body()?.contents?.noteStatus != "DONE" && System.currentTimeMillis() < end) {
        Thread.sleep(200)
    }
    id
}

/**
 * Depth-first, in child order. EditTexts and Buttons are TextViews and are included; views without
 * text add nothing.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun openNote(id: String, name: String): NoteActivity {
    NoteActivity.launch(NetTestSupport.context, NoteData(noteId = id, noteName = name), 2)
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    val activity = Robolectric.buildActivity(NoteActivity::class.java, intent).setup().get()
    // Returns only once the transcript row is bound, so every test starts from a loaded note.
    idleUntil { blockRow(activity) != null }
    return activity
}

/** The first transcript row (row 0 of the transcript page is the guide). */
fun blockRow(activity: NoteActivity): View? {
    // ViewPager2's first child is its RecyclerView; adapter position 0 on it is the transcript
    // page.
    val pages = activity.binding!!.pager.getChildAt(0) as RecyclerView
    // Null while the page is not bound yet or is not a RecyclerView, so callers can poll.
    val page = pages.findViewHolderForAdapterPosition(0)?.itemView as? RecyclerView ?: return null
    // Position 1 skips the guide; the text filter keeps it null until the block's recognized text
    // is shown.
    return page.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { row -> texts(row).any { it.startsWith("No speech") } }
}

/**
 * Reads the screen's private note by reflection; null until the screen has loaded it.
 */
fun noteOf(activity: NoteActivity): NoteResponse? =
    NoteActivity::class.java.getDeclaredField("note").apply { isAccessible = true }.get(activity) as NoteResponse?

fun fragments(list: List<Fragment>): List<Fragment> = list + list.flatMap { fragments(it.childFragmentManager.fragments) }

/** A fragment of the screen or of its dialogs, once its view exists. */
inline fun <reified T : Fragment> shown(activity: FragmentActivity): T? =
    fragments(activity.supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.view != null }

/** The app in the foreground, as the mini player checks before starting the player service. */
fun foreground(context: Context) {
    // Replaces the shadow's process list with one entry: this package, in the foreground.
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
    shadowOf(manager).setProcesses(listOf(android.app.ActivityManager.RunningAppProcessInfo().apply {
        processName = context.packageName
        importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }))
}

/** Clicks, then lets the click's one-second debounce pass. */
fun click(view: View?) {
    // A null view fails here with a NullPointerException, so a missing button fails at the click.
    view!!.performClick()
    // 1,100 ms is 100 ms beyond the one-second debounce, so the next click is not swallowed.
    shadowMainLooper().idleFor(Duration.ofMillis(1100))
}

/** Long press on the first block, then a button of its menu. */
fun blockMenu(activity: NoteActivity, button: Int) {
    // The long press opens ScriptMenuDialog; its button is clicked only once the dialog's view
    // exists.
    blockRow(activity)!!.performLongClick()
    idleUntil { shown<ScriptMenuDialog>(activity) != null }
    click(shown<ScriptMenuDialog>(activity)!!.requireView().findViewById<View>(button))
}

/**
 * Drains the service queue up to the first match, dropping the intents before it; null when
 * nothing matches.
 */
fun started(service: Class<*>) = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
    .firstOrNull { it.component?.className == service.name }

fun moreMenu(activity: NoteActivity, button: Int) {
    // Same pattern as blockMenu, through the more button.
    click(activity.binding!!.btnMore)
    idleUntil { shown<NoteMoreMenuDialog>(activity) != null }
    click(shown<NoteMoreMenuDialog>(activity)!!.requireView().findViewById<View>(button))
}

/** A silent 16 kHz mono 16-bit WAV file of one second. */
fun wav16k(): File {
    // 16,000 samples × 2 bytes = 32,000 bytes of audio.
    val data = 16000 * 2
    // 44 header bytes plus the data. WAV fields are little-endian, and ByteBuffer.allocate fills
    // with zeros, so the samples stay silent.
    val b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
    // RIFF size 36 + 32,000 = 32,036 (file length minus 8); fmt chunk of 16 bytes; PCM 1, one
    // channel, 16,000 Hz, byte rate 32,000 = 16,000 × 2, block align 2, 16 bits.
    b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(data)
    // A new temp file on each call, so tests never share one WAV.
    return File.createTempFile("note", ".wav").apply { writeBytes(b.array()) }
}
