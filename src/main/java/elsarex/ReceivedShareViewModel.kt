/*
 * Loads received shared notes from a remote service through MinuteRepository and falls back to the
 * local NoteRepository when NetworkUtils.hasAnyTransport() reports no connection. Online calls
 * post results into private MutableLiveData and also write copies to the database. Offline calls
 * only set trigger LiveData (pagingQuery, sharedIdTrigger, dbSharedIdTrigger), whose switchMap
 * queries read the database. MediatorLiveData fields merge both paths; the list and count
 * mediators check connectivity again when each value arrives. The public offset grows with every
 * delivered page and nothing in this class resets it, so list pages depend on call order. Errors
 * go to errorLiveData, errorCodeLiveData or summaryErrorLiveData depending on the call.
 */
package elsarex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import api.MinuteRepository
import app.database.NoteRepository
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.share.ElsaRexType
import com.naver.clova.minute.network.model.share.SharedSession
import com.naver.clova.minute.network.model.share.received.ReceivedShareNote
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList
import com.naver.clova.minute.network.model.summary.NoteSummary
import com.naver.clova.minute.note.model.HighlightResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.toJson2


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReceivedShareViewModel(private val noteDBRepository: NoteRepository) : ViewModel() {

    private val tag = "ReceivedShareViewModel"

    /**
     * The repository is built on first access to service, so the offline branches of
     * getReceivedElsaRexList and getElsaRex, which return before touching service, never create
     * it.
     */
    private val serviceLazy: Lazy<MinuteRepository> = lazy { MinuteRepository() }
    private val service: MinuteRepository
        get() = serviceLazy.value

    // 식별 키
    private val elsaRexType = MutableLiveData<ElsaRexType>()
    /**
     * Returns the same MutableLiveData instance that getElsaRexType fills, with sharedData set
     * from the caller's arguments.
     */
    val elsaRexTypeLiveData: MutableLiveData<ElsaRexType>
        get() = elsaRexType

    /**
     * Set only by getElsaRex after a successful online response with non-null contents; offline
     * loads leave it unchanged.
     */
    val currentSharedId = MutableLiveData<String>()

    /**
     * Setting a value restarts the database lookup in dbNote for that id; getElsaRex sets it only
     * when offline.
     */
    private val sharedIdTrigger = MutableLiveData<String>()
    private val dbSharedIdTrigger = MutableLiveData<String>()

    // 실제 데이터
    private val noteResponse = MutableLiveData<NoteResponse>()
    private val receivedShareNote = MutableLiveData<ReceivedShareNote>()
    /**
     * Assigned in init from switchMap on pagingQuery, so these emit only after an offline
     * getReceivedElsaRexList call.
     */
    private var dbTotalCount: LiveData<Int>
    private var dbNoteList: LiveData<List<ReceivedShareNoteList>>

    /**
     * Online values from the list endpoint; the mediators forward them only while a transport is
     * available.
     */
    private val totalCount = MutableLiveData<Int>()
    private val noteList = MutableLiveData<List<ReceivedShareNoteList>>()

    /**
     * Nullable because the database lookup can find no row; noteResult then receives null.
     */
    private var dbNote: LiveData<NoteResponse?>
    private var dbReceivedNote: LiveData<ReceivedShareNote?>

    private val elsaRexEvent = MutableLiveData<PlaybackEvent>()
    val elsaRexEventLiveData: MutableLiveData<PlaybackEvent>
        get() = elsaRexEvent
    private val errorEvent = MutableLiveData<ElsaRexEvent>()
    val errorLiveData: MutableLiveData<ElsaRexEvent>
        get() = errorEvent
    private val sharedSession = MutableLiveData<SharedSession>()
    val sharedSessionLiveData: MutableLiveData<SharedSession>
        get() = sharedSession
    /**
     * Holds the code field parsed from a server error body, or 5000 when a call throws.
     */
    private val errorCode = MutableLiveData<Int>()

    val errorCodeLiveData: MutableLiveData<Int>
        get() = errorCode

    //paging
    private val pagingQuery = MutableLiveData<PagingQuery>()

    /**
     * Carries the sort key and page size for offline queries; the start position is not part of it
     * and is read from offset when the query runs.
     */
    class PagingQuery(val sortKey: String, val count: Int)

    /**
     * Running count of list items delivered so far, used as the start for both the server call and
     * the database query. For example, three pages of 20 give offsets 0, 20 and 40, because each
     * forwarded page adds its size here.
     */
    var offset = 0
    private val totalCountResult = MediatorLiveData<Int>()
    val totalCountResultLiveData: MediatorLiveData<Int>
        get() = totalCountResult

    // 실제 데이터
    val noteListResult = MediatorLiveData<List<ReceivedShareNoteList>>()
    private val noteResult = MediatorLiveData<NoteResponse>()

    val noteResultLiveData: MediatorLiveData<NoteResponse>
        get() = noteResult

    private val receivedNoteResult = MediatorLiveData<ReceivedShareNote>()

    // 하이라이트
    private val highlight = MutableLiveData<HighlightResponse>()

    val highlightLiveData: MutableLiveData<HighlightResponse>
        get() = highlight

    // 요약 생성하기
    private val summary = MutableLiveData<NoteSummary>()

    val summaryLiveData: MutableLiveData<NoteSummary>
        get() = summary
    private val summaryError = MutableLiveData<MemoEvent>()

    val summaryErrorLiveData: MutableLiveData<MemoEvent>
        get() = summaryError

    init {

        // The query contents are ignored; each new PagingQuery re-runs the count query.
        dbTotalCount = pagingQuery.switchMap { query ->
            noteDBRepository.getReceivedShareCount()
        }

        // offset is read when switchMap runs, not when the PagingQuery was created. For example,
        // an offline call with count 20 at offset 0 returns 20 rows, noteListResult raises offset
        // to 20, and the next call queries from 20.
        dbNoteList = pagingQuery.switchMap { query ->
            noteDBRepository.getReceivedShareNotes(offset, query.count, query.sortKey)
        }

        // switchMap stops observing the previous id's LiveData and follows the one for the new
        // sharedId.
        dbNote = sharedIdTrigger.switchMap { sharedId ->
            AppLogger.instance.debug(tag, "sharedId triggered")
            noteDBRepository.getNoteResponseBySharedId(sharedId)
        }

        // getElsaRex sets this trigger together with sharedIdTrigger when offline.
        dbReceivedNote = dbSharedIdTrigger.switchMap { sharedId ->
            AppLogger.instance.debug(tag, "sharedId triggered")
            // Copies eight fields of the database row into a ReceivedShareNote; a missing row
            // stays null through the safe call.
            noteDBRepository.getReceivedShareNote(sharedId).map {
                it?.let {
                    ReceivedShareNote(it.createdDate, it.expirationReason, it.firstBlock, it.noteCreatedDate,
                        it.noteName, it.recordingDuration, it.sharedId, it.updatedDate)
                }
            }
        }

        totalCountResult.addSource(totalCount) {
            AppLogger.instance.debug(tag, "totalCount=${totalCount.value}")
            // Connectivity is checked when the value arrives, not when the request started, so a
            // server count that arrives after the connection drops is discarded.
            if (NetworkUtils.hasAnyTransport()) {
                totalCountResult.value = it
            }
        }

        totalCountResult.addSource(dbTotalCount) {
            AppLogger.instance.debug(tag, "dbAllTotalCount= $it")
            // Database counts are forwarded only while offline, so they never overwrite a server
            // count while a transport exists.
            if (!NetworkUtils.hasAnyTransport()) {
                totalCountResult.value = it
            }

        }

        noteListResult.addSource(noteList) {
            AppLogger.instance.debug(tag, "noteList= $it")
            if (NetworkUtils.hasAnyTransport()) {
                noteListResult.value = it
                // offset grows only when a page is actually forwarded; a dropped page does not
                // move it.
                offset += it.size
            }
        }

        noteListResult.addSource(dbNoteList) {
            AppLogger.instance.debug(tag, "dbNoteList= $it")
            // Offline pages both replace the visible list and advance offset, the same as server
            // pages.
            if (!NetworkUtils.hasAnyTransport()) {
                noteListResult.value = it
                offset += it.size
            }
        }

        // noteResult takes whichever source emitted last, with no connectivity check, so a null
        // from dbNote also passes through.
        noteResult.addSource(noteResponse) {
            AppLogger.instance.debug(tag, "noteResponse = $it")
            noteResult.value = it
        }

        noteResult.addSource(dbNote) {
            AppLogger.instance.debug(tag, "dbNoteResponse = $it")
            noteResult.value = it
        }

        receivedNoteResult.addSource(receivedShareNote) {
            AppLogger.instance.debug(tag, "receivedShareNote = $it")
            receivedNoteResult.value = it
        }

        receivedNoteResult.addSource(dbReceivedNote) {
            AppLogger.instance.debug(tag, "dbReceivedShareNote = $it")
            receivedNoteResult.value = it
        }
    }

    fun deleteReceivedElsaRex(sharedId: String? = null) {
        viewModelScope.launch {
            try {
                // A non-empty sharedId deletes that one note with filter ONE; null or empty asks
                // the server to delete expired notes with EXPIRED. ALL is not chosen here.
                val elsaRexError = if (!sharedId.isNullOrEmpty()) ElsaRexError.ONE.name else ElsaRexError.EXPIRED.name
                val response = service.deleteElsaRexFilter(sharedId, elsaRexError)
                AppLogger.instance.debug(tag, "deleteReceivedElsaRex response = $response")
                when {
                    // The event is posted before the local delete runs on the IO dispatcher, so
                    // observers can see it while the rows still exist.
                    response.isSuccessful -> {
                        val body = response.body()
                        AppLogger.instance.debug(tag, "deleteReceivedElsaRex body = $body")
                        // A bulk delete on the server is followed by clearShareNotes locally
                        // rather than a per-id delete.
                        if (sharedId.isNullOrEmpty()) {
                            elsaRexEventLiveData.value = PlaybackEvent.ElsaRexListExpiredDelete
                            withContext(Dispatchers.IO) {
                                noteDBRepository.clearShareNotes()
                            }
                        } else {
                            elsaRexEventLiveData.value = PlaybackEvent.ElsaRexDelete
                            withContext(Dispatchers.IO) {
                                // This branch is reached only when sharedId is non-empty, so the
                                // non-null assertion cannot throw here.
                                noteDBRepository.deleteReceivedShareNote(sharedId!!)
                            }
                        }
                    }
                    // Every unsuccessful response has a code other than 200, so all HTTP failures
                    // reach this branch.
                    response.code() != 200 -> {
                        val errorBody = response.errorBody()
                        val errorBodyString = errorBody?.string()
                        AppLogger.instance.error(tag,
                            "deleteReceivedElsaRex error response body = ${errorBodyString?.toJson2()}")
                        // The error event follows the same empty-id test as the filter, so a bulk
                        // delete reports ElsaRexListExpiredDeleteError.
                        errorLiveData.value = if (sharedId.isNullOrEmpty()) ElsaRexEvent.ElsaRexListExpiredDeleteError else ElsaRexEvent.ElsaRexDeleteError
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Exceptions from the call or the local delete report the same event as an HTTP
                // failure.
                errorLiveData.value = if (sharedId.isNullOrEmpty()) ElsaRexEvent.ElsaRexListExpiredDeleteError else ElsaRexEvent.ElsaRexDeleteError
            }
        }
    }

    fun getReceivedElsaRexList(sortKey: String, count: Int) {
        viewModelScope.launch {
            // Offline, the result comes only through dbNoteList and dbTotalCount, using the
            // current offset.
            if (!NetworkUtils.hasAnyTransport()) {
                pagingQuery.value = PagingQuery(sortKey, count)
                return@launch
            }
            try {
                // offset is sent as the server-side start, so consecutive calls fetch consecutive
                // pages.
                val response = service.getReceivedElsaRexList(sortKey, offset, count)
                AppLogger.instance.debug(tag, "getReceivedElsaRexList response = $response")
                when {
                    response.isSuccessful -> {
                        val body = response.body()
                        AppLogger.instance.debug(tag, "getReceivedElsaRexList body = $body")
                        // A null body or null contents posts nothing and reports no error.
                        if (body != null) {
                            val listResponse = body.contents
                            if (listResponse != null) {
                                // The count and list are posted before the database insert, so the
                                // UI does not wait on disk.
                                totalCount.value = listResponse.allNoteCount
                                noteList.value = listResponse.noteList
                                withContext(Dispatchers.IO) {
                                    noteDBRepository.insertReceivedShareNotes(listResponse.noteList)
                                }
                            }
                        }
                    }
                    response.code() != 200 -> {
                        val errorBody = response.errorBody()
                        val errorBodyString = errorBody?.string()
                        AppLogger.instance.error(tag, "getReceivedElsaRexList error response body = ${errorBodyString?.toJson2()}")
                        errorLiveData.value = ElsaRexEvent.ElsaRexListError
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorLiveData.value = ElsaRexEvent.ElsaRexListError
            }
        }
    }

    fun getElsaRex(sharedId: String, sharedSessionKey: String? = null, skipDbSave: Boolean = false) {
        viewModelScope.launch {
            // Offline, both database lookups are started for the id and nothing is fetched.
            if (!NetworkUtils.hasAnyTransport()) {
                sharedIdTrigger.value = sharedId
                dbSharedIdTrigger.value = sharedId
                return@launch
            }
            try {
                val response = service.getElsaRexWithSession(sharedId, sharedSessionKey)
                AppLogger.instance.debug(tag, "getElsaRex response = $response")
                when {
                    response.isSuccessful -> {
                        val body = response.body()
                        AppLogger.instance.debug(tag, "getElsaRex body = $body")
                        if (body != null) {
                            val noteResponseBody = body.contents
                            if (noteResponseBody != null) {
                                // currentSharedId is set before noteResponse, so an observer of
                                // noteResult that reads currentSharedId already sees the new id.
                                currentSharedId.value = sharedId
                                noteResponse.value = noteResponseBody
                                // With skipDbSave the note is shown but not stored, so a later
                                // offline getElsaRex for this id will not find it from this call.
                                if (!skipDbSave) {
                                    withContext(Dispatchers.IO) {
                                        // Both noteId and sharedId are set to sharedId before the
                                        // insert, so the stored note is keyed by the shared id.
                                        noteResponseBody.noteId = sharedId
                                        noteResponseBody.sharedId = sharedId
                                        noteDBRepository.insertShareNote(noteResponseBody)
                                    }
                                }
                            }
                        }
                    }
                    response.code() != 200 -> {
                        val errorBody = response.errorBody()
                        val errorBodyString = errorBody?.string()
                        // If the error body is missing, the non-null declaration throws on Gson's
                        // null result; invalid JSON makes Gson throw. Either way the catch below
                        // posts 5000 instead of a server code.
                        val minuteResponse: MinuteResponse<Any> = Gson().fromJson(errorBodyString,
                            object : TypeToken<MinuteResponse<Any>>() {}.type)
                        AppLogger.instance.error(tag, "getElsaRex error response body = ${errorBodyString?.toJson2()}")

                        errorCodeLiveData.value = minuteResponse.code
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 5000 is the fixed code for any exception, including error bodies that cannot be
                // parsed.
                errorCodeLiveData.value = 5000
            }
        }
    }

    fun getElsaRexHighlight(sharedId: String) {
        viewModelScope.launch {
            try {
                // There is no isSuccessful check; an error response has a null body, so nothing is
                // posted for HTTP failures.
                val response = service.getSharedHighlight(sharedId)
                val body = response.body()
                if (body != null) {
                    val responseBody = body.contents
                    if (responseBody != null) {
                        highlightLiveData.value = responseBody
                    }
                }
            } catch (e: Exception) {
                // Only an exception posts null; HTTP failures leave the previous highlight in
                // place.
                highlightLiveData.value = null
                AppLogger.instance.errorWithThrowable(tag,
                    "Error on getNoteHighlight($sharedId)",
                    e)
            }
        }
    }

    fun getElsaRexSummary(sharedId: String) {
        viewModelScope.launch {
            try {
                val response = service.getElsaRexSummary(sharedId)
                AppLogger.instance.debug(tag, "getElsaRexSummary response = $response")
                when {
                    response.isSuccessful -> {
                        val body = response.body()
                        if (body != null) {
                            // A success with null contents ends the coroutine without posting a
                            // summary or an error.
                            val responseBody = body.contents ?: return@launch
                            summaryLiveData.value = responseBody
                        }
                    }
                    else -> {
                        val errorBody = response.errorBody()
                        val errorBodyString = errorBody?.string()
                        val minuteResponse: MinuteResponse<Any> = Gson().fromJson(errorBodyString,
                            object : TypeToken<MinuteResponse<Any>>() {}.type)
                        AppLogger.instance.error(tag, "getElsaRexSummary error response body = ${errorBodyString?.toJson2()}")

                        // Maps the server code to a MemoEvent; for example 4071 gives TOO_SHORT,
                        // and any code not listed, such as 4010, gives UNKNOWN_ERROR.
                        summaryErrorLiveData.value = when (minuteResponse.code) {
                            4000 -> MemoEvent.INVALID_PARAM
                            4071 -> MemoEvent.TOO_SHORT
                            4400 -> MemoEvent.NOT_FOUND
                            5000 -> MemoEvent.SERVER_ERROR
                            else -> MemoEvent.UNKNOWN_ERROR
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions, including an unreadable error body, are only printed; no summary or
                // summary error is posted.
                e.printStackTrace()
            }
        }
    }

    fun getElsaRexType(sharedId: String?, sharedSessionKey: String?) {
        viewModelScope.launch {
            try {
                val response = service.getElsaRexType(sharedId, sharedSessionKey)
                AppLogger.instance.debug(tag, "getElsaRexType response = $response")
                when {
                    response.isSuccessful -> {
                        val body = response.body()
                        AppLogger.instance.debug(tag, "getElsaRexType body = $body")
                        if (body != null) {
                            val responseBody = body.contents
                            if (responseBody != null) {
                                // sharedData takes sharedId when it is non-empty, otherwise the
                                // session key; if both are empty it keeps the value from the
                                // server.
                                if (!sharedId.isNullOrEmpty()) {
                                    responseBody.sharedData = sharedId!!
                                } else if (!sharedSessionKey.isNullOrEmpty()) {
                                    responseBody.sharedData = sharedSessionKey!!
                                }
                                elsaRexTypeLiveData.value = responseBody

                            }
                        }
                    }
                    response.code() != 200 -> {
                        val errorBody = response.errorBody()
                        val errorBodyString = errorBody?.string()
                        val minuteResponse: MinuteResponse<Any> = Gson().fromJson(errorBodyString,
                            object : TypeToken<MinuteResponse<Any>>() {}.type)
                        AppLogger.instance.error(tag, "getElsaRexType error response body = ${errorBodyString?.toJson2()}")

                        // Uses the same errorCode stream as getElsaRex and postSharedSession,
                        // so observers cannot tell which call failed.
                        errorCodeLiveData.value = minuteResponse.code
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorCodeLiveData.value = 5000
            }
        }
    }

    fun postReceivedElsaRex(sharedId: String, sharedSessionKey: String) {
        viewModelScope.launch {
            try {
                // A successful session delete is reported to observers as ElsaRexPost.
                val response = service.acceptReceivedNote(sharedId, sharedSessionKey)
                AppLogger.instance.debug(tag, "postReceivedElsaRex response = $response")
                // Success is decided by isSuccessful, while the error check below compares the
                // code with 200.
                if (response.isSuccessful) {
                    elsaRexEventLiveData.value = PlaybackEvent.ElsaRexPost
                }
                when {
                    response.code() != 200 -> {
                        // HTTP failures and exceptions both report ElsaRexPostError; the server
                        // error body is not read.
                        errorLiveData.value = ElsaRexEvent.ElsaRexPostError
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorLiveData.value = ElsaRexEvent.ElsaRexPostError
            }
        }
    }

    fun postSharedSession(sharedId: String?, sharedSessionKey: String?, sessionPassword: String?) {
        viewModelScope.launch {
            try {
                val response = service.postSharedSession(sharedId, sharedSessionKey, sessionPassword)
                AppLogger.instance.debug(tag, "postSharedSession response = $response")
                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.instance.debug(tag, "postSharedSession body = $body")
                    if (body != null) {
                        val listResponse = body.contents
                        if (listResponse != null) {
                            sharedSessionLiveData.value = listResponse
                            // Returning here skips the error parsing; a 200 response with a null
                            // body or null contents posts nothing at all.
                            return@launch
                        }
                    }
                }
                if (response.code() != 200) {
                    val errorBody = response.errorBody()
                    val errorBodyString = errorBody?.string()
                    val minuteResponse: MinuteResponse<Any> = Gson().fromJson(errorBodyString,
                        object : TypeToken<MinuteResponse<Any>>() {}.type)
                    AppLogger.instance.error(tag, "postSharedSession error response body = ${errorBodyString?.toJson2()}")

                    // Writes to the same errorCode stream as getElsaRex and getElsaRexType.
                    errorCodeLiveData.value = minuteResponse.code
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorCodeLiveData.value = 5000
            }
        }
    }

    /**
     * Success events posted to elsaRexEventLiveData by postReceivedElsaRex and
     * deleteReceivedElsaRex.
     */
    enum class PlaybackEvent {
        ElsaRexPost,
        ElsaRexDelete,
        ElsaRexListExpiredDelete,
    }

    /**
     * Error events posted to errorLiveData by the delete, list and post calls.
     */
    enum class ElsaRexEvent {
        ReceivedElsaRexGetError,
        ElsaRexPostError,
        ElsaRexListError,
        ElsaRexDeleteError,
        ElsaRexListExpiredDeleteError,
    }

    /**
     * The enum name is sent as the filter string to deleteElsaRexFilter.
     */
    enum class ElsaRexError {
        ALL, EXPIRED, ONE
    }

    /**
     * Summary failures derived from the server error code in getElsaRexSummary.
     */
    enum class MemoEvent {
        INVALID_PARAM,
        TOO_SHORT,
        NOT_FOUND,
        SERVER_ERROR,
        UNKNOWN_ERROR
    }
}
