/*
 * Holds folder-screen state, which comes from the folder server when a network transport exists
 * and from the local note database otherwise. Each public action first checks connectivity. When
 * offline, it only assigns folderId, which makes the two switchMap sources re-query the database.
 * When online, it calls the server, publishes the returned count and list into MutableLiveData
 * sources, signals uiState, and writes the list to the database on the IO dispatcher.
 * totalFolderCount and folderListMerged each merge a server source and a database source, so
 * whichever source emitted last is what observers see. Failures become one-shot FolderError values
 * on errorEvent.
 */
package app.folder

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.MinuteRepository
import app.database.NoteRepository
import app.healthcheck.formatNowIso
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.folder.FolderList
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.toJson2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The repository passed in is used both as the offline data source and as the cache that every
 * successful server response is written back to.
 */
class FolderViewModel(private val noteDbRepository: NoteRepository) : ViewModel() {

    private val tag = "FolderViewModel"

    /**
     * The server client is only built on first access through folderService, so a session that
     * stays offline never constructs a MinuteRepository.
     */
    private val folderServiceLazy = lazy { MinuteRepository() }

    /**
     * Only its assignments matter: loadFolderCount and loadAllFolders ignore the key, so any
     * value, including an empty string, triggers a fresh database query.
     */
    private val folderId = MutableLiveData<String>()

    /**
     * Starts at -1 rather than empty, so once totalFolderCount is observed it emits -1 until the
     * server or the database supplies a real count.
     */
    private val allFolderCount = MutableLiveData<Int>(-1)
    private val allNoteCount = MutableLiveData<Int>()
    private val deletedNoteCount = MutableLiveData<Int>()
    private val folderList = MutableLiveData<List<FolderList>>()

    /**
     * switchMap emits nothing until folderId is first assigned, so database values appear only
     * after an offline action has run.
     */
    private val dbAllFolderCount = folderId.switchMap { loadFolderCount(it) }
    private val dbFolderList = folderId.switchMap { loadAllFolders(it) }

    /**
     * Has no value of its own; it mirrors the most recent emission from either allFolderCount or
     * dbAllFolderCount, with no priority between them.
     */
    val totalFolderCount = MediatorLiveData<Int>()
    val folderListMerged = MediatorLiveData<List<FolderList>>()

    /**
     * Plain LiveData holds its last value, so an observer that subscribes later receives the
     * previous success or error again.
     */
    val uiState = MutableLiveData<FolderSuccess>()
    val errorEvent = MutableLiveData<FolderError>()

    /**
     * Sources are subscribed only while the mediator has an active observer; until then, server
     * writes and database emissions are not forwarded.
     */
    init {
        totalFolderCount.addSource(allFolderCount) { onAllFolderCountChanged(it) }
        totalFolderCount.addSource(dbAllFolderCount) { onDbAllFolderCountChanged(it) }

        folderListMerged.addSource(folderList) { onFolderListChanged(it) }
        folderListMerged.addSource(dbFolderList) { onDbFolderListChanged(it) }
    }

    /**
     * Both count handlers pass the value through unchanged, including null, so a later database
     * emission can overwrite a fresh server count and the reverse.
     */
    private fun onAllFolderCountChanged(integer: Int?) {
        AppLogger.debug(tag, "allFolderCount= $integer")
        totalFolderCount.value = integer
    }

    private fun onDbAllFolderCountChanged(integer: Int?) {
        AppLogger.debug(tag, "dbAllFolderCount= $integer")
        totalFolderCount.value = integer
    }

    /**
     * A null list from either source replaces the merged list with null; nothing filters or
     * combines the two lists.
     */
    private fun onFolderListChanged(list: List<FolderList>?) {
        AppLogger.debug(tag, "folderList= $list")
        folderListMerged.value = list
    }

    private fun onDbFolderListChanged(list: List<FolderList>?) {
        AppLogger.debug(tag, "dbFolderList= $list")
        folderListMerged.value = list
    }

    private val folderService: MinuteRepository
        get() = folderServiceLazy.value

