/*
 * Checks the new-note view model against the test backend: creating a recording note stores a temp
 * row linked to the server note, and deleting it with the temp id removes that row. The view model
 * comes from its factory with the real repository, and its events are collected into a list the
 * test waits on.
 */
package app.newnote

import api.NetTestSupport
import api.NetTestSupport.idleUntil
import app.config.BaseApplication
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import backend.BackendRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.naver.clova.minute.network.model.auth.English
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NewNoteViewModelTest {
    @get:Rule val backend = BackendRule()
    private lateinit var repository: NoteRepository
    private lateinit var vm: NewNoteViewModel
    private val events = mutableListOf<NewNoteViewModel.NoteSuccess>()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
        repository = NoteRepository(NetTestSupport.context)
        vm = NoteViewModelFactory(BaseApplication.instance, repository).create(NewNoteViewModel::class.java)
        vm.noteEventLiveData.observeForever { events += it }
        // Observed with an empty lambda so this LiveData is active while the test reads its value.
        vm.noteResponseLiveData.observeForever { }
    }

    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun recordingNoteIsCreatedWithItsTempRowAndCancelledAgain() {
        // A nanoTime suffix makes the temp id unique within the JVM run.
        val tempId = "tempNoteId-" + System.nanoTime()
        vm.startNewNote(tempId, English)
        vm.createNote(tempId, "Standup", "", "", Date(), "RECORDING")
        // Success is reported as an event, so the test waits for SuccessCreateNote before reading
        // the note id.
        idleUntil { NewNoteViewModel.NoteSuccess.SuccessCreateNote in events }

        val noteId = vm.noteResponseLiveData.value!!.noteId
        val temp = io { repository.getTempNoteSync(tempId) }!!
        assertEquals(noteId, temp.realNoteId)
        assertEquals("Standup", temp.tempNoteName)
        assertEquals("RECORDING", temp.uploadType)

        vm.deleteNote(NetTestSupport.context, noteId, tempId, true)
        idleUntil { NewNoteViewModel.NoteSuccess.SuccessDeleteNote in events }
        assertNull(io { repository.getTempNoteSync(tempId) })
    }
}
