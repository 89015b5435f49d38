/*
 * Holds the sharing state of one note for a screen and fetches, creates, updates and deletes it
 * through MinuteRepository, each call in its own coroutine on viewModelScope. Most public methods
 * call the repository, copy the response contents into elsaRex or userList when present, and
 * report the outcome through state. An unsuccessful reply or a thrown exception becomes an error
 * value of ShareState instead. All five methods write to the one state LiveData, so observers tell
 * the operations apart only by the enum value. Calls are independent and may overlap, and
 * whichever finishes last sets the values observers see.
 */
package note

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.MinuteRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.network.model.share.SharedSession
import com.naver.clova.minute.network.model.share.SharedUser
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.toJson2
import kotlinx.coroutines.launch

class ShareViewModel : ViewModel() {
    private val tag = "ShareViewModel"

    /**
     * Built on first use, so constructing the ViewModel does no repository work, and every method
     * shares this one instance.
     */
    private val repository by lazy { MinuteRepository() }

    /**
     * Holds the latest share returned by load, create or update, and code 4400 in loadElsaRex sets
     * it to null; deleteElsaRex leaves it unchanged.
     */
    val elsaRex = MutableLiveData<ElsaRex?>()

    /**
     * One stream for the outcome of every operation. LiveData does not skip equal values, so two
     * failing calls in a row notify observers twice.
     */
    val state = MutableLiveData<ShareState>()

    private val sharedSession = MutableLiveData<SharedSession?>()

    private val userCount = MutableLiveData<Int?>()

    /**
     * Written only by loadSharedUserList; each fetched page replaces the previous value rather
     * than appending to it, and the value may be null when the contents carry no list.
     */
    val userList = MutableLiveData<List<SharedUser>?>()

