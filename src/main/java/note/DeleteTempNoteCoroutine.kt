/*
 * Runs the repository's temp-note deletion, which DeleteNoteCoroutine uses for tempNoteId-
 * prefixed IDs.
 */
package note

import android.content.Context

class DeleteTempNoteCoroutine(
    private val viewModel: NoteViewModel,
    private val context: Context,
    private val noteId: String
) {
    suspend operator fun invoke() {
        viewModel.repository.deleteTempNote(context, noteId)
    }
}
