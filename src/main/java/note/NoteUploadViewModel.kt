/*
 * Drives the server-side steps that follow a note's audio upload: it cancels processing for an
 * upload, requests speech recognition, and polls recognition progress. Each public method launches
 * a coroutine in viewModelScope, calls NoteUploadRepository, and publishes the outcome through
 * four LiveData fields that observers read. On success the note id and a new UploadState are set;
 * on failure an UploadError is set, and a non-2xx body is parsed with Gson into MinuteResponse for
 * logging. The repository is built on first use, and NoteRepository is read only by postScript to
 * look up the note's language.
 */
package note

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import api.NoteUploadRepository
import app.config.AudioSpeaker
import app.database.NoteRepository
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The DB repository comes in through the constructor, while the network repository is created
 * internally, so only the former can be supplied from outside.
 */
class NoteUploadViewModel(noteDBRepository: NoteRepository) : ViewModel() {

    private val logTag: String = "NoteUploadViewModel"

    private val noteDbRepository = noteDBRepository

    /**
     * The repository is not constructed until a method first touches apiService, which delegates
     * to this Lazy.
     */
    private val apiLazy = lazy {
        NoteUploadRepository()
    }

    private val apiService by apiLazy

    /**
     * Each field starts with a defined value (empty id, 0 progress, None state and error), so an
     * observer gets a value even before any request has run.
     */
    private val noteId = MutableLiveData("")
    private val progress = MutableLiveData(0)
    private val uploadState = MutableLiveData(UploadState.None)
    private val uploadError = MutableLiveData(UploadError.None)

    /**
     * The getters expose the MutableLiveData itself, so callers can write to it as well as observe
     * it; the methods below also write through these getters.
     */
    fun getNoteId(): MutableLiveData<String> {
        return noteId
    }

    fun getProgress(): MutableLiveData<Int> {
        return progress
    }

    fun getUploadState(): MutableLiveData<UploadState> {
        return uploadState
    }

    fun getUploadError(): MutableLiveData<UploadError> {
        return uploadError
    }

    /**
     * The methods here set only UploadDelete, RequestRecognize, RequestRecognizeComplete,
     * WaitingRecognition, WaitingRecognitionDelayed, Recognizing and RecognizeComplete; None is
     * the initial value.
     */
    enum class UploadState {
        None,
        Uploading,
        UploadComplete,
        UploadDelete,
        RequestRecognize,
        RequestRecognizeComplete,
        WaitingRecognition,
        WaitingRecognitionDelayed,
        Recognizing,
        RecognizeComplete;

        companion object {
            /**
             * Returns true for exactly five states and false for null and all others. For example,
             * RequestRecognizeComplete gives false even though postScript sets it between
             * RequestRecognize and the polled states.
             */
            fun isRecognitionActive(state: UploadState?): Boolean {
                return state == RequestRecognize
                    || state == Recognizing
                    || state == RecognizeComplete
                    || state == WaitingRecognition
                    || state == WaitingRecognitionDelayed
            }
        }
    }

    /**
     * These methods set UploadDeleteFailed, RequestScriptFailed, RecognizingQuotaEmpty and
     * ScriptProgressFailed, and postScript and getScriptProgress reset the error to None when they
     * start.
     */
    enum class UploadError {
        None,
        RecordingFailed,
        UploadFailed,
        UploadDeleteFailed,
        LowDataModeUploadFailed,
        RequestScriptFailed,
        ScriptProgressFailed,
        RecognizingQuotaEmpty,
    }

    /**
     * Calls requestProcessing for the note; a 2xx response publishes the id and UploadDelete, and
     * every other outcome sets UploadDeleteFailed. Unlike the other two methods, it does not clear
     * uploadError first, so an earlier error stays visible until overwritten.
     */
    fun deleteUploadingStatus(noteId: String) {
        viewModelScope.launch {
            try {
                NeloLogger.info(
                    logTag,
                    "[$logTag deleteUploadingStatus request] : " +
                        "noteId=$noteId"
                )

                val response = apiService.requestProcessing(noteId)

                AppLogger.instance.debug(
                    logTag,
                    "deleteUploadingStatus response = $response"
                )

                if (response.isSuccessful) {
                    NeloLogger.info(
                        logTag,
                        "[$logTag deleteUploadingStatus success] : " +
                            "noteId=$noteId, " +
                            "response.code=${response.code()}"
                    )

                    // LiveData.setValue notifies observers synchronously on the main thread, so
                    // setting the id first means a state observer already sees the matching id.
                    getNoteId().value = noteId
                    getUploadState().value = UploadState.UploadDelete
                } else if (response.code() != 200) {
                    // A response error body can be read only once, so it is kept as a string to be
                    // both parsed and logged.
                    val errorBodyString = response.errorBody()?.string()
                    // The anonymous TypeToken subclass preserves the generic argument of
                    // MinuteResponse<Any>, which Gson would otherwise lose to erasure.
                    val errorResponse: MinuteResponse<Any> = Gson().fromJson(
                        errorBodyString,
                        DeleteUploadingStatusResponseType().type
                    )

                    NeloLogger.error(
                        logTag,
                        "[$logTag deleteUploadingStatus error] : " +
                            "noteId=$noteId, " +
                            "response.code=${response.code()}, " +
                            "errorCode=${errorResponse.code}, " +
                            "message=${errorResponse.message}, " +
                            "contents=${errorResponse.contents}"
                    )
                    AppLogger.instance.error(
                        logTag,
                        "deleteUploadingStatus error response body = ${errorBodyString?.toJson2()}"
                    )
                    getUploadError().value = UploadError.UploadDeleteFailed
                }
            } catch (e: HttpException) {
                // HttpException is caught before the general Exception so its status code and
                // response can go into the log line; both paths end in the same error value.
                AppLogger.instance.error("NoteUploadViewModel-deleteUploadingStatus-catched", e.run { "${code()} : ${message()} : ${response()}" })
                getUploadError().value = UploadError.UploadDeleteFailed
            } catch (e: Exception) {
                AppLogger.instance.error("NoteUploadViewModel-deleteUploadingStatus-catched", e.message.toString())
                // Handle other types of exceptions
                getUploadError().value = UploadError.UploadDeleteFailed
            }
        }
    }

