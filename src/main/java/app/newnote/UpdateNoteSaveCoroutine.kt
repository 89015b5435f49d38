/*
 * Saves the note the server returned, then copies the same requested fields onto the matching temp
 * note with the server id attached.
 */
package app.newnote

import com.naver.clova.minute.network.model.note.NoteResponse
import java.util.Date

/**
 * After a successful note update, stores the returned note and mirrors the updated fields onto
 * its temp row, linking the row to the server note id.
 */
class UpdateNoteSaveCoroutine(
    private val viewModel: NewNoteViewModel,
    private val note: NoteResponse,
    private val tempNoteId: String?,
    private val conversationType: String?,
    private val noteName: String?,
    private val uploadType: String?,
    private val bookmarkList: ArrayList<Date>?,
    private val recordingStartedDateList: List<Date>?,
    private val recordingDuration: Long?,
    private val trash: Boolean?
) {
    suspend operator fun invoke() {
        // Runs first; the temp row, keyed by tempNoteId or else note.noteId, is written only after
        // this save returns without throwing.
        viewModel.noteRepository.updateNote(note, trash)
        viewModel.noteRepository.updateTempNote(
            tempNoteId ?: note.noteId, conversationType, noteName, uploadType, null,
            bookmarkList, recordingStartedDateList, recordingDuration, note.noteId, trash
        )
    }
}
