/*
 * Performs one note update through viewModel.dataSource and publishes the outcome to the view
 * model. On a successful response that has contents, the contents go to noteResponseSource and
 * UpdateNoteSaveCoroutine runs on Dispatchers.Default. A success event chosen from the request and
 * response fields is then posted. A blank noteId, a failed response or any thrown exception goes
 * to the catch path instead. That path runs UpdateNoteCoroutine, posts tempNoteId and posts an
 * error chosen by which request fields were set.
 */
package app.newnote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class UpdateNoteLambda(private val noteId: String,
                       private val viewModel: NewNoteViewModel,
                       private val uploadType: String?,
                       private val conversationType: String?,
                       private val noteName: String?,
                       private val trash: Boolean?,
                       private val isForce: Boolean?,
                       private val date: Date?,
                       private val attendees: ArrayList<Attendee>?,
                       private val meetingTitle: String?,
                       private val memo: String?,
                       private val tempNoteId: String?,
                       private val dates: ArrayList<Date>?,
                       private val datesList: List<Date>?,
                       private val longValue: Long?
) {
    suspend fun invoke() {
        try {
            // A blank id is routed to the catch path, so the error path still runs even though no
            // request was sent.
            if(noteId.isBlank()) throw Exception()
            NeloLogger.info(viewModel.logTag, "[${viewModel.logTag} updateNote request] : noteId=$noteId, uploadType=$uploadType, conversationType=$conversationType, noteName=$noteName, trash=$trash")
            // A null date is sent as the current time.
            val response = viewModel.dataSource.updateNote(noteId, conversationType, noteName, isForce, date ?: Date(), uploadType, attendees, meetingTitle, memo, trash)
            AppLogger.debug(viewModel.logTag, "updateNote response = $response")
            if(response.isSuccessful) {
                NeloLogger.info(viewModel.logTag, "[${viewModel.logTag} updateNote success] : noteId=$noteId, uploadType=$uploadType, response.code=${response.code()}")
                // A successful response with a null body or null contents posts neither a success
                // event nor an error.
                response.body()?.let { response ->
                    AppLogger.debug(viewModel.logTag, "updateNote body = $response")
                    response.contents?.let {
                        viewModel.noteResponseSource.value = it
                        withContext(Dispatchers.Default) {
                            // withContext suspends until the save finishes, so the success event
                            // below is posted only after it completes.
                            UpdateNoteSaveCoroutine(
                                viewModel, it, tempNoteId, conversationType, noteName, uploadType, dates, datesList, longValue, trash
                            )()
                        }
                        // The first matching case wins. The trash case requires deletedFlag to be
                        // true and trash to equal it, so trash must be true. For example, with
                        // trash=false and a conversationType equal to the returned one, the result
                        // is SuccessConversationType.
                        viewModel.noteEventLiveData.value = when {
                            trash == it.deletedFlag && it.deletedFlag -> NewNoteViewModel.NoteSuccess.SuccessTrashNote
                            conversationType == it.conversationType -> NewNoteViewModel.NoteSuccess.SuccessConversationType
                            else -> NewNoteViewModel.NoteSuccess.SuccessUpdateNote
                        }
                    }
                }
            } else {
                if(response.code() != 200) {
                    val errorBody = response.errorBody()?.string()
                    // The error body is parsed as a MinuteResponse only to log its code, message
                    // and contents. The exception thrown below then sends control to the catch
                    // path.
                    val errorResponse = Gson().fromJson<MinuteResponse<Any>>(errorBody, object : TypeToken<MinuteResponse<Any>>() {}.type)
                    NeloLogger.error(viewModel.logTag, "[${viewModel.logTag}  updateNote error] : noteId=$noteId, response.code=${response.code()}, errorCode=${errorResponse.code}, message=${errorResponse.message}, contents=${errorResponse.contents}")
                    AppLogger.error(viewModel.logTag, "updateNote error response body = ${errorBody?.toJson2()}")
                    throw Exception("response is ${response.code()}, errorBody=${errorBody}")
                }
            }
        } catch(e : Exception) {
            e.printStackTrace()
            AppLogger.error("${viewModel.logTag}-updateNote-Exception-catched", "noteId=$noteId, uploadType=$uploadType, ${e.message}")
            NeloLogger.error(viewModel.logTag, "[${viewModel.logTag} updateNote Exception] : noteId=$noteId, uploadType=$uploadType, ${e.message}")
            withContext(Dispatchers.Default) {
                // Unlike the save coroutine, this one also receives noteId.
                UpdateNoteCoroutine(viewModel, tempNoteId, conversationType, noteName, uploadType, dates, datesList, longValue, trash, noteId)()
            }
            // tempNoteId is published before the error value.
            viewModel.tempNoteIdTrigger.value = tempNoteId
            // Error precedence is conversationType, then trash, then general. For example,
            // conversationType=null with trash=false yields ErrorTrashNote.
            if(conversationType != null)
                viewModel.noteErrorLiveData.value = NewNoteViewModel.NoteError.ErrorConversationType
            else {
                if(trash != null)
                    viewModel.noteErrorLiveData.value = NewNoteViewModel.NoteError.ErrorTrashNote
                else
                    viewModel.noteErrorLiveData.value = NewNoteViewModel.NoteError.ErrorUpdateNote
            }
        }
    }
}
