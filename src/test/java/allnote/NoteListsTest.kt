package allnote

import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.NetTestSupport.newNote
import app.database.NoteRepository
import app.folder.FolderViewModel
import app.search.SearchNoteListViewModel
import backend.BackendRule
import com.naver.clova.minute.network.model.folder.FolderList
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.network.model.search.SearchNote
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The view models behind all notes, folder notes and search, over the app's repositories. */
@RunWith(RobolectricTestRunner::class)
class NoteListsTest {
    @get:Rule val backend = BackendRule()
    private val api = MinuteRepository()
    private lateinit var repository: NoteRepository

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
        // The repository is built after sign-in, so it uses the context and tokens that setUp
        // prepared.
        repository = NoteRepository(NetTestSupport.context)
    }

    /**
     * Returns the names of the first page of up to 20 rows for the given filter, folder and sort
     * key. It waits for the first posted result.
     */
    private fun listNames(filter: String, folderId: String, sortKey: String): List<String> {
        val vm = NoteListViewModel(repository)
        var rows: List<NoteList>? = null
        // observeForever is needed because a test has no lifecycle owner. The observer stays
        // attached for the rest of the test.
        vm.noteListResult.observeForever { rows = it }
        vm.fetchNoteList(filter, folderId, sortKey, 20)
        idleUntil { rows != null }
        return rows!!.map { it.noteName }
    }

    @Test
    fun allNotesAreSortedByName() {
        newNote("Bravo")
        newNote("Alpha")

        // NOTENAME sorts by name in ascending order, so "Alpha" comes first even though it was
        // created second.
        assertEquals(listOf("Alpha", "Bravo"), listNames("ALL", "", "NOTENAME"))
    }

    @Test
    fun folderIsCreatedRenamedListsItsNotesAndIsDeleted() {
        val vm = FolderViewModel(repository)
        var folders: List<FolderList> = emptyList()
        vm.folderListMerged.observeForever { folders = it }

        vm.createFolder("Team")
        idleUntil { folders.any { it.folderName == "Team" } }
        // single fails the test if the folder name came back more than once.
        val folderId = folders.single { it.folderName == "Team" }.folderId

        val id = newNote("Weekly")
        // Only the folder id and a timestamp are set; the other nulls leave the note's fields as
        // they are, and the call moves the note into the folder.
        runBlocking { api.updateNote(id, null, null, null, Date(), null, null, folderId, null, null) }
        assertEquals(listOf("Weekly"), listNames("FOLDER", folderId, "UPDATED"))

        vm.updateFolderName(folderId, "Board")
        idleUntil { folders.any { it.folderName == "Board" } }

        // The last wait passes only once the merged folder list no longer holds the id.
        vm.deleteFolder(NetTestSupport.context, folderId)
        idleUntil { folders.none { it.folderId == folderId } }
    }

    @Test
    fun folderNameInUseIsRefusedOnCreateAndRename() {
        val vm = FolderViewModel(repository)
        var folders: List<FolderList> = emptyList()
        vm.folderListMerged.observeForever { folders = it }
        vm.createFolder("Team")
        vm.createFolder("Board")
        idleUntil { folders.map { it.folderName }.containsAll(listOf("Team", "Board")) }

        val errors = mutableListOf<FolderViewModel.FolderError>()
        // The error observer is attached after both folders exist, so it counts only the two
        // refusals below.
        vm.errorEvent.observeForever { errors += it }

        vm.createFolder("Team")
        idleUntil { errors.size == 1 }
        // Renaming Board to an existing name must raise the same error as creating one.
        vm.updateFolderName(folders.single { it.folderName == "Board" }.folderId, "Team")
        idleUntil { errors.size == 2 }
        assertEquals(List(2) { FolderViewModel.FolderError.ErrorDuplicatedFolderName }, errors)
    }

    @Test
    fun notesAreSearchedByKeyword() {
        newNote("Budget review")
        newNote("Lunch")
        val vm = SearchNoteListViewModel(repository)
        var found: List<SearchNote>? = null
        vm.noteList.observeForever { found = it }

        // The keyword is lower case while the note name is capitalised, so a hit shows the search
        // ignores case.
        vm.searchNoteList(0, "budget", arrayOf("MYNOTE"), "")
        // The test treats the keyword reaching the view model as the sign that the search has
        // finished.
        idleUntil { vm.keyword.value == "budget" }

        assertEquals(1, found!!.size)
        // The result wraps the matched words in em tags, which are stripped before the name is
        // compared.
        assertEquals("Budget review", found!![0].noteName?.replace(Regex("</?em>"), ""))
    }
}
