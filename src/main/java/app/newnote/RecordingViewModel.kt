/*
 * Runs the server calls for one recording session (create, status and timer update, delete with a
 * duration, bookmark posting, device recording start and stop, recognition language change)
 * through MinuteRepository, each in its own viewModelScope coroutine. Each outcome is reported as
 * an enum value on successLiveData or errorLiveData, while bookmark contents and the chosen
 * language go to their own LiveData fields. When a delete or bookmark call throws and a dateString
 * was given, the data is first written to the local temp note through NoteRepository on the IO
 * dispatcher. The methods do not wait for one another and nothing orders them. Because a LiveData
 * holds only its last value, an observer that is not active sees only the latest outcome.
 */
package app.newnote

import com.naver.clova.minute.utils.StringUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.database.NoteRepository
import app.prefs.EncryptedAppPrefs
import api.MinuteRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.bookmark.PostBookmark
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.util.ArrayList
import java.util.Date

/**
 * The NoteRepository is used only by the fallback writes in the generic catch branches of
 * deleteRecording and postBookmark. The network side is reached through apiService.
 */
class RecordingViewModel(private val noteDBRepository: NoteRepository) : ViewModel() {
    private val logTag = "RecordingViewModel"
    /**
     * Created on first use, so the repository is built only when a call is first made, and each
     * ViewModel instance gets its own.
     */
    private val apiService: MinuteRepository by lazy { MinuteRepository() }

    /**
     * Set only by postBookmark, and only when a successful response carries non-null contents of
     * type PostBookmark.
     */
    val bookmarkLiveData = MutableLiveData<PostBookmark>()
    val successLiveData = MutableLiveData<RecordingSuccess>()
    val errorLiveData = MutableLiveData<RecordingError>()
    /**
     * Seeded once at construction from the user info stored in EncryptedAppPrefs, and null when no
     * user info is stored. It changes afterwards only after a successful
     * updateDeviceRecognitionLanguage.
     */
    val languageLiveData = MutableLiveData<RecognitionLanguage?>(EncryptedAppPrefs.getUserInfo()?.getRecognitionLanguageType())

    /**
     * One value per call, so an observer of successLiveData can tell which request finished from
     * the value alone.
     */
    enum class RecordingSuccess {
        SuccessPostRecording,
        SuccessUpdateRecording,
        SuccessDeleteRecording,
        SuccessPostBookmark,
        SuccessPostDeviceRecording,
        SuccessDeleteDeviceRecording,
        SuccessDeviceLanguageChange
    }

    /**
     * Mirrors RecordingSuccess one to one. Every failure path of a method, whether a bad id, a
     * non-2xx code or a thrown exception, posts that method's single value, so the cause is seen
     * only in the logs.
     */
    enum class RecordingError {
        ErrorPostRecording,
        ErrorUpdateRecording,
        ErrorDeleteRecording,
        ErrorPostBookmark,
        ErrorPostDeviceRecording,
        ErrorDeleteDeviceRecording,
        ErrorDeviceLanguageChange
    }

    /**
     * These subclasses capture the generic type MinuteResponse<Any> for Gson, which cannot read a
     * generic type from a plain class literal. All four yield the same Type and are used only to
     * parse error bodies.
     */
    private class PostRecordingResponseType : TypeToken<MinuteResponse<Any>>()
    private class UpdateRecordingResponseType : TypeToken<MinuteResponse<Any>>()
    private class DeleteRecordingResponseType : TypeToken<MinuteResponse<Any>>()
    private class PostBookmarkResponseType : TypeToken<MinuteResponse<Any>>()

