/*
 * Suspending wrapper that passes a note ID and its server response to the repository's createNote.
 */
package note

import com.naver.clova.minute.network.model.note.NoteResponse

class CreateNoteSaveCoroutine(
    private val viewModel: NoteViewModel,
    private val noteId: String,
    private val response: NoteResponse
) {
    suspend operator fun invoke() {
        viewModel.repository.createNote(noteId, response)
    }
}
