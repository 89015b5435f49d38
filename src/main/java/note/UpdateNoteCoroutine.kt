/*
 * Stores a server note response and then mirrors the edits into the temp-note record.
 * repository.updateNote runs first, then updateTempNote with the response's noteStatus and
 * conversationDuration sent as recordingDuration.
 */
package note

import com.naver.clova.minute.network.model.note.NoteResponse
import java.util.Date

suspend fun NoteViewModel.updateNoteCoroutine (
    noteResponse: NoteResponse,
    deleteFlag: Boolean?,
    noteId : String,
    conversationType: String?,
    noteName: String?,
    uploadType: String?,
    bookmarkList: ArrayList<Date>?,
    recordingStartedDateList: List<Date>?,
    conversationDuration: Long?
) {
    repository.updateNote(noteResponse, deleteFlag)

    // Being sequential suspend calls, this starts only after updateNote has returned.
    repository.updateTempNote(
        noteId,
        conversationType,
        noteName,
        uploadType,
        noteStatus = noteResponse.noteStatus,
        bookmarkList = bookmarkList,
        recordingStartedDateList = recordingStartedDateList,
        recordingDuration = conversationDuration,
        deleteFlag = deleteFlag
    )
}
