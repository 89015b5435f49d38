package note

import java.util.Date

suspend fun NoteViewModel.updateNoteLast(
    noteId: String,
    serviceId: String?,
    title: String?,
    script: String?,
    notedDate: ArrayList<Date>?,
    conversationModifiedDate: List<Date>?,
    duration: Long?,
    isTemporary: Boolean?,
) {
    // This is the same call as in updateNoteAlt: no noteStatus, and duration is sent as
    // conversationDuration.
    repository.updateTempNote(
        noteId,
        serviceId,
        title,
        script,
        bookmarkList = notedDate,
        recordingStartedDateList = conversationModifiedDate,
        recordingDuration = duration,
        deleteFlag = isTemporary
    )
}
