package api

import app.healthcheck.ProgressRequestBody
import app.healthcheck.formatNowIso
import backend.BackendRule
import kotlinx.coroutines.runBlocking
import net.garrobex.ProgressResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NoteApiTest {
    @get:Rule val backend = BackendRule()
    private val repo = MinuteRepository()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
    }

    private suspend fun newNote(name: String) =
        repo.createNoteWithUploadType(null, name, null, "FILE").body()!!.contents!!.noteId

    /**
     * Lists only the first 20 ids, sorted by update time, with no folder.
     */
    private suspend fun listIds(filter: String) =
        repo.getNoteList(filter, "", "UPDATED", 0, 20).body()!!.contents!!.noteList.map { it.noteId }

    @Test
    fun notesAreListedReadUpdatedAndDeleted() = runBlocking {
        val id = newNote("Weekly")
        assertTrue(id in listIds("ALL"))
        assertEquals("Weekly", repo.getNoteDetail(id).body()!!.contents!!.noteName)
        val renamed = repo.updateNote(id, null, "Monthly", null, Date(), null, null, null, null, null)
        assertEquals("Monthly", renamed.body()!!.contents!!.noteName)
        // A deleted note leaves ALL but still shows in TRASH.
        assertTrue(repo.deleteNote(id, null).isSuccessful)
        assertFalse(id in listIds("ALL"))
        assertTrue(id in listIds("TRASH"))
    }

    @Test
    fun foldersAreCreatedRenamedAndDeleted() = runBlocking {
        // Creating a folder returns the whole folder list, so the new one is found by name.
        val created = repo.postFolder(formatNowIso(), "Team").body()!!.contents!!
        val folder = created.folderList.single { it.folderName == "Team" }
        repo.updateFolder(folder.folderId, "Board")
        // This local suspend function reads the list again on every call, so each assert sees the
        // server's current state.
        suspend fun folders() = repo.getFolderList().body()!!.contents!!.folderList.filter { it.folderId == folder.folderId }
        assertEquals("Board", folders().single().folderName)
        repo.deleteFolder(folder.folderId)
        assertTrue(folders().isEmpty())
    }

    @Test
    fun audioIsUploadedWithProgressAndDownloaded() = runBlocking {
        val id = newNote("Call")
        val wav = wav16k(1)
        var sent = 0L
        // Audio index 0 is the first chunk. The listener keeps only the last byte count it was
        // given.
        val upload = NoteUploadRepository().uploadAudio(0, id, "", wav, object : ProgressRequestBody.ProgressListener {
            override fun onProgress(audioIndex: Int, bytesWritten: Long, contentLength: Long) {
                sent = bytesWritten
            }
        })
        assertTrue(upload.isSuccessful)
        // The last progress value must equal the file size, so the whole body was reported.
        assertEquals(wav.length(), sent)

        var read = 0L
        // getNote returns a call that execute runs on this thread, so read holds its final count
        // once the body is read.
        val audio = NoteRepository().getNote(id, object : ProgressResponseBody.ProgressListener {
            override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
                read = bytesRead
            }
        }).execute().body()!!.bytes()
        // The download must match the uploaded file byte for byte.
        assertArrayEquals(wav.readBytes(), audio)
        assertEquals(wav.length(), read)

        // The TXT export begins with the note's name.
        val text = repo.downloadNoteFile(id, false, false, false, "TXT").body()!!.string()
        assertTrue(text.startsWith("Call"))
        assertTrue(repo.downloadNoteMemo(id, false).isSuccessful)
    }

    /** A silent 16 kHz mono 16-bit WAV file of [seconds]. */
    private fun wav16k(seconds: Int): File {
        // Each second is 16000 samples of 2 bytes, so 1 second gives 32000 bytes of zeros after
        // the 44-byte header.
        val data = 16000 * 2 * seconds
        val b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
        // Standard WAV header: RIFF size 36 + data, fmt chunk of 16 bytes, PCM format 1, mono,
        // 16000 Hz, 32000 bytes per second, block align 2 and 16 bits. Then comes the data chunk
        // with its length.
        b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        return File.createTempFile("note", ".wav").apply { writeBytes(b.array()) }
    }
}
