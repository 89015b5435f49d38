/*
 * Suspending wrapper that stores a fetched note response through the repository's insertNote.
 */
package note

import com.naver.clova.minute.network.model.note.NoteResponse

class GetNoteSaveCoroutine(
    private val viewModel: NoteViewModel,
    private val response: NoteResponse
) {
    suspend operator fun invoke() {
        viewModel.repository.insertNote(response)
    }
}
