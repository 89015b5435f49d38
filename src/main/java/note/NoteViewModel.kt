/*
 * Sends note changes to the server and turns each result into events for the note screens.
 * NoteViewModel.updateNote builds an UpdateNoteCoroutine and runs invokeSuspend in viewModelScope.
 * The request goes through apiOf.updateNote; a successful reply is first passed to
 * viewModel.updateNoteCoroutine on the IO dispatcher and then published through noteLiveData and
 * noteEventLiveData. Temporary ids and failed calls go to updateNoteAlt or updateNoteLast instead,
 * followed by a TempNoteAction or a NoteErrorEvent. noteMediator merges the server note with the
 * stored copy that createdNoteIdLiveData selects, and highlight edits build up in a draft until
 * updateNoteHighlightsSuspend sends it.
 */
package note

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import api.MinuteRepository
import app.database.NoteRepository
import com.google.gson.Gson
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.note.AttendeeList
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.network.model.summary.NoteSummary
import com.naver.clova.minute.note.edit.model.EditBookmark
import com.naver.clova.minute.note.edit.model.EditMemo
import com.naver.clova.minute.note.edit.model.EditScript
import com.naver.clova.minute.note.edit.model.EditSummary
import com.naver.clova.minute.note.model.HighlightResponse
import com.naver.clova.minute.utils.TextChangeEvent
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

/**
 * Holds one update request. Null fields mean "unchanged". bookmarkList, recordingStartedDateList
 * and recordingDuration are never sent to the server; they only go to the view model's local
 * handlers.
 */