    /**
     * A successful reply whose body or contents is null, and the 4400 reply, both leave state
     * untouched, so a screen that must react to every outcome has to observe elsaRex as well.
     */
    fun loadElsaRex(noteId: String) {
        viewModelScope.launch {
            try {
                val response = repository.getElsaRexDetail(noteId)
                AppLogger.instance.debug(tag, "getElsaRexInfo response = $response")
                // isSuccessful is true for codes 200 through 299, so any 2xx reply with a body and
                // contents takes this branch.
                if (response.isSuccessful) {
                    val body = response.body()
                    // Assigning elsaRex before state matters: observers of state that read
                    // elsaRex.value then see the new note, because viewModelScope runs on the
                    // main thread and LiveData.setValue dispatches at once.
                    AppLogger.instance.debug(tag, "getElsaRexInfo body = $body")
                    body?.let {
                        val data = it.contents
                        AppLogger.instance.debug(tag, "getElsaRexInfo contents = $data")
                        // When the body or its contents is null, neither elsaRex nor state
                        // changes, so observers get no signal for that call.
                        data?.let {
                            elsaRex.value = it
                            state.value = ShareState.ElsaRexGet
                        }
                    }
                } else {
                    if (response.code() != 200) {
                        // string() consumes the error body, so it is read once into errorBody,
                        // which both the parse and the log below reuse.
                        val errorBody = response.errorBody()?.string()
                        // A missing or non-JSON error body makes this parse, or the code lookup
                        // below, throw; the catch then reports ElsaRexError.
                        val errorResponse: MinuteResponse<Any> =
                            Gson().fromJson(
                                errorBody,
                                LoadNoteResponseType().type,
                            )
                        AppLogger.instance.error(
                            tag,
                            "getElsaRexInfo error response body = ${errorBody?.toJson2()}",
                        )
                        // Only 4400 is kept apart from other errors. Observers of elsaRex get
                        // null and state is left as it was.
                        when (errorResponse.code) {
                            4400 -> {
                                elsaRex.value = null // 명시적으로 null로 세팅
                            }

                            else -> state.value = ShareState.ElsaRexError
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the network call or the error-body parse ends here and is
                // reported as ElsaRexError.
                e.printStackTrace()
                state.value = ShareState.ElsaRexError
            }
        }
    }

    /**
     * offset and limit go straight to the repository, and the caller picks the next offset itself.
     * A successful call changes only userList and sets no state.
     */
    fun loadSharedUserList(
        noteId: String,
        offset: Int,
        limit: Int,
    ) {
        viewModelScope.launch {
            try {
                val response = repository.getSharedUserList(noteId, offset, limit)
                AppLogger.instance.debug(tag, "getElsaRexUserList response = $response")
                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.instance.debug(tag, "getElsaRexUserList body = $body")
                    body?.let {
                        val data = it.contents
                        AppLogger.instance.debug(tag, "getElsaRexUserList contents = $data")
                        // Observers receive list.userList, not the wrapper object around it.
                        data?.let { list ->
                            userList.value = list.userList
                        }
                    }
                } else {
                    // Error codes inside the body are not parsed here, so every non-2xx reply
                    // becomes SharedUserListError.
                    if (response.code() != 200) {
                        val errorBody = response.errorBody()?.string()
                        AppLogger.instance.error(
                            tag,
                            "getElsaRexUserList error response body = ${errorBody?.toJson2()}",
                        )
                        state.value = ShareState.SharedUserListError
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.value = ShareState.SharedUserListError
            }
        }
    }

    /**
     * Requests a new share via getNoteShare; on success the created share replaces elsaRex and
     * state becomes ElsaRexCreated.
     */
    fun createElsaRex(noteId: String) {
        viewModelScope.launch {
            try {
                val response = repository.getNoteShare(noteId)
                AppLogger.instance.debug(tag, "createElsaRexInfo response = $response")
                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.instance.debug(tag, "createElsaRexInfo body = $body")
                    body?.let {
                        val data = it.contents
                        AppLogger.instance.debug(tag, "createElsaRexInfo contents = $data")
                        data?.let {
                            elsaRex.value = it
                            state.value = ShareState.ElsaRexCreated
                        }
                    }
                } else {
                    if (response.code() != 200) {
                        val errorBody = response.errorBody()?.string()
                        // This parse works the same way as the one in loadElsaRex, with its own
                        // TypeToken class. If it throws, the catch reports ElsaRexError, so 4971
                        // and 4972 are only told apart when the body parses.
                        val errorResponse: MinuteResponse<Any> =
                            Gson().fromJson(
                                errorBody,
                                CreateNoteResponseType().type,
                            )
                        AppLogger.instance.error(
                            tag,
                            "getElsaRexInfo error response body = ${errorBody?.toJson2()}",
                        )
                        // 4971 and 4972 map to their own states so the screen can tell them apart
                        // from a generic ElsaRexError.
                        when (errorResponse.code) {
                            4971 -> {
                                // 이미 공유가 생성된 노트
                                state.value = ShareState.ElsaRexAlreadyCreated
                            }

                            4972 -> {
                                // 휴지통에 있는 노트
                                state.value = ShareState.ElsaRexAlreadyTrashed
                            }

                            else -> state.value = ShareState.ElsaRexError
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.value = ShareState.ElsaRexError
            }
        }
    }

    /**
     * extensionLen (days) and selectUrl (ORIGINAL/KEY) default to null and are passed to the repository unchanged.
     */
    fun updateElsaRex(
        noteId: String,
        sharedId: String,
        extensionLen: Int? = null,
        selectUrl: String? = null,
    ) {
        viewModelScope.launch {
            try {
                // Both optional arguments pass through as given, e.g. updateElsaRex(noteId,
                // sharedId, 7) hands the repository 7 and null.
                val response = repository.getNoteSharedUrl(noteId, sharedId, extensionLen, selectUrl)
                AppLogger.instance.debug(tag, "updateElsaRex response = $response")
                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.instance.debug(tag, "updateElsaRex body = $body")
                    body?.let {
                        val data = it.contents
                        AppLogger.instance.debug(tag, "updateElsaRex contents = $data")
                        data?.let {
                            elsaRex.value = it
                            state.value = ShareState.ElsaRexUpdated
                        }
                    }
                } else {
                    if (response.code() != 200) {
                        val errorBody = response.errorBody()?.string()
                        AppLogger.instance.error(
                            tag,
                            "getElsaRexInfo error response body = ${errorBody?.toJson2()}",
                        )
                        // Unlike loadElsaRex and createElsaRex, this error body is only logged,
                        // and no code inside it selects a different state.
                        state.value = ShareState.ElsaRexError
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.value = ShareState.ElsaRexError
            }
        }
    }

    fun deleteElsaRex(
        noteId: String,
        sharedId: String,
    ) {
        viewModelScope.launch {
            try {
                val response = repository.deleteNoteShare(noteId, sharedId)
                AppLogger.instance.debug(tag, "deleteElsaRexInfo response = $response")
                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.instance.debug(tag, "deleteElsaRexInfo body = $body")
                    // Success here depends only on the status code: the body is logged but not
                    // checked, and elsaRex keeps the deleted share until another call replaces it.
                    state.value = ShareState.ElsaRexDeleted
                } else {
                    if (response.code() != 200) {
                        val errorBody = response.errorBody()?.string()
                        AppLogger.instance.error(
                            tag,
                            "getElsaRexInfo error response body = ${errorBody?.toJson2()}",
                        )
                        state.value = ShareState.ElsaRexError
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.value = ShareState.ElsaRexError
            }
        }
    }

    /**
     * Outcome values posted to state; each name tells which operation finished and how.
     */
    enum class ShareState {
        ElsaRexGet, // 가져오기 OK
        ElsaRexCreated, // 생성 OK
        ElsaRexAlreadyCreated, // 이미 생성된 공유 노트
        ElsaRexUpdated, // 업데이트 OK
        /**
         * Set only by createElsaRex when the error body carries code 4972.
         */
        ElsaRexAlreadyTrashed,
        /**
         * Set by deleteElsaRex on any 2xx reply.
         */
        ElsaRexDeleted,
        /**
         * Shared failure value for loadElsaRex, createElsaRex, updateElsaRex and deleteElsaRex,
         * covering both error replies and thrown exceptions.
         */
        ElsaRexError,
        /**
         * Set only by loadSharedUserList, on an error reply or an exception.
         */
        SharedUserListError,
    }

    /**
     * A TypeToken subclass lets Gson read MinuteResponse<Any> from the generic superclass, which
     * erasure would otherwise lose, so the parsed error code is available to the when below it.
     */
    private class LoadNoteResponseType : TypeToken<MinuteResponse<Any>>()

    /**
     * Describes the same type as LoadNoteResponseType and is used only by createElsaRex.
     */
    private class CreateNoteResponseType : TypeToken<MinuteResponse<Any>>()
}
