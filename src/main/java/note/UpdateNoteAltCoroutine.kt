package note

import java.util.Date

suspend fun NoteViewModel.updateNoteAlt(
    noteId: String,
    serviceId: String?,
    title: String?,
    script: String?,
    notedDate: ArrayList<Date>?,
    conversationModifiedDate: List<Date>?,
    duration: Long?,
    isTemporary: Boolean?
) {
    // No noteStatus is passed here, and duration is forwarded as conversationDuration.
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