    /**
     * The key parameter is unused, so every query returns the repository's full folder count or
     * full folder list.
     */
    private fun loadFolderCount(key: String?): LiveData<Int> = noteDbRepository.getFolderCount()
    private fun loadAllFolders(key: String?): LiveData<List<FolderList>> = noteDbRepository.getFolders()

    fun getFolder() {
        // viewModelScope runs on the main dispatcher, which is why the LiveData .value assignments
        // below are allowed and the database write is moved to Dispatchers.IO.
        viewModelScope.launch {
            // 오프라인이면 서버 호출 없이 DB observe
            if (!NetworkUtils.hasAnyTransport()) {
                // Offline, the empty key just re-runs the database queries; no server call or
                // error event happens.
                folderId.value = ""
                return@launch
            }
            try {
                val response = folderService.getFolderList()

                AppLogger.debug(tag, "getFolder response = $response")

                // A 2xx response with a null body or null contents changes no state and emits
                // neither success nor error.
                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.debug(tag, "getFolder body = $body")
                    body?.let {
                        val contents = it.contents
                        AppLogger.debug(tag, "getFolder contents = $contents")
                        contents?.let {
                            allFolderCount.value = contents.allFolderCount
                            allNoteCount.value = contents.allNoteCount
                            deletedNoteCount.value = contents.deletedNoteCount
                            folderList.value = contents.folderList
                            // Success is signalled before the database write finishes, so
                            // observers may react while the cache still holds the old folders.
                            uiState.value = FolderSuccess.SuccessGetFolder

                            // If the insert throws, the generic catch emits ErrorGetFolder even
                            // though uiState has already reported success.
                            withContext(Dispatchers.IO) {
                                noteDbRepository.insertFolders(contents.folderList)
                            }
                        }
                    }
                } else if (response.code() != 200) {
                    // errorBody().string() consumes the stream, so the body is read once here and
                    // reused for both log calls.
                    val errorBody = response.errorBody()?.string()
                    AppLogger.error(tag, "getFolder error response body = ${errorBody?.toJson2()}")
                    NeloLogger.error(tag, "getFolder response.code=${response.code()}, errorBody=$errorBody")
                    errorEvent.value = FolderError.ErrorGetFolder
                }
            } catch (e: HttpException) {
                AppLogger.error("FolderViewModel-getFolder-catched",
                    "${e.code()} : ${e.message()} : ${e.response()}")
                errorEvent.value = FolderError.ErrorGetFolder
            } catch (e: Exception) {
                AppLogger.error("FolderViewModel-getFolder-catched", "${e.message}")
                errorEvent.value = FolderError.ErrorGetFolder
            }
        }
    }

    fun updateFolderName(folderId: String, folderName: String) {
        viewModelScope.launch {
            // 오프라인이면 서버 건너뛰고 DB observe (folderId 갱신으로 DB LiveData 재쿼리)
            if (!NetworkUtils.hasAnyTransport()) {
                // Assigning the edited folder's id only refreshes the database view; the rename
                // itself is not applied locally while offline.
                this@FolderViewModel.folderId.value = folderId
                return@launch
            }
            try {
                val response = folderService.updateFolder(folderId, folderName)
                AppLogger.debug(tag, "updateFolderName response = $response")

                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.debug(tag, "updateFolderName body = $body")
                    body?.let {
                        val contents = it.contents
                        AppLogger.debug(tag, "updateFolderName contents = $contents")
                        contents?.let {
                            allFolderCount.value = contents.allFolderCount
                            allNoteCount.value = contents.allNoteCount
                            deletedNoteCount.value = contents.deletedNoteCount
                            folderList.value = contents.folderList
                            uiState.value = FolderSuccess.SuccessUpdateFolderName

                            withContext(Dispatchers.IO) {
                                noteDbRepository.insertFolders(contents.folderList)
                            }
                        }
                    }
                }

                // This is a separate if, not else-if, so a 2xx other than 200 (for example 201)
                // runs the success block and then this error block as well.
                if (response.code() != 200) {
                    val errorBody = response.errorBody()?.string()
                    // A malformed body throws here and ends in the catch as ErrorUpdateFolderName;
                    // errorResponse is only read when the status is 409.
                    val errorResponse = Gson().fromJson<MinuteResponse<Any>>(
                        errorBody, object : TypeToken<MinuteResponse<Any>>() {}.type
                    )
                    AppLogger.error(
                        tag, "updateFolderName error response body = ${errorBody?.toJson2()}")
                    NeloLogger.error(tag, "updateFolderName response.code=${response.code()}, errorBody=$errorBody")
                    // The status and the server's body code must both match: 409 with 4980 gives
                    // ErrorDuplicatedFolderName, while 409 with any other body code gives
                    // ErrorUpdateFolderName.
                    if (response.code() == 409 && errorResponse.code == 4980) {
                        errorEvent.value = FolderError.ErrorDuplicatedFolderName
                    } else {
                        errorEvent.value = FolderError.ErrorUpdateFolderName
                    }
                }
            } catch (e: HttpException) {
                AppLogger.error("FolderViewModel-updateFolderName-catched",
                    "${e.code()} : ${e.message()} : ${e.response()}")
                errorEvent.value = FolderError.ErrorUpdateFolderName
            } catch (e: Exception) {
                AppLogger.error("FolderViewModel-updateFolderName-catched", "${e.message}")
                errorEvent.value = FolderError.ErrorUpdateFolderName
            }
        }
    }

    /**
     * Offline creation only reloads the database; nothing is created locally, and the folder
     * exists only after an online call succeeds.
     */
    fun createFolder(folderName: String) {
        viewModelScope.launch {
            // 오프라인이면 서버 건너뛰고 DB observe (folderId 갱신으로 DB LiveData 재쿼리)
            if (!NetworkUtils.hasAnyTransport()) {
                folderId.value = ""
                return@launch
            }
            try {
                // The client timestamp is taken right before the request and sent with the name.
                val clientTime = formatNowIso()

                val response = folderService.postFolder(clientTime, folderName)
                AppLogger.debug(tag, "postFolder response = $response")

                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.debug(tag, "postFolder body = $body")
                    body?.let {
                        val contents = it.contents
                        AppLogger.debug(tag, "postFolder contents = $contents")
                        contents?.let {
                            allFolderCount.value = contents.allFolderCount
                            allNoteCount.value = contents.allNoteCount
                            deletedNoteCount.value = contents.deletedNoteCount
                            folderList.value = contents.folderList
                            uiState.value = FolderSuccess.SuccessCreateFolder

                            withContext(Dispatchers.IO) {
                                noteDbRepository.insertFolders(contents.folderList)
                            }
                        }
                    }
                } else if (response.code() != 200) {
                    val errorBody = response.errorBody()?.string()
                    val errorResponse = Gson().fromJson<MinuteResponse<Any>>(
                        errorBody, object : TypeToken<MinuteResponse<Any>>() {}.type
                    )
                    AppLogger.error(tag, "postFolder error response body = ${errorBody?.toJson2()}")
                    NeloLogger.error(tag, "createFolder response.code=${response.code()}, errorBody=$errorBody")
                    // Uses the same duplicate-name rule as updateFolderName, with every other
                    // failure reported as ErrorCreateFolder.
                    if (response.code() == 409 && errorResponse.code == 4980) {
                        errorEvent.value = FolderError.ErrorDuplicatedFolderName
                    } else {
                        errorEvent.value = FolderError.ErrorCreateFolder
                    }
                }
            } catch (e: HttpException) {
                AppLogger.error("FolderViewModel-postFolder-catched",
                    "${e.code()} : ${e.message()} : ${e.response()}")
                errorEvent.value = FolderError.ErrorCreateFolder
            } catch (e: Exception) {
                AppLogger.error("FolderViewModel-postFolder-catched", "${e.message}")
                errorEvent.value = FolderError.ErrorCreateFolder
            }
        }
    }

    /**
     * context is used only to remove temporary trash notes when the TRASH id is deleted.
     */
    fun deleteFolder(context: Context, folderId: String) {
        viewModelScope.launch {
            // 오프라인이면 서버 건너뛰고 DB observe (folderId 갱신으로 DB LiveData 재쿼리)
            if (!NetworkUtils.hasAnyTransport()) {
                this@FolderViewModel.folderId.value = folderId
                return@launch
            }
            try {
                val response = folderService.deleteFolder(folderId)
                AppLogger.debug(tag, "deleteFolder response = $response")

                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.debug(tag, "deleteFolder body = $body")
                    body?.let {
                        val contents = it.contents
                        AppLogger.debug(tag, "deleteFolder contents = $contents")
                        contents?.let {
                            allFolderCount.value = contents.allFolderCount
                            allNoteCount.value = contents.allNoteCount
                            deletedNoteCount.value = contents.deletedNoteCount
                            folderList.value = contents.folderList

                            // The server's remaining folders are inserted first, and the local
                            // copy of the deleted folder is removed afterwards, all in one IO
                            // block.
                            withContext(Dispatchers.IO) {
                                noteDbRepository.insertFolders(contents.folderList)

                                // The id TRASH empties trash notes and temporary trash notes
                                // instead of deleting a folder row, and an empty id skips local
                                // deletion entirely.
                                if (folderId != "TRASH") {
                                    if (folderId.isNotEmpty()) {
                                        noteDbRepository.deleteFolder(folderId)
                                    }
                                } else {
                                    noteDbRepository.deleteTrashNotes()
                                    noteDbRepository.deleteTrashTempNotes(context)
                                }
                            }
                            // Unlike the other actions, success is signalled only after the local
                            // cleanup has completed.
                            uiState.value = FolderSuccess.SuccessDeleteFolder
                        }
                    }
                } else if (response.code() != 200) {
                    val errorBody = response.errorBody()?.string()
                    val errorResponse = Gson().fromJson<MinuteResponse<Any>>(
                        errorBody, object : TypeToken<MinuteResponse<Any>>() {}.type
                    )
                    AppLogger.error(tag, "deleteFolder error response body = ${errorBody?.toJson2()}")
                    NeloLogger.error(tag, "deleteFolder response.code=${response.code()}, errorBody=$errorBody")
                    // Status 400 with body code 4010 maps to ErrorDeleteRecordingFolder; any other
                    // failure maps to ErrorDeleteFolder.
                    if (response.code() == 400 && errorResponse.code == 4010) {
                        errorEvent.value = FolderError.ErrorDeleteRecordingFolder
                    } else {
                        errorEvent.value = FolderError.ErrorDeleteFolder
                    }
                }
            } catch (e: HttpException) {
                AppLogger.error("FolderViewModel-deleteFolder-catched",
                    "${e.code()} : ${e.message()} : ${e.response()}")
                errorEvent.value = FolderError.ErrorDeleteFolder
            } catch (e: Exception) {
                AppLogger.error("FolderViewModel-deleteFolder-catched", "${e.message}")
                errorEvent.value = FolderError.ErrorDeleteFolder
            }
        }
    }

    /**
     * Values written to uiState: getFolder, updateFolderName, createFolder and deleteFolder set
     * SuccessGetFolder, SuccessUpdateFolderName, SuccessCreateFolder and SuccessDeleteFolder
     * respectively.
     */
    enum class FolderSuccess {
        SuccessGetFolder,
        SuccessUpdateFolder,
        SuccessCreateFolder,
        SuccessDeleteFolder,
        SuccessUpdateFolderName
    }

    /**
     * Values written to errorEvent; each action has its own generic error, and the duplicate-name
     * and recording-folder values come only from matching status and body codes.
     */
    enum class FolderError {
        ErrorGetFolder,
        ErrorUpdateFolder,
        ErrorCreateFolder,
        ErrorDeleteFolder,
        ErrorUpdateFolderName,
        ErrorDuplicatedFolderName,
        ErrorDeleteRecordingFolder
    }
}
