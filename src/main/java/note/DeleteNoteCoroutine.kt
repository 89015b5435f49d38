/*
 * Deletes one note and reports the result through the view model's success and error events.
 * Temporary IDs are removed through the repository without a server call. Other IDs go to the
 * delete API, and on success the repository cleanup runs on the IO dispatcher. Failures become
 * error events, and server code 4011 gets its own event.
 */
package note

import android.content.Context

import com.google.gson.Gson
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.withContext

import note.NoteViewModel.NoteErrorEvent
import note.NoteViewModel.NoteSuccessEvent

import retrofit2.HttpException

/**
 * isUploading is handed unchanged to the delete API call and may be null.
 */
class DeleteNoteCoroutine(
    private val noteId: String,
    private val viewModel: NoteViewModel,
    private val isUploading: Boolean?,
    private val context: Context
) {
    suspend operator fun invoke() {
        try {
            // An ID such as "tempNoteId-7" takes the repository temp-note path, while "abc123"
            // goes to the server.
            if (noteId.startsWith("tempNoteId-")) {
                withContext(Dispatchers.IO) {
                    DeleteTempNoteCoroutine(viewModel, context, noteId).invoke()
                }
            } else {
                val response = viewModel.apiOf.deleteNote(noteId, isUploading)
                AppLogger.instance.debug(viewModel.tag, "deleteNote response = $response")
                // Only a 2xx response runs local cleanup, and the success event is posted after
                // that cleanup finishes.
                if (response.isSuccessful) {
                    val resp = response.body()
                    AppLogger.instance.debug(viewModel.tag, "deleteNote body = $resp")
                    withContext(Dispatchers.IO) {
                        DeleteNoteCleanupCoroutine(viewModel, context, noteId).invoke()
                    }
                } else {
                    if (response.code() != 200) {
                        val errorDesc = response.errorBody()?.string()
                        // An empty error body makes Gson return null, and malformed JSON makes it
                        // throw, so either case ends in the generic catch below as
                        // ErrorDeleteNote.
                        val errorResponse = Gson().fromJson<MinuteResponse<Any>>(errorDesc, DeleteNoteResponseTypeToken().type)
                        NeloLogger.logError(viewModel.tag, "deleteNote(), noteId=$noteId, response.code=${response.code()}, errorCode=${errorResponse.code}, message=${errorResponse.message}, contents=${errorResponse.contents}")
                        AppLogger.instance.error(viewModel.tag, "deleteNote error response body = ${errorDesc?.toJson2()}")
                        // 4011: the note is still being uploaded
                        if (errorResponse.code == 4011) {
                            viewModel.errorEventLiveData.setValue(NoteErrorEvent.ErrorDeleteUploadingNote)
                            return
                        }
                        viewModel.errorEventLiveData.setValue(NoteErrorEvent.ErrorDeleteNote)
                    }
                    // Every failure path returns here, so SuccessDeleteNote below is not posted
                    // after an error.
                    return
                }
            }
            viewModel.noteEventLiveData.setValue(NoteSuccessEvent.SuccessDeleteNote)
        } catch (e: HttpException) {
            AppLogger.instance.error("NoteViewModel-deleteNote-catched", "${e.code()} : ${e.message()} : ${e.response()}")
            viewModel.errorEventLiveData.setValue(NoteErrorEvent.ErrorDeleteNote)
        } catch (e: Exception) {
            AppLogger.instance.error("NoteViewModel-deleteNote-catched", e.message.toString())
            viewModel.errorEventLiveData.setValue(NoteErrorEvent.ErrorDeleteNote)
        }
    }
}