    /**
     * Holds the generic type used to parse the error body in deleteUploadingStatus.
     */
    private class DeleteUploadingStatusResponseType : TypeToken<MinuteResponse<Any>>() {}

    fun postScript(noteId: String, uploadType: String) {
        viewModelScope.launch {
            try {
                // The old error is cleared and RequestRecognize is published before any I/O, so
                // observers see the request as started even while the DB read is pending.
                getUploadError().value = UploadError.None
                getUploadState().value = UploadState.RequestRecognize

                // The temp-note lookup runs on the IO dispatcher to keep the DB off the main
                // thread; if it returns null, language is sent as null.
                val tempNote = withContext(Dispatchers.IO) {
                    noteDbRepository.getTempNote(noteId)
                }

                NeloLogger.info(
                    logTag,
                    "[$logTag postScript request] : " +
                        "noteId=$noteId, tempNote=$tempNote, uploadType=$uploadType"
                )

                AppLogger.instance.debug(
                    logTag,
                    "postScript noteId=$noteId, tempNote=$tempNote, uploadType=$uploadType"
                )

                // The speaker range always comes from AUDIO_SPEAKER_NONE, so no per-note speaker
                // count is sent with this request.
                val response = apiService.updateSpeakers(
                    noteId = noteId,
                    speakerMin = AudioSpeaker.AUDIO_SPEAKER_NONE.speakerMin,
                    speakerMax = AudioSpeaker.AUDIO_SPEAKER_NONE.speakerMax,
                    language = tempNote?.language,
                )

                AppLogger.instance.debug(
                    logTag,
                    "postScript response = $response"
                )

                if (response.isSuccessful) {
                    NeloLogger.info(
                        logTag,
                        "[$logTag postScript success] : " +
                            "noteId=$noteId, " +
                            "uploadType=$uploadType, " +
                            "response.code=${response.code()}"
                    )
                    getNoteId().value = noteId
                    // Marks the request as accepted; the later recognition states come only from
                    // getScriptProgress.
                    getUploadState().value = UploadState.RequestRecognizeComplete
                } else if (response.code() != 200) {
                    val errorBodyBodyString = response.errorBody()?.string()
                    val errorResponse: MinuteResponse<Any> = Gson().fromJson(
                        errorBodyBodyString,
                        PostScriptResponseType().type
                    )

                    NeloLogger.error(
                        logTag,
                        "[$logTag postScript error] : " +
                            "noteId=$noteId, " +
                            "uploadType=$uploadType, " +
                            "response.code=${response.code()}, " +
                            "errorCode=${errorResponse.code}, " +
                            "message=${errorResponse.message}, " +
                            "contents=${errorResponse.contents}"
                    )
                    AppLogger.instance.error(
                        logTag,
                        "postScript error response body = ${errorBodyBodyString?.toJson2()}"
                    )
                    // The error code in the parsed body picks the error: 4130 gives
                    // RecognizingQuotaEmpty, and any other code gives RequestScriptFailed.
                    getUploadError().value =
                        if (errorResponse.code == 4130) {
                            UploadError.RecognizingQuotaEmpty
                        } else {
                            UploadError.RequestScriptFailed
                        }
                }
            } catch (e: HttpException) {
                AppLogger.instance.error("NoteUploadViewModel-postScript-catched", e.run { "${code()} : ${message()} : ${response()}" })
                // Network or parsing failures never map to the quota error, only to
                // RequestScriptFailed.
                getUploadError().value = UploadError.RequestScriptFailed
            } catch (e: Exception) {
                AppLogger.instance.error("NoteUploadViewModel-postScript-catched", e.message.toString())
                // Handle other types of exceptions
                getUploadError().value = UploadError.RequestScriptFailed
            }
        }
    }

