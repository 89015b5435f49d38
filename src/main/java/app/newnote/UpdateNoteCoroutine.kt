/*
 * Writes the requested note fields onto a local temp note through the view model's repository,
 * without touching any server note.
 */
package app.newnote

import java.util.Date

/**
 * After a failed note update, keeps the requested fields on the temp row so they are not lost.
 */
class UpdateNoteCoroutine(
    private val viewModel: NewNoteViewModel,
    private val tempNoteId: String?,
    private val conversationType: String?,
    private val noteName: String?,
    private val uploadType: String?,
    private val bookmarkList: ArrayList<Date>?,
    private val recordingStartedDateList: List<Date>?,
    private val recordingDuration: Long?,
    private val trash: Boolean?,
    private val noteId: String
) {
    suspend operator fun invoke() {
        // The row is found by tempNoteId, falling back to noteId; the fifth argument is always
        // passed as null.
        viewModel.noteRepository.updateTempNote(
            tempNoteId ?: noteId, conversationType, noteName, uploadType, null,
            bookmarkList, recordingStartedDateList, recordingDuration, deleteFlag = trash
        )
    }
}