    fun postRecording(noteId: String, startDate: String) {
        viewModelScope.launch {
            try {
                NeloLogger.info(logTag, "[${logTag} postRecording request] : noteId=${noteId}")
                // An empty id posts the error and ends the coroutine without any network call or
                // entry to the catch branches.
                if (StringUtils.isEmpty(noteId)) {
                    errorLiveData.value = RecordingError.ErrorPostRecording
                    return@launch
                }

                val response = apiService.createNoteWithStartDate(noteId, startDate)
                AppLogger.instance.debug(logTag, "postRecording response = $response")

                // Retrofit's isSuccessful is true for codes 200 to 299, so the body is logged and
                // the success value is posted without inspecting its contents.
                if (response.isSuccessful) {
                    NeloLogger.info(logTag, "[${logTag} postRecording success] : noteId=${noteId}, response.code=${response.code()}")
                    val body = response.body()
                    AppLogger.instance.debug(logTag, "postRecording body = $body")
                    successLiveData.value = RecordingSuccess.SuccessPostRecording
                } else if (response.code() != 200) {
                    // errorBody may be absent, and Gson returns null for a null string. Casting
                    // that null to the non-null MinuteResponse then throws, as does malformed
                    // JSON. Either exception lands in the generic catch, which still posts
                    // ErrorPostRecording.
                    val error = response.errorBody()?.string()
                    val minuteResponse = Gson().fromJson(error, PostRecordingResponseType().type) as MinuteResponse<*>
                    NeloLogger.error(logTag, "[${logTag} postRecording error] : noteId=${noteId}, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}")
                    AppLogger.instance.error(logTag, "postRecording error response body = ${error?.toJson2()}")
                    errorLiveData.value = RecordingError.ErrorPostRecording
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                AppLogger.instance.error("${logTag}-postRecording-HttpException-catched", "${e.code()} : ${e.message()} : ${e.response()}")
                NeloLogger.error(logTag, "[${logTag} postRecording HttpException] : noteId=${noteId}, code=${e.code()}, message=${e.message()}, response=${e.response()}")
                errorLiveData.value = RecordingError.ErrorPostRecording
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.instance.error("${logTag}-postRecording-Exception-catched", e.message.toString())
                NeloLogger.error(logTag, "[${logTag} postRecording Exception] : noteId=${noteId}, ${e.message}")
                errorLiveData.value = RecordingError.ErrorPostRecording
            }
        }
    }

    /**
     * Same flow as postRecording. timer and recordingStatus are passed to the repository unchanged
     * and appear only in the logs.
     */
    fun updateRecording(noteId: String, timer: Int, recordingStatus: String) {
        viewModelScope.launch {
            try {
                NeloLogger.info(logTag, "[${logTag} updateRecording request] : noteId=${noteId}, recordingStatus=${recordingStatus}")
                if (StringUtils.isEmpty(noteId)) {
                    errorLiveData.value = RecordingError.ErrorUpdateRecording
                    return@launch
                }

                val response = apiService.updateRecording(noteId, timer, recordingStatus)
                AppLogger.instance.debug(logTag, "updateRecording response = $response")

                if (response.isSuccessful) {
                    NeloLogger.info(logTag, "[${logTag} updateRecording success] : noteId=${noteId}, recordingStatus=${recordingStatus}, response.code=${response.code()}")
                    val body = response.body()
                    AppLogger.instance.debug(logTag, "updateRecording body = $body")
                    successLiveData.value = RecordingSuccess.SuccessUpdateRecording
                } else if (response.code() != 200) {
                    val error = response.errorBody()?.string()
                    val minuteResponse = Gson().fromJson(error, UpdateRecordingResponseType().type) as MinuteResponse<*>
                    NeloLogger.error(logTag, "[${logTag} updateRecording error] : noteId=${noteId}, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}")
                    AppLogger.instance.error(logTag, "updateRecording error response body = ${error?.toJson2()}")
                    errorLiveData.value = RecordingError.ErrorUpdateRecording
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                AppLogger.instance.error("${logTag}-updateRecording-HttpException-catched", "${e.code()} : ${e.message()} : ${e.response()}")
                NeloLogger.error(logTag, "[${logTag} updateRecording HttpException] : noteId=${noteId}, code=${e.code()}, message=${e.message()}, response=${e.response()}")
                errorLiveData.value = RecordingError.ErrorUpdateRecording
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.instance.error("${logTag}-updateRecording-Exception-catched", e.message.toString())
                NeloLogger.error(logTag, "[${logTag} updateRecording Exception] : noteId=${noteId}, ${e.message}")
                errorLiveData.value = RecordingError.ErrorUpdateRecording
            }
        }
    }

    /**
     * Unlike postRecording, an empty id throws here, so it takes the generic catch and its local
     * fallback. For example, noteId "" with dateString "D" and duration 120 skips the server,
     * writes 120L into the temp note keyed by "D", then posts ErrorDeleteRecording.
     */
    fun deleteRecording(noteId: String, dateString: String? = null, duration: Int) {
        viewModelScope.launch {
            try {
                NeloLogger.info(logTag, "[${logTag} deleteRecording request] : noteId=${noteId}, duration=${duration}")
                if (StringUtils.isEmpty(noteId)) {
                    throw Exception()
                }

                val response = apiService.deleteRecording(noteId, duration)
                AppLogger.instance.debug(logTag, "deleteRecording response = $response")

                if (response.isSuccessful) {
                    NeloLogger.info(logTag, "[${logTag} deleteRecording success] : noteId=${noteId}, duration=${duration}, response.code=${response.code()}")
                    val body = response.body()
                    AppLogger.instance.debug(logTag, "deleteRecording body = $body")
                    successLiveData.value = RecordingSuccess.SuccessDeleteRecording
                } else if (response.code() != 200) {
                    val error = response.errorBody()?.string()
                    val minuteResponse = Gson().fromJson(error, DeleteRecordingResponseType().type) as MinuteResponse<*>
                    NeloLogger.error(logTag, "[${logTag} deleteRecording error] : noteId=${noteId}, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}")
                    AppLogger.instance.error(logTag, "deleteRecording error response body = ${error?.toJson2()}")
                    errorLiveData.value = RecordingError.ErrorDeleteRecording
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                AppLogger.instance.error("${logTag}-deleteRecording-HttpException-catched", "${e.code()} : ${e.message()} : ${e.response()}")
                NeloLogger.error(logTag, "[${logTag} deleteRecording HttpException] : noteId=${noteId}, code=${e.code()}, message=${e.message()}, response=${e.response()}")
                errorLiveData.value = RecordingError.ErrorDeleteRecording
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.instance.error("${logTag}-deleteRecording-Exception-catched", e.message.toString())
                NeloLogger.error(logTag, "[${logTag} deleteRecording Exception] : noteId=${noteId}, ${e.message}")
                // Keep the duration in the local note when the server call fails
                dateString?.let {
                    // The database write runs off the main thread. Because withContext suspends
                    // until it finishes, the error value is posted only after the local save
                    // completes.
                    withContext(Dispatchers.IO) {
                        // Arguments are positional: the first is the temp note key and the eighth
                        // is the duration widened to Long. Every other slot is null.
                        noteDBRepository.updateTempNote(
                            dateString,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            duration.toLong(),
                            null,
                            null,
                            null,
                            null,
                            null
                        )
                    }
                }
                // The coroutine resumes on viewModelScope's main dispatcher after withContext,
                // which is why setting value directly is allowed here.
                errorLiveData.value = RecordingError.ErrorDeleteRecording
            }
        }
    }

    /**
     * Follows deleteRecording's pattern: an empty id throws into the generic catch, so the
     * bookmark times are saved locally when dateString is present.
     */
    fun postBookmark(noteId: String, dateString: String? = null, bookmarkTimeList: ArrayList<Date>) {
        viewModelScope.launch {
            try {
                NeloLogger.info(logTag, "[${logTag} postBookmark request] : noteId=${noteId}, bookmarkTimeList=${bookmarkTimeList.toString()}")
                if (StringUtils.isEmpty(noteId)) {
                    throw Exception()
                }

                val response = apiService.postBookmark(noteId, bookmarkTimeList)
                AppLogger.instance.debug(logTag, "postBookmark response = $response")

                if (response.isSuccessful) {
                    NeloLogger.info(logTag, "[${logTag} postBookmark() success] : noteId=${noteId}, response.code=${response.code()}")
                    val body = response.body()
                    AppLogger.instance.debug(logTag, "postBookmark body = $body")
                    // A null body or null contents leaves bookmarkLiveData untouched, yet success
                    // is still posted below. If contents is not a PostBookmark, the cast throws
                    // and the generic catch saves locally and posts the error instead.
                    body?.let {
                        val bookmarkResponse = it.contents as PostBookmark?
                        AppLogger.instance.debug(logTag, "postBookmark contents = $bookmarkResponse")
                        bookmarkResponse?.let { bookmark ->
                            bookmarkLiveData.value = bookmark
                        }
                    }
                    successLiveData.value = RecordingSuccess.SuccessPostBookmark
                } else if (response.code() != 200) {
                    val error = response.errorBody()?.string()
                    val minuteResponse = Gson().fromJson(error, PostBookmarkResponseType().type) as MinuteResponse<*>
                    NeloLogger.error(logTag, "[${logTag} postBookmark error] : noteId=${noteId}, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}")
                    AppLogger.instance.error(logTag, "NewNote postBookmark() error response body = ${error?.toJson2()}")
                    errorLiveData.value = RecordingError.ErrorPostBookmark
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                AppLogger.instance.error("${logTag}-postBookmark-HttpException-catched", "${e.code()} : ${e.message()} : ${e.response()}")
                NeloLogger.error(logTag, "[${logTag} postBookmark HttpException] : noteId=${noteId}, code=${e.code()}, message=${e.message()}, response=${e.response()}")
                errorLiveData.value = RecordingError.ErrorPostBookmark
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.instance.error("RecordingViewModel-postBookmark-Exception-catched", e.message.toString())
                NeloLogger.error(logTag, "[${logTag} postBookmark Exception] : noteId=${noteId}, ${e.message}")
                // Keep the bookmarks in the local note when the server call fails
                dateString?.let {
                    withContext(Dispatchers.IO) {
                        // The caller's list is passed as the sixth argument after the key, and all
                        // other slots are null.
                        noteDBRepository.updateTempNote(
                            dateString,
                            null,
                            null,
                            null,
                            null,
                            bookmarkTimeList,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        )
                    }
                }
                // As in deleteRecording, this is posted on the main thread after the IO write
                // returns.
                errorLiveData.value = RecordingError.ErrorPostBookmark
            }
        }
    }

    /**
     * There is no empty-id check and no error-body parsing. Any non-2xx code and any exception,
     * HttpException included, map to ErrorPostDeviceRecording without logging the cause.
     */
    fun postDeviceRecording(noteId: String) {
        viewModelScope.launch {
            try {
                val response = apiService.postDeviceRecording(noteId)
                AppLogger.instance.debug(logTag, "postDeviceRecording response = $response")

                if (response.isSuccessful) {
                    successLiveData.value = RecordingSuccess.SuccessPostDeviceRecording
                } else {
                    errorLiveData.value = RecordingError.ErrorPostDeviceRecording
                }
            } catch (e: Exception) {
                errorLiveData.value = RecordingError.ErrorPostDeviceRecording
            }
        }
    }

    /**
     * isDone is forwarded as is, and failures are handled exactly as in postDeviceRecording.
     */
    fun deleteDeviceRecording(noteId: String, isDone: Boolean) {
        viewModelScope.launch {
            try {
                val response = apiService.deleteDeviceRecording(noteId, isDone)
                AppLogger.instance.debug(logTag, "deleteDeviceRecording response = $response")

                if (response.isSuccessful) {
                    successLiveData.value = RecordingSuccess.SuccessDeleteDeviceRecording
                } else {
                    errorLiveData.value = RecordingError.ErrorDeleteDeviceRecording
                }
            } catch (e: Exception) {
                errorLiveData.value = RecordingError.ErrorDeleteDeviceRecording
            }
        }
    }

    /**
     * The enum constant's name string is what gets sent to translateNote.
     */
    fun updateDeviceRecognitionLanguage(noteId: String, language: RecognitionLanguage) {
        viewModelScope.launch {
            try {
                val response = apiService.translateNote(noteId, language.name)
                AppLogger.instance.debug(logTag, "updateDeviceRecognitionLanguage response = $response")

                if (response.isSuccessful) {
                    // The language is set before the success value, so an observer reacting to
                    // SuccessDeviceLanguageChange that reads languageLiveData.value already sees
                    // the new language. On failure the previous language stays.
                    languageLiveData.value = language
                    successLiveData.value = RecordingSuccess.SuccessDeviceLanguageChange
                } else {
                    errorLiveData.value = RecordingError.ErrorDeviceLanguageChange
                }
            } catch (e: Exception) {
                errorLiveData.value = RecordingError.ErrorDeviceLanguageChange
            }
        }
    }
}
