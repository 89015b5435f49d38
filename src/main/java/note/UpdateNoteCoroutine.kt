package note

import com.naver.clova.minute.network.model.note.NoteResponse
import java.util.Date

/**
 * There are two repository writes in this order: the whole response first, then the individual
 * fields. noteStatus is always taken from noteResponse.
 */
suspend fun NoteViewModel.updateNoteCoroutine (
    noteResponse: NoteResponse,
    isTemporary: Boolean?,
    noteId : String,
    serviceId: String?,
    title: String?,
    script: String?,
    notedDate: ArrayList<Date>?,
    conversationModifiedDate: List<Date>?,
    conversationDuration: Long?
) {
    repository.updateNote(noteResponse, isTemporary)

    repository.updateTempNote(
        noteId,
        serviceId,
        title,
        script,
        noteStatus = noteResponse.noteStatus,
        bookmarkList = notedDate,
        recordingStartedDateList = conversationModifiedDate,
        recordingDuration = conversationDuration,
        deleteFlag = isTemporary
    )
}
