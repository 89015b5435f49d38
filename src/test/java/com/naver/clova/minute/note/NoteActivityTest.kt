package com.naver.clova.minute.note

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
)
class NoteActivityTest {
    @get:Rule val backend = BackendRule()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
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