class UpdateNoteCoroutine(
    private val noteId: String,
    private val viewModel: NoteViewModel,
    private val conversationType: String?,
    private val noteName: String?,
    private val scriptReadDone: Boolean?,
    private val updatedDate: Date,
    private val uploadType: String?,
    private val attendeeList: ArrayList<Attendee>?,
    private val folderId: String?,
    private val folderUpdatedDate: String?,
    private val trashFlag: Boolean?,
    private val bookmarkList: ArrayList<Date>?,
    private val recordingStartedDateList: List<Date>?,
    private val recordingDuration: Long?
) {
    /**
     * Picks one of three paths: the server call, the local path for temporary ids, or the fallback
     * path after a failure. The catch order matters: HttpException and UploadException must come
     * before the general Exception, or the general catch would take them. When run from
     * updateNote, each LiveData write here happens on the caller's dispatcher, because join
     * resumes there after the IO job ends.
     */
    suspend fun invokeSuspend(scope: CoroutineScope) {
        try {
            // Temporary notes are not on the server yet and are handled locally
            if (noteId.startsWith("tempNoteId-")) {
                AppLogger.instance.debug(viewModel.tag, "updateNote tempNote : noteId=$noteId")
                // Thrown on purpose so that the UploadException handler below runs the local
                // update for temporary notes.
                throw UploadException()
            } else {
                handleResponse(
                    scope,
                    viewModel.apiOf.updateNote(
                    noteId, conversationType,
                    noteName,
                    scriptReadDone,
                    updatedDate,
                    uploadType,
                    attendeeList,
                    folderId,
                    folderUpdatedDate,
                    trashFlag
                )
                )
            }
        } catch (e3: HttpException) {
            AppLogger.instance.error(
                "NoteViewModel-updateNote-catched",
                "${e3.code()} : ${e3.message()} : ${e3.response()}"
            )
            // A non-null conversationType marks the request as a speaker change, so that change
            // gets its own error.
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
            // The join makes tempNoteUpdate post its action only after updateNoteAlt has returned.
            scope.launch(
                Dispatchers.IO,
                block = {
                viewModel.updateNoteAlt(
                    noteId,
                    conversationType,
                    noteName,
                    uploadType,
                    bookmarkList,
                    recordingStartedDateList,
                    recordingDuration,
                    trashFlag
                )
                }
            ).join()
            tempNoteUpdate()
        } catch (e2: Exception) {
            AppLogger.instance.error(
                "NoteViewModel-updateNote-catched",
                e2.message.toString()
            )
            // Covers any other exception. updateNoteLast runs and is joined before an error event
            // is chosen.
            scope.launch(
                Dispatchers.IO,
                block = {
                viewModel.updateNoteLast(
                    noteId,
                    conversationType,
                    noteName,
                    uploadType,
                    bookmarkList,
                    recordingStartedDateList,
                    recordingDuration,
                    trashFlag
                )
                }
            ).join()
            // The priority is speaker change, then trash or restore, then a general update. Only
            // the general case sets createdNoteIdLiveData, which makes dbNoteLiveData load the
            // stored copy into noteMediator.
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

    /**
     * A 2xx reply updates the local state and posts a success event. Any other reply is decoded
     * for the server's own code and mapped to an error event.
     */
    private suspend fun handleResponse(scope: CoroutineScope, response: Response<MinuteResponse<NoteResponse>>) {
        AppLogger.instance.debug(viewModel.tag, "updateNote response = $response")

        if (response.isSuccessful) {
            var body = response.body()
            AppLogger.instance.debug(viewModel.tag, "updateNote body = $body")
            // A null body or null contents ends the call silently, with no success or error event.
            if (body == null) return

            val noteResponse = body.contents ?: return

            // The IO job is joined, so noteLiveData and the event are set only after
            // updateNoteCoroutine has finished.
            scope.launch(
                Dispatchers.IO,
                block = {
                viewModel.updateNoteCoroutine(
                    noteResponse,
                    trashFlag,
                    noteId,
                    conversationType,
                    noteName,
                    uploadType,
                    bookmarkList,
                    recordingStartedDateList,
                    recordingDuration
                )
                }
            ).join()

            viewModel.noteLiveData.value = noteResponse

            viewModel.noteEventLiveData.value =
                when {
                    // deletedFlag is a plain Boolean here, so a null trashFlag never matches it.
                    // For example, trashFlag=true with deletedFlag=true gives SuccessTrashNote. If
                    // the server returns deletedFlag=false for a trash request, the branches below
                    // decide.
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
                // An OkHttp ResponseBody can be read only once, so the text is kept and used for
                // both the parsing and the log.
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
                // Trash and restore requests check server codes first: 4011 maps to
                // ErrorTrashUploadingNote and 4400 maps to ErrorTrashNote. Any other code falls
                // through to the general mapping.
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
     * Tells observers which local-only change happened, using the same priority as the error
     * mapping. Only a general update sets tempNoteIdLiveData, which makes tempNoteMediator load
     * the local note through tempNoteLiveData.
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
                // The smart cast to Boolean works because trashFlag is a private val checked just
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
                viewModel.tempNoteIdLiveData.value = noteId
            }
        }
    }
}

/**
 * Loads, updates, trashes, restores and deletes one note for the list screens. The work itself is
 * done by the coroutine classes of this package (GetNoteCoroutine, UpdateNoteCoroutine,
 * DeleteNoteCoroutine, ...), which report back through the LiveData below.
 */
class NoteViewModel(val repository: NoteRepository) : ViewModel() {
    /**
     * Log tag, also used by UpdateNoteCoroutine.
     */
    val tag = "NoteViewModel"
    /**
     * Created on the first access through lazy with DefaultProviderFactory; later reads return the
     * same instance.
     */
    val apiOf: MinuteRepository by lazy(DefaultProviderFactory)
    val api: MinuteRepository get() = apiOf

    /**
     * These hold only the last value, so a new observer receives the last event again.
     */
    val noteEventLiveData = MutableLiveData<NoteSuccessEvent>()
    val errorEventLiveData = MutableLiveData<NoteErrorEvent>()
    val tempNoteActionLiveData = MutableLiveData<TempNoteAction>()

    // set when a note could not be read from the server: the stored copy is used instead
    val createdNoteIdLiveData = MutableLiveData<String>()
    // set for notes that exist only on this device
    val tempNoteIdLiveData = MutableLiveData<String>()
    // note read by getNote or returned by an update
    val noteLiveData = MutableLiveData<NoteResponse>()
    val noteSummaryLiveData = MutableLiveData<NoteSummary>()
    /**
     * Set by launchEdit from each successful edit reply that carries a NoteResponse.
     */
    val updatedDateLiveData = MutableLiveData<Date?>()
    val summaryStatusLiveData = MutableLiveData<SummaryResult>()

    /**
     * highlightResponseLiveData holds the server's highlights. highlightDraftLiveData holds local
     * edits not yet sent, and null means there is no draft.
     */
    val highlightResponseLiveData = MutableLiveData<HighlightResponse?>()
    val highlightDraftLiveData = MutableLiveData<HighlightResponse?>()
    val attendeeListLiveData = MutableLiveData<AttendeeList>()

    /**
     * Each new id switches to the repository's LiveData for that id and drops the previous source.
     * As with any switchMap, nothing is loaded until something observes it.
     */
    private val dbNoteLiveData = createdNoteIdLiveData.switchMap { repository.getNoteResponseLive(it) }
    private val tempNoteLiveData = tempNoteIdLiveData.switchMap { repository.getTempNoteLive(it) }

    /**
     * The last note read from the server, returned by an update, or (when the server could not be
     * reached) the stored copy, which is null when there is none.
     */
    val noteMediator = MediatorLiveData<NoteResponse>()
    val tempNoteMediator = MediatorLiveData<TempNote>()
    val noteResponseLiveData: LiveData<NoteResponse> get() = noteMediator

    // note being edited (highlights are kept for it)
    private var noteId = ""

    /**
     * Both sources write the same mediator, so the server note and the stored copy replace each
     * other, and whichever emits last wins.
     */
    init {
        noteMediator.addSource(noteLiveData) { noteMediator.value = it }
        noteMediator.addSource(dbNoteLiveData) { noteMediator.value = it }
        tempNoteMediator.addSource(tempNoteLiveData) { tempNoteMediator.value = it }
    }

    /**
     * Loads the note to open it: the highlights of the previous note are dropped and noteMediator
     * (or tempNoteMediator for a local note) emits the note.
     */
    fun resetHighlights(noteId: String?) {
        // Both highlight values are cleared before the null check, so a null id still drops the
        // highlights but loads nothing.
        highlightResponseLiveData.value = null
        highlightDraftLiveData.value = null
        noteId ?: return
        viewModelScope.launch { getNote(noteId) }
    }

    fun setNoteId(noteId: String) {
        this.noteId = noteId
    }

    /**
     * Unlike resetHighlights, this keeps the current highlights and draft.
     */
    fun setNoteIdAndLoad(noteId: String) {
        setNoteId(noteId)
        viewModelScope.launch { getNote(noteId) }
    }

    /**
     * Only non-null contents replace the summary. A failed reply or an exception leaves the old
     * value and posts no error event.
     */
    fun getNoteSummary(noteId: String) {
        viewModelScope.launch {
            try {
                apiOf.getNoteSummary(noteId).body()?.contents?.let { noteSummaryLiveData.value = it }
            } catch (e: Exception) {
                AppLogger.error("NoteViewModel-getNoteSummary-catched", e.message.toString())
            }
        }
    }

    /**
     * Failures are only logged, and highlightResponseLiveData keeps its previous value.
     */
    fun getNoteHighlight(noteId: String) {
        viewModelScope.launch {
            try {
                apiOf.getNoteHighlight(noteId).body()?.contents?.let { highlightResponseLiveData.value = it }
            } catch (e: Exception) {
                AppLogger.error("NoteViewModel-getNoteHighlight-catched", e.message.toString())
            }
        }
    }

    /**
     * Runs one edit request: a success stores the note's new updatedDate (the next request of the
     * save chain sends it) and posts the event; a failure posts ErrorUpdateNote.
     */
    private fun launchEdit(name: String, success: NoteSuccessEvent, call: suspend () -> retrofit2.Response<out MinuteResponse<*>>) {
        viewModelScope.launch {
            try {
                val response = call()
                AppLogger.debug(tag, "$name response = $response")
                if (response.isSuccessful) {
                    (response.body()?.contents as? NoteResponse)?.let { updatedDateLiveData.value = it.updatedDate }
                    noteEventLiveData.value = success
                } else {
                    AppLogger.error(tag, "$name error response body = ${response.errorBody()?.string()}")
                    errorEventLiveData.value = NoteErrorEvent.ErrorUpdateNote
                }
            } catch (e: Exception) {
                AppLogger.error("NoteViewModel-$name-catched", e.message.toString())
                errorEventLiveData.value = NoteErrorEvent.ErrorUpdateNote
            }
        }
    }

    fun updateNoteBlockList(noteId: String, blocks: List<EditScript>, updatedDate: Date?) =
        launchEdit("updateNoteBlockList", NoteSuccessEvent.SuccessUpdateNoteBlock) { apiOf.updateNoteBlockList(noteId, blocks, updatedDate) }

    fun updateNoteBookMarkList(noteId: String, bookmarks: List<EditBookmark>, updatedDate: Date?) =
        launchEdit("updateNoteBookmarkList", NoteSuccessEvent.SuccessUpdateNoteBookMark) { apiOf.updateNoteBookmarkList(noteId, bookmarks, updatedDate) }

    fun updateNoteMemoList(noteId: String, memos: List<EditMemo>, updatedDate: Date?) =
        launchEdit("updateNoteMemoList", NoteSuccessEvent.SuccessUpdateNoteMemo) { apiOf.updateNoteMemoList(noteId, memos, updatedDate) }

    /**
     * The only edit call that sends no updatedDate.
     */
    fun deleteNoteMemoList(noteId: String, memos: List<EditMemo>) =
        launchEdit("deleteNoteMemoList", NoteSuccessEvent.SuccessDeleteNoteMemo) { apiOf.deleteNoteMemoList(noteId, memos) }

    fun updateNoteLastMemo(noteId: String, lastMemo: String, updatedDate: Date?) =
        launchEdit("updateNoteLastMemo", NoteSuccessEvent.SuccessUpdateNoteLastMemo) { apiOf.updateNoteLastMemo(noteId, lastMemo, updatedDate) }

    /**
     * Sends edited summaries (in the note's recognition language) and reports through
     * summaryStatusLiveData.
     */
    fun updateNoteSummaryList(noteId: String, summaries: List<EditSummary>) {
        viewModelScope.launch {
            try {
                // The empty string is sent when noteMediator holds no note yet.
                val language = noteMediator.value?.recognitionLanguage ?: ""
                val response = apiOf.updateNoteSummaryList(noteId, language, summaries)
                // Any non-2xx reply becomes FAIL, the same as an exception.
                summaryStatusLiveData.value = if (response.isSuccessful) SummaryResult.SUCCESS else SummaryResult.FAIL
            } catch (e: Exception) {
                AppLogger.error("NoteViewModel-updateNoteSummaryList-catched", e.message.toString())
                summaryStatusLiveData.value = SummaryResult.FAIL
            }
        }
    }

    /**
     * Moves the highlights of an edited script block along with the text change. Only the draft
     * changes; highlights are sent with updateNoteHighlightsSuspend.
     */
    fun updateNoteBlockHighlights(block: NoteBlock, textChangeEvent: TextChangeEvent?) {
        // The method returns without change when the event is null, when there are no highlights
        // at all, or when the block id is not found.
        textChangeEvent ?: return
        // An existing draft wins over the server copy, so edits build on each other. The method
        // changes the deepCopy result and posts that, not the object taken from the LiveData.
        val draft = (highlightDraftLiveData.value ?: highlightResponseLiveData.value ?: return).deepCopy()
        val highlightBlock = draft.getBlock(block.blockId) ?: return
        // Each highlight is shifted by applyEdit, and those that isRemoved reports as gone are
        // dropped.
        highlightBlock.highlightList = highlightBlock.highlightList
            .map { it.applyEdit(textChangeEvent) }
            .filterNot { it.isRemoved() }
            .toMutableList()
        highlightDraftLiveData.value = draft
    }

    suspend fun getNoteSaveCoroutine(response: NoteResponse) {
        // Suspends until GetNoteSaveCoroutine, invoked as a function, returns.
        GetNoteSaveCoroutine(this, response)()
    }

    /**
     * PUT /v1/note with the fields that are not null: trash/restore (isTrash), move (folderId),
     * rename (noteName), speakers (conversationType)...
     */
    fun updateNote(
        noteId: String,
        updatedDate: Date?,
        conversationType: String? = null,
        noteName: String? = null,
        scriptReadDone: Boolean? = null,
        uploadType: String? = null,
        attendeeList: ArrayList<Attendee>? = null,
        folderId: String? = null,
        folderUpdatedDate: String? = null,
        isTrash: Boolean? = null
    ) {
        // A null updatedDate becomes the current time. The local-only fields are passed as null,
        // and the launched coroutine's own scope is handed over so the IO jobs of
        // UpdateNoteCoroutine are its children.
        viewModelScope.launch {
            UpdateNoteCoroutine(
                noteId, this@NoteViewModel, conversationType, noteName, scriptReadDone, updatedDate ?: Date(),
                uploadType, attendeeList, folderId, folderUpdatedDate, isTrash, null, null, null
            ).invokeSuspend(this)
        }
    }

    /**
     * Deletes the note for good (DELETE /v1/note), or the local copy of a note never uploaded.
     */
    fun deleteNote(context: Context, noteId: String) {
        viewModelScope.launch {
            DeleteNoteCoroutine(noteId, this@NoteViewModel, null, context)()
        }
    }

    /**
     * Success needs both a 2xx reply and non-null contents. Any other outcome posts the same error
     * event as the catch.
     */
    fun postNoteAttendeeList(noteId: String, attendees: List<Attendee>) {
        viewModelScope.launch {
            try {
                val response = apiOf.postAttendeeList(noteId, attendees)
                AppLogger.debug(tag, "postNoteAttendeeList response = $response")
                val contents = response.body()?.contents
                if (response.isSuccessful && contents != null) {
                    attendeeListLiveData.value = contents
                } else {
                    errorEventLiveData.value = NoteErrorEvent.ErrorDeleteNote
                }
            } catch (e: Exception) {
                AppLogger.error("NoteViewModel-postNoteAttendeeList-catched", e.message.toString())
                errorEventLiveData.value = NoteErrorEvent.ErrorDeleteNote
            }
        }
    }

    /**
     * Sends the highlight draft to the server; the stored highlights follow the answer.
     */
    suspend fun updateNoteHighlightsSuspend(noteId: String) {
        // With no draft, nothing is sent. The draft is not cleared after sending, so later edits
        // keep building on it.
        val draft = highlightDraftLiveData.value ?: return
        try {
            val response = apiOf.updateNoteHighlight(noteId, draft)
            AppLogger.debug(tag, "updateNoteHighlight response = $response")
            // Null contents leave the stored highlights as they were. Failures are only logged.
            response.body()?.contents?.let { highlightResponseLiveData.value = it }
        } catch (e: Exception) {
            AppLogger.error("NoteViewModel-updateNoteHighlight-catched", e.message.toString())
        }
    }

    /**
     * Posted to errorEventLiveData by the update, delete, get and attendee flows.
     */
    enum class NoteErrorEvent {
        ErrorConversationType, ErrorUpdateNote, ErrorTrashNote, ErrorTrashUploadingNote, ErrorTrashedConflict,
        ErrorDeleteUploadingNote, ErrorDeleteNote, ErrorGetNoteInvalidNoteId, ErrorGetNote
    }

    enum class NoteSuccessEvent {
        SuccessTrashNote, SuccessRestoreNote, SuccessConversationType, SuccessUpdateNote, SuccessDeleteNote, SuccessGetNote,
        SuccessUpdateNoteBlock, SuccessUpdateNoteBookMark, SuccessUpdateNoteMemo, SuccessDeleteNoteMemo, SuccessUpdateNoteLastMemo
    }

    /**
     * Posted by UpdateNoteCoroutine.tempNoteUpdate for notes that exist only on the device.
     */
    enum class TempNoteAction {
        TempConversationType, TempTrashNote, TempRestoreNote, TempUpdateNote
    }

    // AI summary state of a note, as the server names it (NoteResponse.summaryStatus)
    enum class SummaryState {
        NONE, PROCESSING, WAIT, RETRY, RESTORE, ERROR, TOOSHORT, DONE, INVISIBLE
    }

    /**
     * Result of updateNoteSummaryList, posted to summaryStatusLiveData.
     */
    enum class SummaryResult {
        SUCCESS, FAIL
    }
}