    /**
     * Holds the generic type used to parse the error body in postScript.
     */
    private class PostScriptResponseType : TypeToken<MinuteResponse<Any>>() {}

    /**
     * Performs a single poll and maps the server's status to UploadState; repeating the call is up
     * to the caller.
     */
    fun getScriptProgress(
        noteId: String,
    ) {
        viewModelScope.launch {
            try {
                getUploadError().value = UploadError.None

                val response = apiService.getScriptProgress(noteId)

                AppLogger.instance.debug(
                    logTag,
                    "getScriptProgress response = $response"
                )

                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.instance.debug(
                        logTag,
                        "getScriptProgress body = $body"
                    )

                    // If the body or its contents is null, nothing is published: state, progress
                    // and id keep their old values and no error is set.
                    body?.also {
                        val contents = body.contents
                        AppLogger.instance.debug(
                            logTag,
                            "getScriptProgress contents = $contents"
                        )

                        contents?.also {
                            getNoteId().value = noteId

                            // Progress is published before the status is checked, so it updates
                            // even when errCode reports a failure.
                            getProgress().value = contents.progress.toInt()

                            AppLogger.instance.debug(
                                logTag,
                                "getScriptProgress status = ${contents.status}"
                            )

                            // A nonzero errCode takes precedence over status; the error is set and
                            // uploadState is left unchanged.
                            if (contents.errCode != 0) {
                                getUploadError().value = UploadError.RequestScriptFailed

                                NeloLogger.error(
                                    logTag,
                                    "getScriptProgress(), noteId=$noteId, " +
                                        "script-progress errCode=${contents.errCode}"
                                )
                            } else {
                                // Both conditions are required: progress 100 with status DONE
                                // gives RecognizeComplete, while progress 90 with status DONE
                                // falls through to the final else and gives WaitingRecognition.
                                if (contents.progress.toInt() == 100 && contents.status == "DONE") {
                                    getUploadState().value = UploadState.RecognizeComplete
                                } else if (contents.status == "WAITING_RECOGNITION") {
                                    // A DELAYED queue maps to WaitingRecognitionDelayed for both
                                    // WAITING_RECOGNITION and RECOGNIZING, and only the delayed
                                    // case is logged to NeloLogger.
                                    if (contents.recognitionQueue == "DELAYED") {
                                        val status = UploadState.WaitingRecognitionDelayed
                                        getUploadState().value = status

                                        NeloLogger.info(
                                            logTag,
                                            "getScriptProgress(), noteId=$noteId, " +
                                                "script-progress status=$status"
                                        )
                                    } else {
                                        getUploadState().value = UploadState.WaitingRecognition
                                    }
                                } else if (contents.status == "RECOGNIZING") {
                                    if (contents.recognitionQueue == "DELAYED") {
                                        val status = UploadState.WaitingRecognitionDelayed
                                        getUploadState().value = status

                                        NeloLogger.info(
                                            logTag,
                                            "getScriptProgress(), noteId=$noteId, " +
                                                "script-progress status=$status"
                                        )
                                    } else {
                                        // RECOGNIZING on a queue that is not DELAYED, including a
                                        // null queue, gives Recognizing.
                                        getUploadState().value = UploadState.Recognizing
                                    }
                                } else {
                                    // Any unrecognized status, including DONE below 100, is
                                    // treated as still waiting.
                                    getUploadState().value = UploadState.WaitingRecognition
                                }
                            }
                        }
                    }
                } else if (response.code() != 200) {
                    val errorBodyString = response.errorBody()?.string()
                    val errorResponse: MinuteResponse<Any> = Gson().fromJson(
                        errorBodyString,
                        GetScriptProgressResponseType().type
                    )

                    NeloLogger.error(
                        logTag,
                        "[$logTag getScriptProgress error] : " +
                            " noteId=$noteId, " +
                            "response.code=${response.code()}, " +
                            "errorCode=${errorResponse.code}, " +
                            "message=${errorResponse.message}, " +
                            "contents=${errorResponse.contents}"
                    )
                    AppLogger.instance.error(
                        logTag,
                        "getScriptProgress error response body = ${errorBodyString?.toJson2()}"
                    )
                    // This sets ScriptProgressFailed, which is separate from the
                    // RequestScriptFailed that the errCode check above sets.
                    getUploadError().value = UploadError.ScriptProgressFailed
                }
            } catch (e: HttpException) {
                AppLogger.instance.error("NoteUploadViewModel-getScriptProgress-catched", e.run { "${code()} : ${message()} : ${response()}" })
                getUploadError().value = UploadError.ScriptProgressFailed
            } catch (e: Exception) {
                AppLogger.instance.error("NoteUploadViewModel-getScriptProgress-catched", e.message.toString())
                // Handle other types of exceptions
                getUploadError().value = UploadError.ScriptProgressFailed
            }
        }
    }

    /**
     * Holds the generic type used to parse the error body in getScriptProgress.
     */
    private class GetScriptProgressResponseType : TypeToken<MinuteResponse<Any>>() {}

}
