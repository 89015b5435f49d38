/*
 * Passes the edited note fields straight to repository.updateTempNote, sending duration as
 * recordingDuration. noteStatus is not passed, so updateTempNote uses its default for it;
 * updateNoteAlt makes the same call.
 */
package note

import java.util.Date

suspend fun NoteViewModel.updateNoteLast(
    noteId: String,
    conversationType: String?,
    noteName: String?,
    uploadType: String?,
    bookmarkList: ArrayList<Date>?,
    recordingStartedDateList: List<Date>?,
    duration: Long?,
    deleteFlag: Boolean?,
) {
    repository.updateTempNote(
        noteId,
        conversationType,
        noteName,
        uploadType,
        bookmarkList = bookmarkList,
        recordingStartedDateList = recordingStartedDateList,
        recordingDuration = duration,
        deleteFlag = deleteFlag
    )
}
