/*
 * Writes SQLite files by hand in the version 1 schema under the names the app opens, then lets the
 * note repository open them so Room runs its migrations, and checks that notes, list rows, folders
 * and temp notes are still readable. DataTestSupport.setUp closes any open instances first, so the
 * repository opens these files rather than connections kept from earlier.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Databases written at version 1, the oldest the migrations handle, keep their rows on upgrade. */
@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationTest {

    @Before
    fun setUp() = DataTestSupport.setUp()

    private fun writeVersion1(name: String, vararg sql: String) {
        // getDatabasePath points into the databases directory, which may not exist yet, so its
        // parent is created first.
        val file = DataTestSupport.context.getDatabasePath(name).apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            sql.forEach { db.execSQL(it) }
            // Setting the version writes SQLite's user_version, which is what Room reads to decide
            // which migrations to run, here every one from version 1.
            db.version = 1
        }
    }

    @Test
    fun notesAndTempNotesSurviveUpgradeFromVersion1() {
        writeVersion1(
            "note.db",
            "CREATE TABLE noteResponse (noteId TEXT PRIMARY KEY, createdDate INTEGER, noteName TEXT, master TEXT, " +
                "attendeeList TEXT, script TEXT, memoList TEXT, lastMemo TEXT, extractedKeywordList TEXT)",
            "INSERT INTO noteResponse VALUES ('n1', 1000, 'Kickoff', '{\"masterName\":\"me\"}', '[]', " +
                "'{\"blockList\":[],\"firstBlock\":\"\"}', '[]', '{}', '[]')",
            "CREATE TABLE noteList (noteId TEXT PRIMARY KEY, createdDate INTEGER, updatedDate INTEGER, noteName TEXT, deletedFlag INTEGER)",
            "INSERT INTO noteList VALUES ('n1', 1000, 5000, 'Kickoff', 0)",
            "INSERT INTO noteList VALUES ('n2', 2000, NULL, 'Draft', 0)",
            "CREATE TABLE folderList (folderId TEXT PRIMARY KEY, folderName TEXT, folderList TEXT)",
            "INSERT INTO folderList VALUES ('f1', 'Work', '[]')",
        )
        writeVersion1(
            "tempNote.db",
            "CREATE TABLE tempNote (userId TEXT, tempNoteId TEXT PRIMARY KEY, tempNoteName TEXT, tempBookmarkList TEXT, recordingStartedDateList TEXT)",
            "INSERT INTO tempNote VALUES ('${DataTestSupport.USER_ID}', 'tempNoteId-1', 'Recording', '[]', '[]')",
        )

        val repo = NoteRepository(DataTestSupport.context)

        assertEquals("me", repo.getNoteResponseLive("n1").await()?.master?.masterName)
        // A missing updatedDate stays NULL, so that note sorts after the dated one.
        assertEquals(listOf("n1", "n2"), repo.getNoteList("ALL", "", 0, 10, "UPDATED").await()?.map { it.noteId })
        assertEquals(listOf("Work"), repo.getFolders().await()?.map { it.folderName })
        // The synchronous temp-note read runs on Dispatchers.IO, off the main thread, as Room
        // requires.
        assertNotNull(runBlocking(Dispatchers.IO) { repo.getTempNoteSync("tempNoteId-1") })
    }
}
