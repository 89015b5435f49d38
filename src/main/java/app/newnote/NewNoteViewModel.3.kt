package app.newnote

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import com.naver.clova.minute.utils.StringUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Loads and deletes notes through dataSource, mirrors them in noteRepository and reports results
 * through LiveData. Each call runs in viewModelScope, so pending work stops when that scope is
 * cancelled.
 */
class NewNoteViewModel {

    /**
     * Every path, including both catches, ends in endDataLoading to match the startDataLoading
     * below.
     */
    fun getNote(noteId: String?) {
        startDataLoading()
        viewModelScope.launch {
            try {
                // A null id is sent as an empty string rather than skipping the request.
                val response = dataSource.loadNote(noteId ?: "")
                if (response.isSuccessful) {
                    // A missing body is turned into an exception so it lands in the general catch
                    // and reports an unknown error.
                    val body = response.body() ?: throw NullPointerException()
                    if (body.code == 0 && body.contents != null) {
                        // A missing meta code is passed on as -1. Any code other than META or
                        // NEW_NOTE throws NoteException, which reports an invalid parameter.
                        when (MetaCode.from(body.contents.metaData?.metaCode ?: -1)) {
                            MetaCode.META, MetaCode.NEW_NOTE -> {
                                val noteResponse = body.contents.note ?: throw NullPointerException()
                                val tx = body.contents.transcript ?: ""
                                // The pending temp-upload state is kept only while an upload is
                                // counted and this response is for the temp note. Otherwise it is
                                // reset so a different note never inherits it.
                                if (uploadTempVersion == 0 || noteResponse.id != tempNoteId) {
                                    uploadTempVersion = 0
                                    uploadNoteSnapshot = null
                                }
                                updateNote(noteResponse)
                                withContext(Dispatchers.IO) {
                                    noteRepository.insertNote(noteResponse)
                                }
                                // Status is compared by enum name, because the response carries it
                                // as a string.
                                when (noteResponse.status) {
                                    NoteStatus.FAILED.name -> {
                                        updateTranscript(noteId, tx)
                                    }
                                    NoteStatus.PROCESSING.name -> {
                                        _errorStateEvent.value = ErrorState.ServerErrorProcessing
                                    }
                                    else -> {
                                        // Matches noteId against tempNoteId by equality. The temp
                                        // note takes its transcript from the temp path and is not
                                        // saved through saveTranscript.
                                        when (noteId) {
                                            tempNoteId -> {
                                                updateTempTranscript(tx)
                                                noteRepository.insertNote(convertNoteResponseToNote(noteResponse = noteResponse))
                                            }
                                            else -> {
                                                updateTranscript(noteId, tx)
                                                val result = saveTranscript(noteId, body)
                                                if (result) {
                                                    // If a save succeeds while the screen shows
                                                    // NOTE_FAILED, the note is loaded again, which
                                                    // starts a fresh loading cycle.
                                                    if (_uiType.value == UIType.NOTE_FAILED) {
                                                        getNote(noteId)
                                                    }
                                                } else {
                                                    updateLiveDataState(uiType = UIType.NOTE_FAILED)
                                                }
                                            }
                                        }
                                    }
                                }

                                endDataLoading()
                            }
                            else -> throw NoteException()
                        }
                    } else {
                        when {
                            body.isPlanLimitExceed() -> _errorStateEvent.value = ErrorState.ServerErrorPlanLimitExceed
                            body.isFileNotCreated() -> _errorStateEvent.value = ErrorState.ServerErrorFileNotCreated
                            body.isUnknownError() -> _errorStateEvent.value = ErrorState.ServerErrorUnknown
                            else -> if (noteId != tempNoteId) updateNote(null)
                        }
                        endDataLoading()
                    }
                } else {
                    if (response.code() == 200) {
                        throw Exception()
                    }
                    val errorBody = response.errorBody()?.string()
                    // The anonymous TypeToken keeps the generic MinuteResponse<Any> type, which
                    // erasure would otherwise lose. If the error body is absent, Gson returns null
                    // and the call below fails into the general catch.
                    val errorResponse = Gson().fromJson<MinuteResponse<Any>>(
                        errorBody,
                        object : TypeToken<MinuteResponse<Any>>() {}.type
                    )
                    if (errorResponse.invalidParameter()) {
                        updateNoteIfSelectedHomeAlbumNote(context = context, noteId = noteId)
                    }
                    _errorStateEvent.value = errorResponse.toErrorState()
                    endDataLoading()
                }
            } catch (e: NoteException) {
                _errorStateEvent.value = ErrorState.ServerErrorInvalidParameter
                endDataLoading()
            } catch (e: Exception) {
                _errorStateEvent.value = ErrorState.ServerErrorUnknown
                endDataLoading()
            }
        }
    }

