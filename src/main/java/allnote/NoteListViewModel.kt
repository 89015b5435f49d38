/*
 * Loads a paged list of notes and exposes it to observers, from a server when any network
 * transport is available and from the local database when none is. fetchNoteList saves the query.
 * Offline, it pushes a PagingQuery into pagingQuery; online, it calls the server and puts the
 * response into filterLive, folderNameLive, totalCountLive and noteListLive. Chains of switchMap
 * turn those inputs into database lists that also hold temporary notes. Mediator results pick the
 * online or offline branch by checking connectivity when each value arrives. Both branches share
 * pageIndex as the offset of the next page and advance it by each page's size.
 */
package allnote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.toJson2

import api.MinuteRepository
import app.database.NoteRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

@Suppress("UNCHECKED_CAST")
class NoteListViewModel(noteDBRepository: NoteRepository) : ViewModel() {
    private val repository = noteDBRepository
    /**
     * The server repository is created on the first read of db, which happens only on the online
     * path of fetchNoteList.
     */
    private val dbLazy = lazy { MinuteRepository() }
    private val db: MinuteRepository
        get() = dbLazy.value
    private val tag = "NoteListViewModel"

    /**
     * These hold the last query given to fetchNoteList; the switch-mapped chains read them when
     * they run, not when the query was issued.
     */
    private var folderId = ""
    private var filter = ""
    /**
     * This is the offset of the next page. It starts at 0, and after a 20-note page it is 20,
     * which the next fetch sends as its offset. It is public, so callers can set it back to 0.
     */
    var pageIndex = 0
    private var sortKey = ""

    /**
     * Each new value here runs both offline database queries again.
     */
    private val pagingQuery = MutableLiveData<PagingQuery>()

    private val filterLive = MutableLiveData<String>()
    val folderNameLive = MutableLiveData<String>()
    private val totalCountLive = MutableLiveData<Int>()
    private val noteListLive = MutableLiveData<List<NoteList>>()

    // 네트워크가 없을 때 DB에서 불러오기 위한 것
    private val dbTotalCount = pagingQuery.switchMap {
        // switchMap drops the source of the previous query, so only the latest query's count
        // reaches totalCountResult.
        return@switchMap repository.getNoteCount(it.filter, it.folderId, it.count)
    }

    private val dbNoteList = pagingQuery.switchMap {
        // The offset is captured when the query arrives, so later changes to pageIndex don't move
        // this query's page.
        val offset = pageIndex
        var counted = false
        return@switchMap repository.getNoteList(it.filter,it.folderId, offset, it.count, it.sortKey).switchMap { list ->
            val data = repository.getNotesWithTemp(list, filter, folderId, offset, sortKey)
            // This is bumped only after getNotesWithTemp has read the old offset, and only once
            // per query. The two steps must stay in this order.
            if (!counted) {
                counted = true
                pageIndex += list.size
            }
            data
        }
    }

    // 네트워크 연결 시 서버 전체 개수에 더할 DB의 임시 노트 개수
    private val emptyRealIdCount = totalCountLive.switchMap {
        // This runs on each new server total, but it ignores the total's value and queries by the
        // stored filter and folderId.
        return@switchMap repository.getTempNoteCount(filter, folderId)
    }

    private val apiNoteList = noteListLive.switchMap { list ->
        val data = repository.getNotesWithTemp(list, filter, folderId, pageIndex, sortKey)
        // This branch has no once-per-query guard, so pageIndex grows on every emission of the
        // database source, after its old value was used as the offset.
        pageIndex += list.size
        data
    }

    val filterResult = MediatorLiveData<String>().apply {
        addSource(filterLive) {
            AppLogger.instance.debug(tag, "filter= $it")
            value = it
        }
    }
    val totalCountResult = MediatorLiveData<Int>().apply {
        addSource(emptyRealIdCount) {
            AppLogger.instance.debug(tag, "emptyRealIdTempCount= $it : totalCount=${totalCountLive.value}")
            // Connectivity is checked on arrival, not when the fetch began. A temp count of 3 with
            // a server total of 40 gives 43; a server total that is still null counts as 0.
            if (NetworkUtils.hasAnyTransport()) {
                value = it + (totalCountLive.value ?: 0)
            }
        }

        addSource(dbTotalCount) {
            AppLogger.instance.debug(tag, "dbAllTotalCount= $it")
            // The database count replaces the total only while offline, so the server total plus
            // the temp count is not overwritten online.
            if (!NetworkUtils.hasAnyTransport()) {
                value = it
            }
        }
    }
    /**
     * Both sources stay attached at once. The one that matches the current connectivity sets the
     * value, and the other's emissions are only logged.
     */
    val noteListResult = MediatorLiveData<List<NoteList>>().apply {
        addSource(apiNoteList) {
            AppLogger.instance.debug(tag, "mergeNoteList= $it")
            if (NetworkUtils.hasAnyTransport()) {
                value = it
            }
        }

        addSource(dbNoteList) {
            AppLogger.instance.debug(tag, "dbNoteList= $it")
            if (!NetworkUtils.hasAnyTransport()) {
                value = it
            }
        }
    }

    /**
     * The constants match the filters "ALL", "FOLDER" and "TRASH"; any other filter value maps to
     * the Recent constant.
     */
    enum class NoteListSuccess {
        SuccessAllNoteList, SuccessRecentNoteList, SuccessAllNoteListForFolder, SuccessAllNoteListForTrash
    }
    enum class NoteListError {
        ErrorAllNoteList, ErrorRecentNoteList, ErrorAllNoteListForFolder, ErrorAllNoteListForTrash
    }

