package note

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toPrettyJson
import app.healthcheck.UploadException
import kotlinx.coroutines.Dispatchers
import java.net.HttpURLConnection
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import note.NoteViewModel.NoteErrorEvent
import note.NoteViewModel.NoteSuccessEvent
import note.NoteViewModel.TempNoteAction
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

class UpdateNoteCoroutine(
    private val noteId: String,
    private val viewModel: NoteViewModel,
    private val conversationType: String?,
    private val label: String?,
    private val flag: Boolean?,
    private val date: Date?,
    private val content: String?,
    private val attendees: ArrayList<Attendee>?,
    private val memo: String?,
    private val script: String?,
    private val trashFlag: Boolean?,
    private val dates1: ArrayList<Date>?,
    private val dates2: List<Date>?,
    private val time: Long?
) {
    /**
     * The catch order matters: HttpException and UploadException are both Exceptions and must be
     * caught before the generic handler, which runs a different local update.
     */
    suspend fun invokeSuspend(scope: CoroutineScope) {
        try {
            // Temporary notes are not on the server yet and are handled locally
            if (noteId.startsWith("tempNoteId-")) {
                AppLogger.instance.debug(viewModel.tag, "updateNote tempNote : noteId=$noteId")
                // Temporary ids are routed through the UploadException handler below, so the local
                // update and the temp-note action share that path instead of calling the server.
                throw UploadException()
            } else {
                handleResponse(
                    scope,
                    viewModel.apiOf.updateNote(
                    noteId, conversationType,
                    label,
                    flag,
                    date,
                    content,
                    attendees,
                    memo,
                    script,
                    trashFlag
                )
                )
            }
        } catch (e3: HttpException) {
            AppLogger.instance.error(
                "NoteViewModel-updateNote-catched",
                "${e3.code()} : ${e3.message()} : ${e3.response()}"
            )
            if (this.conversationType != null) {
                viewModel.errorEventLiveData.value =
                    NoteErrorEvent.ErrorConversationType
            } else {
                viewModel.errorEventLiveData.value =
                    NoteErrorEvent.ErrorUpdateNote
            }
        } catch (e: UploadException) {
            AppLogger.instance.error(
                "NoteViewModel-updateNote-catched",
                e.message.toString()
            )
            // join() makes the local update finish before tempNoteUpdate() posts its action, so
            // observers never see the action ahead of the stored change.
            scope.launch(
                Dispatchers.IO,
                block = UpdateNoteAltCoroutine(
                    viewModel,
                    noteId,
                    conversationType,
                    label,
                    content,
                    dates1,
                    dates2,
                    time,
                    trashFlag
                )
            ).join()
            tempNoteUpdate()
        } catch (e2: Exception) {
            AppLogger.instance.error(
                "NoteViewModel-updateNote-catched",
                e2.message.toString()
            )
            // Any other failure still applies the change locally through UpdateNoteLastCoroutine
            // and waits for it before posting the error event.
            scope.launch(
                Dispatchers.IO,
                block = UpdateNoteLastCoroutine(
                    viewModel,
                    noteId,
                    conversationType,
                    label,
                    content,
                    dates1,
                    dates2,
                    time,
                    trashFlag
                )
            ).join()
            // Conversation type takes precedence over trash. Only a general update also publishes
            // the note id.
            if (this.conversationType != null) {
                viewModel.errorEventLiveData.value =
                    NoteErrorEvent.ErrorConversationType
                return
            } else if (this.trashFlag != null) {
                viewModel.errorEventLiveData.value =
                    NoteErrorEvent.ErrorTrashNote
                return
            } else {
                viewModel.errorEventLiveData.value =
                    NoteErrorEvent.ErrorUpdateNote
                viewModel.createdNoteIdLiveData.value = noteId
            }
        }
    }

    private suspend fun handleResponse(scope: CoroutineScope, response: Response<MinuteResponse<NoteResponse>>) {
        AppLogger.instance.debug(viewModel.tag, "updateNote response = $response")

        if (response.isSuccessful) {
            var body = response.body()
            AppLogger.instance.debug(viewModel.tag, "updateNote body = $body")
            // A null body or null contents ends the call without posting any event.
            if (body == null) return

            val noteResponse = body.contents ?: return

            // The local success work is joined before noteLiveData changes, so observers read the
            // note after it has been stored.
            scope.launch(
                Dispatchers.IO,
                block = UpdateNoteSuccessCoroutine(
                    viewModel,
                    noteResponse,
                    trashFlag,
                    noteId,
                    conversationType,
                    label,
                    content,
                    dates1,
                    dates2,
                    time
                )
            ).join()

            viewModel.noteLiveData.value = noteResponse

            viewModel.noteEventLiveData.value =
                when {
                    // Checked in order: the trash result first, then the conversation type, and
                    // otherwise a general update. A null trashFlag never equals the Boolean
                    // deletedFlag, so only trash requests reach the first branch.
                    trashFlag == noteResponse.deletedFlag -> {
                        if (noteResponse.deletedFlag) {
                            // 노트 휴지통 이동 성공
                            NoteSuccessEvent.SuccessTrashNote
                        } else {
                            // 노트 휴지통 복구 성공
                            NoteSuccessEvent.SuccessRestoreNote
                        }
                    }
                    conversationType == noteResponse.conversationType -> {
                        // 화자 성공
                        NoteSuccessEvent.SuccessConversationType
                    }
                    else -> {
                        // 노트 일반적인 업데이트 성공
                        NoteSuccessEvent.SuccessUpdateNote
                    }
                }
        } else {
            if (response.code() != HttpURLConnection.HTTP_OK) {
                val errorResponse: ResponseBody? = response.errorBody()
                // The error body can be read only once, so the string is kept for both the parse
                // and the log.
                val string = errorResponse?.string()
                val minuteResponse =
                    Gson().fromJson<MinuteResponse<Any>>(string, object :
                        TypeToken<MinuteResponse<Any>>() {}.type)
                NeloLogger.error(
                    viewModel.tag,
                    "updateNote(), noteId=${noteId}, response.code=${response.code()}, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}"
                )
                AppLogger.instance.error(
                    viewModel.tag,
                    "updateNote error response body = ${string?.toPrettyJson()}"
                )
                // Trash requests get dedicated events for two server codes and return early. Any
                // other code falls through to the generic mapping.
                if (this.trashFlag != null) {
                    if (minuteResponse.code == 4011) {
                        viewModel.errorEventLiveData.value = NoteErrorEvent.ErrorTrashUploadingNote
                        return
                    } else if (minuteResponse.code == 4400) {
                        viewModel.errorEventLiveData.value = NoteErrorEvent.ErrorTrashNote
                        return
                    }
                }
                if (this.conversationType != null) {
                    viewModel.errorEventLiveData.value =
                        NoteErrorEvent.ErrorConversationType
                } else if (response.code() == 409 && minuteResponse.code == 4972) {
                    viewModel.errorEventLiveData.value =
                        NoteErrorEvent.ErrorTrashedConflict
                } else {
                    viewModel.errorEventLiveData.value = NoteErrorEvent.ErrorUpdateNote
                }
            }
        }
    }

    /**
     * Mirrors the success precedence for notes that exist only locally: conversation type first,
     * then trash or restore, then a general update.
     */
    private fun tempNoteUpdate() {
        AppLogger.instance.debug(
            viewModel.tag,
            "tempNoteUpdate() : conversationType=$conversationType : trash=$trashFlag"
        )
        when {
            conversationType != null -> {
                viewModel.tempNoteActionLiveData.value =
                    TempNoteAction.TempConversationType
            }
            this.trashFlag != null -> {
                // The smart cast to Boolean holds because trashFlag is a private val checked just
                // above.
                if (this.trashFlag) {
                    viewModel.tempNoteActionLiveData.value =
                        TempNoteAction.TempTrashNote
                } else {
                    viewModel.tempNoteActionLiveData.value =
                        TempNoteAction.TempRestoreNote
                }
            }
            else -> {
                viewModel.tempNoteActionLiveData.value =
                    TempNoteAction.TempUpdateNote
                // tempNoteIdLiveData is set only for a general update, not for conversation-type
                // or trash actions.
                viewModel.tempNoteIdLiveData.value = noteId
            }
        }
    }
}