    private fun deleteNote(context: Context, noteId: String, isPrivate: Boolean?, tempNoteId: String) {
        viewModelScope.launch {
            try {
                // An empty id never reaches the server. The catch below then removes only the
                // local temp note.
                if (StringUtils2.isEmpty(noteId)) {
                    throw Exception()
                }

                NeloLogger.debug(TAG, "[$TAG deleteNote request] : noteId=$noteId, uploadType=RECORDING")
                val response = dataSource.updateNoteForce(noteId, isPrivate)
                AppLogger.instance.debug(TAG, "deleteNote() response = $response")
                if (response.isSuccessful) {
                    NeloLogger.debug(TAG, "[$TAG deleteNote success] : noteId=$noteId, uploadType=RECORDING, response.code=${response.code()}")
                    val body = response.body()
                    AppLogger.instance.debug(TAG, "deleteNote body = $body")

                    // Local copies are removed only after the server accepts the request, so a
                    // failed call leaves them in place.
                    withContext(Dispatchers.IO) {
                        noteRepository.deleteTempByNoteId(context, noteId)
                        noteRepository.deleteTempNote(context, tempNoteId)
                        noteRepository.deleteNote(context, noteId)
                    }

                    noteEventLiveData.value = NoteSuccess.SuccessDeleteNote
                } else {
                    if (response.code() != 200) {
                        val errorBody = response.errorBody()?.string()
                        val errorResponse = Gson().fromJson<MinuteResponse<Any>>(
                            errorBody,
                            object : TypeToken<MinuteResponse<Any>>() {}.type
                        )
                        AppLogger.instance.error(
                            TAG,
                            "deleteNote error - noteId=$noteId, uploadType=RECORDING, " +
                                    "errorCode=${errorResponse.code}, message=${errorResponse.message}, " +
                                    "contents=${errorResponse.contents}"
                        )
                        NeloLogger.error(
                            TAG,
                            "[$TAG deleteNote error] : noteId=$noteId, uploadType=RECORDING, " +
                                    "errorCode=${errorResponse.code}, message=${errorResponse.message}, " +
                                    "contents=${errorResponse.contents}"
                        )
                        noteErrorLiveData.value = NoteError.ErrorDeleteNote
                    }
                }
            } catch (e: HttpException) {
                AppLogger.instance.error(
                    "$TAG-deleteNote-HttpException-catched",
                    "noteId=$noteId, uploadType=RECORDING, code=${e.code()}, message=${e.message()}, response=${e.response()}"
                )
                NeloLogger.error(
                    TAG,
                    "[$TAG deleteNote HttpException] : noteId=$noteId, uploadType=RECORDING, " +
                            "code=${e.code()}, message=${e.message()}, response=${e.response()}"
                )
                noteErrorLiveData.value = NoteError.ErrorDeleteNote
            } catch (e: Exception) {
                AppLogger.instance.error("$TAG-deleteNote-Exception-catched", "noteId=$noteId, uploadType=RECORDING, ${e.message}")
                NeloLogger.error(TAG, "[$TAG deleteNote Exception] : noteId=$noteId, uploadType=RECORDING, ${e.message}")
                // With an empty id nothing was sent, so only the temp note is cleared. A non-empty
                // id keeps every local copy after a failure.
                if (StringUtils2.isEmpty(noteId)) {
                    withContext(Dispatchers.IO) {
                        noteRepository.deleteTempNote(context, tempNoteId)
                    }
                }
                noteErrorLiveData.value = NoteError.ErrorDeleteNote
            }
        }
    }

    private fun deleteDeviceNote(context: Context, noteId: String, deviceSn: String = "") {
        viewModelScope.launch {
            try {
                if (StringUtils2.isEmpty(noteId)) {
                    throw Exception()
                }

                NeloLogger.debug(TAG, "[$TAG deleteDeviceNote request] : noteId=$noteId")
                val response = dataSource.resetNote(noteId)

                AppLogger.instance.debug(TAG, "deleteDeviceNote response = $response")

                if (response.isSuccessful) {
                    NeloLogger.debug(TAG, "[$TAG deleteDeviceNote success] : noteId=$noteId, response.code=${response.code()}")
                    val body = response.body()
                    AppLogger.instance.debug(TAG, "deleteNote body = $body")

                    withContext(Dispatchers.IO) {
                        noteRepository.deleteTempByNoteId(context, noteId)
                        noteRepository.deleteTempNote(context, deviceSn)
                        noteRepository.deleteNote(context, noteId)
                    }
                    noteEventLiveData.value = NoteSuccess.SuccessDeleteDeviceNote
                } else {
                    // Leaves without posting any event.
                    if (response.code() == 200) {
                        return@launch
                    }
                    val errorBody = response.errorBody()?.string()
                    val errorResponse = Gson().fromJson<MinuteResponse<Any>>(
                        errorBody,
                        object : TypeToken<MinuteResponse<Any>>() {}.type
                    )

                    NeloLogger.error(
                        TAG,
                        "[$TAG deleteDeviceNote error] : noteId=$noteId, " +
                            "errorCode=${errorResponse.code}, message=${errorResponse.message}, " +
                            "contents=${errorResponse.contents}"
                    )

                    AppLogger.instance.error(
                        TAG,
                        "deleteDeviceNote error response body = ${errorBody?.toJson2()}"
                    )

                    // On code 4400 the local copies are purged just as on success, while the error
                    // event is still posted.
                    if (errorResponse.code == 4400) {
                        withContext(Dispatchers.IO) {
                            noteRepository.deleteTempByNoteId(context, noteId)
                            noteRepository.deleteTempNote(context, deviceSn)
                            noteRepository.deleteNote(context, noteId)
                        }
                    }

                    noteErrorLiveData.value = NoteError.ErrorDeleteDeviceNote
                }
            } catch (e: Exception) {
                AppLogger.instance.error("$TAG-deleteDeviceNote-Exception-catched", "noteId=$noteId, ${e.message}")
                NeloLogger.error(TAG, "[$TAG deleteDeviceNote Exception] : noteId=$noteId, ${e.message}")
                noteErrorLiveData.value = NoteError.ErrorDeleteDeviceNote
            }
        }
    }

    private val TAG = NewNoteViewModel::class.java.simpleName
}
