/*
 * Exercises the note repository on fresh databases: caching full notes and list rows, sorting and
 * paging, search with match counts, the temp note lifecycle, folders and received shares, and
 * clearing on logout. Writes go through io on Dispatchers.IO and reads use LiveData.await. As the
 * calls here use it, getNoteList takes a scope, a folder id, an offset, a page size and a sort
 * key.
 */
package app.database

import com.naver.clova.minute.network.model.folder.FolderList
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.note.NoteScript
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NoteRepositoryTest {
    private lateinit var repo: NoteRepository

    @Before
    fun setUp() {
        DataTestSupport.setUp()
        repo = NoteRepository(DataTestSupport.context)
    }

    /** Database work runs off the main thread, as Room requires. */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Created and updated dates are the same instant, so CREATED and UPDATED order these rows
     * alike.
     */
    private fun listRow(id: String, name: String, created: Long, folderId: String = "") =
        NoteList(noteId = id, noteName = name, createdDate = Date(created), updatedDate = Date(created), folderId = folderId)

    @Test
    fun noteIsCachedAndReadBackInBothTables() {
        val note = NoteResponse(noteId = "n1", noteName = "Weekly", createdDate = Date(1000), folderId = "f1")
        io { repo.insertNote(note) }

        assertEquals("Weekly", repo.getNoteResponseLive("n1").await()?.noteName)
        // insertNote also writes a list row, because the note shows up in getNoteList without a
        // separate list insert.
        assertEquals(listOf("n1"), repo.getNoteList("ALL", "", 0, 10, "NOTENAME").await()?.map { it.noteId })
    }

    @Test
    fun noteListsAreSortedPerFolderAndPaged() {
        io {
            repo.insertNoteLists(listOf(listRow("a", "Charlie", 1000), listRow("b", "Alpha", 3000, "f1"), listRow("c", "Bravo", 2000, "f1")))
        }

        // CREATED sorts newest first: created 3000, 2000 and 1000 give b, c, a, and a page size of
        // 2 keeps b and c.
        assertEquals(listOf("b", "c"), repo.getNoteList("ALL", "", 0, 2, "CREATED").await()?.map { it.noteId })
        // NOTENAME sorts by name ascending: Alpha (b), Bravo (c), Charlie (a).
        assertEquals(listOf("b", "c", "a"), repo.getNoteList("ALL", "", 0, 10, "NOTENAME").await()?.map { it.noteId })
        // Within folder f1 only b and c are left; offset 1 with page size 1 skips b and returns c.
        assertEquals(listOf("c"), repo.getNoteList("FOLDER", "f1", 1, 1, "CREATED").await()?.map { it.noteId })
        // The recent count is capped at the page size.
        assertEquals(2, repo.getNoteCount("RECENT", "", 2).await())
    }

    @Test
    fun searchFindsTitleAndScriptWithOccurrenceCounts() {
        // The script text holds "plan" twice, so the expected match count is 2; the title "Budget"
        // has no match.
        val script = NoteScript(listOf(NoteBlock(displayScript = "plan the plan")), "plan the plan")
        io { repo.insertNote(NoteResponse(noteId = "n1", noteName = "Budget", script = script)) }

        val results = repo.searchNotes("plan", arrayOf(), "").await()!!
        assertEquals(1, results.size)
        assertEquals("n1", results[0].noteId)
        assertEquals(2, results[0].scriptMatchedCount)
    }

    @Test
    fun tempNoteIsCreatedUpdatedListedAndRemoved() {
        val id = "tempNoteId-1"
        io { repo.createTempNote(id, "Draft", "MEETING", "INIT", "RECORD", "", null) }
        io { repo.updateTempNote(id, noteName = "Renamed", recordingDuration = 5000L) }

        val stored = io { repo.getTempNoteSync(id) }!!
        assertEquals("Renamed" to 5000L, stored.tempNoteName to stored.recordingDuration)
        // getNotesWithTemp merges the temp note into the given list rows, and in UPDATED order it
        // comes before the saved row updated at 1000.
        assertEquals(listOf(id, "n1"), repo.getNotesWithTemp(listOf(listRow("n1", "Saved", 1000)), "ALL", "", 0, "UPDATED").await()?.map { it.noteId })

        io { repo.deleteTempNote(DataTestSupport.context, id) }
        assertNull(io { repo.getTempNoteSync(id) })
    }

    @Test
    fun foldersAndReceivedSharesAreCached() {
        io {
            repo.insertFolders(listOf(FolderList(folderName = "Work", folderId = "f1")))
            repo.insertReceivedShareNotes(listOf(
                ReceivedShareNoteList(noteName = "B", sharedId = "s1", createdDate = Date(1)),
                ReceivedShareNoteList(noteName = "A", sharedId = "s2", createdDate = Date(2)),
            ))
        }

        assertEquals(listOf("Work"), repo.getFolders().await()?.map { it.folderName })
        // NAME order returns A (s2) before B (s1), the reverse of the insertion order.
        assertEquals(listOf("s2", "s1"), repo.getReceivedShareNotes(0, 10, "NAME").await()?.map { it.sharedId })
        assertEquals(2, repo.getReceivedShareCount().await())
    }

    @Test
    fun logoutClearsNotesListsAndFolders() {
        io {
            repo.insertNote(NoteResponse(noteId = "n1", noteName = "Weekly"))
            repo.insertFolders(listOf(FolderList(folderId = "f1")))
        }

        // clearAll returns a Job; join waits for the clearing to finish before the reads.
        runBlocking { repo.clearAll().join() }

        assertNull(repo.getNoteResponseLive("n1").await())
        assertTrue(repo.getNoteList("ALL", "", 0, 10, "UPDATED").await()!!.isEmpty())
        assertEquals(0, repo.getFolderCount().await())
    }
}