    val successState = MutableLiveData<NoteListSuccess>()
    val errorState = MutableLiveData<NoteListError>()

    /**
     * This runs in viewModelScope on the main dispatcher, so the LiveData value assignments below
     * happen on the main thread. count is the page size.
     */
    fun fetchNoteList(filter: String, folderId: String, sortKey: String, count: Int) {
        viewModelScope.launch {
            AppLogger.instance.debug(tag, "getNoteList(), filter=$filter,\tfolderId=$folderId,\tsortKey=$sortKey,\tnoteListPageIndex=$pageIndex,\tcount=$count")
            this@NoteListViewModel.folderId = folderId
            this@NoteListViewModel.filter = filter
            this@NoteListViewModel.sortKey = sortKey

            // Offline, filterLive echoes the requested filter and the database chains take over;
            // no success or error state is sent.
            if (!NetworkUtils.hasAnyTransport()) {
                filterLive.value = filter
                pagingQuery.value = PagingQuery(filter, folderId, sortKey, count)
                return@launch
            }
            try {
                // The current pageIndex is sent as the server offset.
                val response = db.getNoteList(filter, folderId, sortKey, pageIndex,count)
                AppLogger.instance.debug(tag, "get${filter}NoteList response = $response")
                if (!response.isSuccessful) {
                    if (response.code() != 200) {
                        val errorBody = response.errorBody()?.string()
                        // The error body is read as a MinuteResponse envelope only to log its
                        // code, message and contents.
                        val error = Gson().fromJson<MinuteResponse<Any>>(errorBody, object : TypeToken<MinuteResponse<Any>>() {}.type)
                        val code = error.code
                        val message = error.message
                        val content = error.contents
                        NeloLogger.error(tag, "[GetNoteList error] : filter=$filter, folderId=$folderId, sortKey=$sortKey, noteListPageIndex=$pageIndex, count=$count, errorCode=$code, message=$message, contents=$content")
                        AppLogger.instance.error(tag, "get${filter}NoteList error response body = ${errorBody?.toJson2()}")

                        errorState.value = when (filter) {
                            "ALL" -> NoteListError.ErrorAllNoteList
                            "FOLDER" -> NoteListError.ErrorAllNoteListForFolder
                            "TRASH" -> NoteListError.ErrorAllNoteListForTrash
                            else -> NoteListError.ErrorRecentNoteList
                        }
                    }
                    // A failed response ends the fetch without changing the list, the count or the
                    // offset.
                    return@launch
                }

                val body = response.body()
                AppLogger.instance.debug(tag, "get${filter}NoteList body = $body")
                if (body != null) {
                    val contents = body.contents
                    AppLogger.instance.debug(tag, "get${filter}NoteList contents = $contents")

                    if (contents != null) {
                        // The server's filter and folder name replace the requested ones for
                        // observers. Setting totalCountLive starts the temp count query, and
                        // setting noteListLive starts the merge with temporary notes.
                        filterLive.value = contents.filter
                        folderNameLive.value = contents.folderName
                        totalCountLive.value = contents.allNoteCount
                        noteListLive.value = contents.noteList

                        successState.value = when (filter) {
                            "ALL" -> NoteListSuccess.SuccessAllNoteList
                            "FOLDER" -> NoteListSuccess.SuccessAllNoteListForFolder
                            "TRASH" -> NoteListSuccess.SuccessAllNoteListForTrash
                            else -> NoteListSuccess.SuccessRecentNoteList
                        }

                        // The local save runs on the IO dispatcher after observers have already
                        // been told of success.
                        withContext(Dispatchers.IO) {

                            if (filter == "TRASH") {
                                // Trash pages are copied into a new ArrayList for trashNotes;
                                // pages from other filters are stored with insertNoteLists.
                                repository.trashNotes(ArrayList(contents.noteList))
                            } else {
                                repository.insertNoteLists(contents.noteList)
                            }
                        }
                    }
                }
            } catch (e: HttpException) {
                // HttpException is caught first so its status code and response can be logged;
                // both catch blocks map the filter to an error constant the same way.
                AppLogger.instance.error("NoteListViewModel-get${filter}NoteList-catched", "${e.code()} : ${e.message()} : ${e.response()}")
                errorState.value = when (filter) {
                    "ALL" -> NoteListError.ErrorAllNoteList
                    "FOLDER" -> NoteListError.ErrorAllNoteListForFolder
                    "TRASH" -> NoteListError.ErrorAllNoteListForTrash
                    else -> NoteListError.ErrorRecentNoteList
                }
            } catch (e: Exception) {
                AppLogger.instance.error("NoteListViewModel-get${filter}NoteList-catched", e.message.toString())
                errorState.value = when (filter) {
                    "ALL" -> NoteListError.ErrorAllNoteList
                    "FOLDER" -> NoteListError.ErrorAllNoteListForFolder
                    "TRASH" -> NoteListError.ErrorAllNoteListForTrash
                    else -> NoteListError.ErrorRecentNoteList
                }
            }
        }
    }

    /**
     * These are the offline query parameters. count is passed to both the count query and the list
     * query.
     */
    class PagingQuery(val filter: String, val folderId: String, val sortKey: String, val count:Int)
}
