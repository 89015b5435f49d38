/*
 * Runs the repository's note deletion; DeleteNoteCoroutine calls it after the server confirms
 * deletion.
 */
package note

import android.content.Context

class DeleteNoteCleanupCoroutine(
    private val viewModel: NoteViewModel,
    private val context: Context,
    private val noteId: String
) {
    suspend operator fun invoke() {
        viewModel.repository.deleteNote(context, noteId)
    }
}
