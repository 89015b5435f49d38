/*
 * Drives NoteViewModel against the test backend and the local note database. It covers opening,
 * trashing, restoring, deleting, renaming and moving a note, the error for an unknown id, and
 * notes that exist only on the device. setUp signs in, builds the view model on a NoteRepository,
 * and records every value of its note, event and error LiveData into lists through observeForever.
 * awaitEvent waits for one success event and then clears the list, so a later wait cannot be met
 * by an older event of the same kind.
 */
package note

import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.NetTestSupport.newNote
import app.database.NoteRepository
import app.healthcheck.formatNowIso
import backend.BackendRule
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.note.NoteResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import note.NoteViewModel.NoteErrorEvent
import note.NoteViewModel.NoteSuccessEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoteViewModelTest {
    @get:Rule val backend = BackendRule()
    private val api = MinuteRepository()
    private lateinit var repository: NoteRepository
    private lateinit var vm: NoteViewModel
    private val notes = mutableListOf<NoteResponse?>()
    private val events = mutableListOf<NoteSuccessEvent>()
    private val errors = mutableListOf<NoteErrorEvent>()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
        repository = NoteRepository(NetTestSupport.context)
        vm = NoteViewModel(repository)
        // observeForever needs no lifecycle owner, and these observers stay for the whole test.
        vm.noteMediator.observeForever { notes += it }
        vm.noteEventLiveData.observeForever { events += it }
        vm.errorEventLiveData.observeForever { errors += it }
    }

    private fun awaitEvent(event: NoteSuccessEvent) {
        idleUntil { event in events }
        events.clear()
    }

    @Test
    fun noteIsOpenedTrashedRestoredAndDeletedForGood() {
        val id = newNote("Weekly")

        // The note loaded by resetHighlights arrives through noteMediator.
        vm.resetHighlights(id)
        idleUntil { notes.lastOrNull()?.noteId == id }
        assertEquals("Weekly", notes.last()!!.noteName)

        // Each update passes the updatedDate from the latest note value.
        vm.updateNote(id, notes.last()!!.updatedDate, isTrash = true)
        awaitEvent(NoteSuccessEvent.SuccessTrashNote)
        assertEquals(true, notes.last()!!.deletedFlag)

        vm.updateNote(id, notes.last()!!.updatedDate, isTrash = false)
        awaitEvent(NoteSuccessEvent.SuccessRestoreNote)
        assertEquals(false, notes.last()!!.deletedFlag)

        // delete for good, from the trash
        vm.updateNote(id, notes.last()!!.updatedDate, isTrash = true)
        awaitEvent(NoteSuccessEvent.SuccessTrashNote)
        vm.deleteNote(NetTestSupport.context, id)
        awaitEvent(NoteSuccessEvent.SuccessDeleteNote)
        // Afterwards the backend answers 400 for the deleted note's detail.
        assertEquals(400, runBlocking { api.getNoteDetail(id).code() })
    }

    @Test
    fun noteIsRenamedAndMovedToAFolder() {
        val id = newNote("Draft")
        val folderId = runBlocking {
            // postFolder answers with the whole folder list, so the new folder is picked out by
            // its name.
            api.postFolder(formatNowIso(), "Team").body()!!.contents!!.folderList.single { it.folderName == "Team" }.folderId
        }

        // No note date is passed here, while the folder move carries its own date.
        vm.updateNote(id, null, noteName = "Minutes", folderId = folderId, folderUpdatedDate = formatNowIso())
        awaitEvent(NoteSuccessEvent.SuccessUpdateNote)

        // the move screen waits for noteMediator to report the chosen folder
        assertEquals(folderId, notes.last()!!.folderId)
        // The rename is checked on the backend, not only in noteMediator.
        assertEquals("Minutes", runBlocking { api.getNoteDetail(id).body()!!.contents!!.noteName })
    }

    @Test
    fun unknownNoteReportsAnErrorAndOpensNothing() {
        vm.resetHighlights("no-such-note")
        idleUntil { errors.isNotEmpty() }

        assertEquals(listOf(NoteErrorEvent.ErrorGetNote), errors)
        // Apart from the error, no note value is emitted at all.
        assertEquals(emptyList<NoteResponse?>(), notes)
    }

    @Test
    fun noteNotYetUploadedIsOpenedAndDeletedOnTheDevice() {
        // The note exists only in the local database, under an id the backend does not know.
        val id = "tempNoteId-1"
        // The call blocks on Dispatchers.IO, so the note exists before the view model looks it up.
        runBlocking(Dispatchers.IO) { repository.createTempNote(id, "Offline", "MEETING", "INIT", "RECORD", "", null) }
        val temps = mutableListOf<TempNote?>()
        // Local notes come through tempNoteMediator, not noteMediator.
        vm.tempNoteMediator.observeForever { temps += it }

        vm.resetHighlights(id)
        idleUntil { temps.lastOrNull()?.tempNoteId == id }

        vm.deleteNote(NetTestSupport.context, id)
        awaitEvent(NoteSuccessEvent.SuccessDeleteNote)
        // After the delete, getTempNoteSync must find no local row.
        assertNull(runBlocking(Dispatchers.IO) { repository.getTempNoteSync(id) })
    }
}
