/*
 * Drives a note screen by creating, loading, polling and deleting notes through the server client
 * and mirroring the results into the local note store. Server results are pushed into
 * noteResponseSource. Ids posted to the two trigger fields switch the streams that read from the
 * store, and two mediators merge all of these into noteResponseLiveData and tempNoteLiveDataMerged
 * for the UI. Outcomes are reported as enum values on noteEventLiveData and noteErrorLiveData.
 * Network calls run in viewModelScope and store work moves to the IO dispatcher where the code
 * asks for it, so LiveData values are set back on the main dispatcher.
 */
package app.newnote

import com.naver.clova.minute.utils.StringUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import java.util.Date
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import api.MinuteRepository
import app.database.NoteRepository
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.NoteResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Open so that subclasses can extend it. The nested helper classes receive this instance and read
 * or write its internal fields directly, so renaming or retyping those fields affects them too.
 */
open class NewNoteViewModel(internal val noteRepository: NoteRepository) : ViewModel() {
    /**
     * Literal tag used by the create, get and polling logs. The delete methods log under TAG
     * instead, which is the runtime simple class name.
     */
    internal val logTag = "NewNoteViewModel"
    /**
     * Built on the first access to dataSource, not when the view model is constructed.
     */
    internal val dataSource by lazy { MinuteRepository() }

    /**
     * Posting a note id here makes dbNoteLiveData switch to the stored note with that id. getNote
     * posts here after a failed fetch, so the screen falls back to the stored copy.
     */
    internal val noteIdTrigger = MutableLiveData<String>()
    /**
     * Posting a temp note id here makes tempNoteLiveData switch to that temp row. It is written by
     * startNewNote, setTempNoteId and the empty-id branch of getNote.
     */
    internal val tempNoteIdTrigger = MutableLiveData<String>()
    /**
     * Receives notes straight from the server (getNote and both create paths). The init block
     * forwards every value unchanged into noteResponseLiveData.
     */
    internal val noteResponseSource = MutableLiveData<NoteResponse>()

    /**
     * Outcome channels. Each post replaces the previous value, and an observer that attaches later
     * still receives the latest value, so a recreated screen sees the last event again.
     */
    val noteEventLiveData = MutableLiveData<NoteSuccess>()
    val noteErrorLiveData = MutableLiveData<NoteError>()


    /**
     * switchMap drops the previous row stream whenever a new id arrives, so only the row for the
     * most recent id is emitted.
     */
    private val tempNoteLiveData = tempNoteIdTrigger.switchMap { tempNoteId->
        getTempNoteSource(tempNoteId)
    }

    /**
     * Same switching as tempNoteLiveData, but over stored server notes keyed by note id.
     */
    private var dbNoteLiveData = noteIdTrigger.switchMap { noteId ->
        getNoteSource(noteId)
    }

    /**
     * Merges the server source and the stored source, and whichever emits last wins. The stored
     * source can emit null when no row exists, and that null is copied through. A mediator only
     * observes its sources while it has active observers.
     */
    val noteResponseLiveData = MediatorLiveData<NoteResponse>()
    val tempNoteLiveDataMerged = MediatorLiveData<TempNote>()
    /**
     * Seeded once at construction from the stored user info, and null when there is none.
     * startNewNote overrides it. The create paths send its name to the store when they update the
     * temp row.
     */
    val recognitionLanguage =  MutableLiveData(EncryptedAppPrefs.getUserInfo()?.getRecognitionLanguageType())

    /**
     * The sources are wired at construction, so values flow as soon as the UI starts observing.
     * Registration order does not decide priority; the latest emission wins.
     */
    init {
        noteResponseLiveData.addSource(noteResponseSource) { onNoteResponse(it) }
        noteResponseLiveData.addSource(dbNoteLiveData) { onDbNoteResponse(it) }

        tempNoteLiveDataMerged.addSource(tempNoteLiveData) { onTempNote(it) }
    }

    /**
     * Returns the store's live stream of the temp row for the given id. It is called by switchMap
     * every time tempNoteIdTrigger changes.
     */
    private fun getTempNoteSource(newTempNoteId: String): LiveData<TempNote?> {
        AppLogger.debug(logTag, "tempNoteId triggered")
        return noteRepository.getTempNoteLive(newTempNoteId)
    }

    private fun getNoteSource(noteId: String): LiveData<NoteResponse?> {
        return noteRepository.getNoteResponseLive(noteId)
    }

    /**
     * This handler and the next two copy the value unchanged into their mediator and differ only
     * in the log line, which shows which source delivered it.
     */
    private fun onNoteResponse(response: NoteResponse?) {
        AppLogger.debug(logTag, "noteResponse= $response")
        noteResponseLiveData.value = response
    }

    private fun onDbNoteResponse(dbNoteResponse: NoteResponse?) {
        AppLogger.debug(logTag, "dbNoteResponse= $dbNoteResponse")
        noteResponseLiveData.value = dbNoteResponse
    }

    private fun onTempNote(tempNote: TempNote?) {
        AppLogger.debug(logTag, "tempNote = $tempNote")
        tempNoteLiveDataMerged.value = tempNote
    }

    /**
     * Holds the pending poll. It is non-null only between scheduling and the start of the load,
     * which is what limits polling to one pending request at a time.
     */
    private var pollingJob: Job? = null

    /**
     * Schedules one load about two seconds later and ignores calls made while a poll is pending or
     * when noteId is empty. For example, calls at 0 s and 1 s give a single load at about 2 s. The
     * job clears itself before loading, so a call made during or after the load schedules the next
     * poll.
     */
    fun pollingNote(noteId: String) {
        if (!noteId.isNullOrEmpty() && pollingJob == null) {
            pollingJob = viewModelScope.launch {
                delay(2000)
                AppLogger.debug(logTag, "isNoteCreatingByRecording=" + AppPrefs.isNoteCreatingByRecording)
                pollingJob = null
                loadNote(noteId)
            }
        }
    }

    /**
     * Sets the language first so the store write below records it, then saves the temp row and
     * points tempNoteIdTrigger at it. The write runs asynchronously on IO, so the trigger can fire
     * before the row is updated.
     */
    fun startNewNote(newTempNoteId: String,language: RecognitionLanguage) {
        recognitionLanguage.value =language
        updateTempDatas(newTempNoteId, languageName = language.name)
        tempNoteIdTrigger.value = newTempNoteId
    }

    /**
     * Fire-and-forget write on IO. It returns before the store changes, and null arguments are
     * passed to the store as they are.
     */
    fun updateTempDatas(
        noteId: String,
        noteName: String? = null,
        noteStatus: String? = null,
        bookmarkList: List<Date>? = null,
        recordingStartedDateList: List<Date>? = null,
        languageName: String? = null
    ) {
        AppLogger.debug(logTag, "updateTempDatas(), noteId = $noteId, noteName = $noteName, noteStatus = $noteStatus, bookmarkList = $bookmarkList, recordingStartedDateList = $recordingStartedDateList")
        viewModelScope.launch(Dispatchers.IO) {
            noteRepository.updateTempNote(noteId=noteId, noteName = noteName, noteStatus = noteStatus, bookmarkList = bookmarkList, recordingStartedDateList = recordingStartedDateList, language = languageName)
        }
    }

    /**
     * Thin alias for getNote. pollingNote loads through it.
     */
    fun loadNote(noteId: String) {
        getNote(noteId)
    }



    /**
     * Reads the temp row on IO and switches to Main, because LiveData.value may only be set on the
     * main thread. When no row exists, nothing is posted.
     */
    fun getTempNoteByNoteId(noteId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val tempNote: TempNote? = noteRepository.getTempNote(noteId)
            if (tempNote != null) {
                withContext(Dispatchers.Main){
                    setTempNoteId(tempNote)
                }

            }
        }
    }

    /**
     * Passes every argument to UpdateNoteLambda and runs it in viewModelScope, so all behaviour
     * and outcome posting live in that class. updatedDate is the only parameter without a default,
     * so callers must pass it, even as null.
     */
    fun updateNote(
        noteId: String,
        tempNoteId: String,
        conversationType: String? = null,
        noteName: String? = null,
        scriptReadDone: Boolean? = null,
        updatedDate: Date?,
        uploadType: String? = null,
        attendeeList: ArrayList<Attendee>? = null,
        folderId: String? = null,
        folderUpdatedDate: String? = null,
        trash: Boolean? = null,
        bookmarkList: ArrayList<Date>? = null,
        recordingStartedDateList: List<Date>? = null,
        recordingDuration: Long? = null
    ) {
        viewModelScope.launch {
            UpdateNoteLambda(
                noteId,
                this@NewNoteViewModel,
                uploadType,
                conversationType,
                noteName,
                trash,
                scriptReadDone,
                updatedDate,
                attendeeList,
                folderId,
                folderUpdatedDate,
                tempNoteId,
                bookmarkList,
                recordingStartedDateList,
                recordingDuration
            ).invoke()
        }
    }


    /**
     * Runs CreateDeviceNoteCoroutine in viewModelScope with the given pincode. Results arrive only
     * on the outcome channels.
     */
    fun createDeviceNote(noteId: String, noteName: String?, folderId: String?, folderName: String?, date: Date?, uploadType: String, pincode: String) {
        viewModelScope.launch {
            CreateDeviceNoteCoroutine(noteId, this@NewNoteViewModel, pincode, folderId, noteName, date, uploadType)()
        }
    }

    /**
     * Launches the private createNote. The positional call maps noteId to tempNoteId, noteName to
     * notePath, fileUid to tempNoteDate and folderName to fallbackNoteDate. fileUid defaults to an
     * empty string.
     */
    fun createNote(noteId: String, noteName: String, folderId: String, folderName: String, date: Date?, uploadType: String,fileUid: String = "") {
        viewModelScope.launch {
            createNote(noteId, folderId, noteName, date, uploadType, fileUid, folderName)
        }
    }

    /**
     * Reorders the arguments for the private deleteNote, and force is sent to the server as its
     * isPrivate flag.
     */
    fun deleteNote(context: Context, noteId: String, tempNoteId: String, force: Boolean?) {
        deleteNote(context, noteId, force, tempNoteId)
    }


    /**
     * Success outcomes posted to noteEventLiveData. Each value names the operation that finished.
     */
    enum class NoteSuccess {
        SuccessGetNote,
        SuccessCreateNote,
        SuccessUpdateNote,
        SuccessTrashNote,
        SuccessDeleteNote,
        SuccessConversationType,
        SuccessCreateDeviceNote,
        SuccessDeleteDeviceNote
    }

    /**
     * Failure outcomes posted to noteErrorLiveData. ErrorCreateDeviceInvalidNote and
     * ErrorGetNoteNotFound are chosen from server error codes. The others cover every other
     * failure of their operation.
     */
    enum class NoteError {
        ErrorGetNote,
        ErrorCreateNote,
        ErrorUpdateNote,
        ErrorTrashNote,
        ErrorDeleteNote,
        ErrorConversationType,
        ErrorCreateDeviceInvalidNote,
        ErrorCreateDeviceNote,
        ErrorDeleteDeviceNote,
        ErrorGetNoteNotFound
    }


    /**
     * Creates a note on the server from a pincode and links it to the temp row keyed by noteId. It
     * runs in the caller's coroutine context: from createDeviceNote that is viewModelScope's main
     * dispatcher, so the store calls here also run there.
     */
    class CreateDeviceNoteCoroutine(
        private val noteId: String,
        private val viewModel: NewNoteViewModel,
        private val pincode: String,
        private val noteName: String?,
        private val folderName: String?,
        private val date: Date?,
        private val uploadType: String,

        ) {
        /**
         * Every failure ends in exactly one error post. A successful response whose body or
         * contents is null ends silently, with no event and no error.
         */
        suspend operator fun invoke() {
            try {

                // An empty id skips the server call, and the bare Exception lands in the catch
                // below, which posts ErrorCreateDeviceNote.
                if (StringUtils.isEmpty(noteId)) {
                    throw Exception()
                }

                NeloLogger.info(
                    viewModel.logTag, "[${viewModel.logTag} createDeviceNote request] : " +
                            "noteId=${noteId}, pincode=****"
                )

                // Only the pincode is masked in the logs; the name, folder and date are sent as
                // given.
                val response = viewModel.dataSource.createNoteWithPincode(noteName, folderName, date, pincode)

                AppLogger.instance.debug(viewModel.logTag, "createDeviceNote response = $response")
                if (!response.isSuccessful) {
                    // Parses the error body into MinuteResponse. If it is not valid JSON, Gson
                    // throws, and the outer catch posts ErrorCreateDeviceNote instead.
                    if (response.code() != 200) {
                        val errorBody = response.errorBody()?.string()
                        val type = object : TypeToken<MinuteResponse<Any>>() {}.type
                        val body: MinuteResponse<Any> = Gson().fromJson(errorBody, type)

                        NeloLogger.error(
                            viewModel.logTag, "[${viewModel.logTag} createDeviceNote error] : " +
                                    "noteId=${noteId}, uploadType=${uploadType}," +
                                    " errorCode=${body.code}, message=${body.message}, contents=${body.contents}"
                        )
                        AppLogger.instance.error(viewModel.logTag, "createDeviceNote error response body = ${errorBody?.toJson2()}")
                        // Server codes 4000 and 4400 both map to the invalid-note error, and any
                        // other code maps to the generic device-note error.
                        when (body.code) {
                            4000, 4400 -> viewModel.noteErrorLiveData.value = NoteError.ErrorCreateDeviceInvalidNote
                            else -> viewModel.noteErrorLiveData.value = NoteError.ErrorCreateDeviceNote
                        }
                    }
                    return
                } else {
                    NeloLogger.info(
                        viewModel.logTag, "[${viewModel.logTag} createDeviceNote success] : " +
                                "noteId=${noteId}, pincode=****, response.code=${response.code()}"
                    )

                    val body = response.body()
                    AppLogger.instance.debug(viewModel.logTag, "createNote body = $body")
                    if (body == null) return
                    val contents = body.contents
                    AppLogger.instance.debug(viewModel.logTag, "createDeviceNote contents = $contents")
                    if (contents == null) return
                    // Stamps the server note with the local temp id, so the stored note can be
                    // matched back to its temp row.
                    contents.tempNoteId = noteId
                    AppLogger.instance.debug(viewModel.logTag, "insert temp note ID : ${contents.tempNoteId}")
                    // Publishes to the UI before the store writes. Observers therefore see the
                    // server copy even if a later store call throws into the catch, which then
                    // also posts ErrorCreateDeviceNote.
                    viewModel.noteResponseSource.value = contents
                    viewModel.noteRepository.insertNote(contents, uploadType)

                    // Updates the temp row keyed by the local noteId, using the server's name,
                    // folder, upload type and real note id, plus the current recognition language
                    // name.
                    viewModel.noteRepository.updateNote(noteId, contents.noteName, contents.folderId, contents.folderName,
                        contents.uploadType, contents.noteId, viewModel.recognitionLanguage.value?.name)

                    viewModel.noteEventLiveData.value = NoteSuccess.SuccessCreateDeviceNote
                }

            } catch (e: Exception) {
                AppLogger.instance.error(
                    "${viewModel.logTag}-createDeviceNote-Exception-catched",
                    "noteId=${noteId}, uploadType=${uploadType}, ${e.message}"
                )
                NeloLogger.error(
                    viewModel.logTag, "[${viewModel.logTag} createDeviceNote Exception] : " +
                            "noteId=${noteId}, uploadType=${uploadType}, ${e.message}"
                )
                // Also reached by the empty-id check and by any store failure after the note was
                // published.
                viewModel.noteErrorLiveData.value = NoteError.ErrorCreateDeviceNote
            }
        }
    }

    /**
     * Writes the temp row with the given name, folder and upload type, an empty real note id, and
     * the current recognition language name. createNote runs it on IO when a RECORDING create
     * fails with a non-successful response.
     */
    class CreateNoteSaveCoroutine(
        private val viewModel: NewNoteViewModel,
        private val tempNoteId: String,
        private val noteName: String,
        private val folderId: String,
        private val folderName: String,
        private val uploadType: String,
        ) {
        suspend operator fun invoke() {
            viewModel.noteRepository.updateNote(tempNoteId, noteName, folderId, folderName, uploadType,
                "", viewModel.recognitionLanguage.value?.name)

        }
    }

    /**
     * Same store write as CreateNoteSaveCoroutine. createNote runs it from its HttpException
     * branch.
     */
    class CreateNoteUploadCoroutine(
        private val viewModel: NewNoteViewModel,
        private val tempNoteId: String,
        private val noteName: String,
        private val folderId: String,
        private val folderName: String,
        private val uploadType: String,
        ) {
        suspend operator fun invoke() {
            viewModel.noteRepository.updateNote(tempNoteId, noteName, folderId, folderName, uploadType,
                "", viewModel.recognitionLanguage.value?.name)

        }
    }

    /**
     * Same store write again. createNote runs it from its generic Exception branch, which also
     * covers the empty-id case.
     */
    class CreateNoteFallbackCoroutine(
        private val viewModel: NewNoteViewModel,
        private val tempNoteId: String,
        private val noteName: String,
        private val folderId: String,
        private val folderName: String,
        private val uploadType: String,
        ) {
        suspend operator fun invoke() {
            viewModel.noteRepository.updateNote(tempNoteId, noteName, folderId, folderName, uploadType,
                "", viewModel.recognitionLanguage.value?.name)
        }
    }


    /**
     * - 노트 생성 후 contents 를 받았다면 저장하고 success
     * - 오류 발생 한 경우 RECORDING 이면 temp-note 생성한 후 error
     */
    private suspend fun createNote(
        tempNoteId: String,
        folderId: String,
        notePath: String,
        date: Date?,
        uploadType: String,
        tempNoteDate: String,
        fallbackNoteDate: String,
    ) {
        // Every failure posts ErrorCreateNote. For RECORDING uploads, a failure first writes the
        // temp row on IO, and the error is posted only after that write has completed.
        try {
            // The empty-id check throws into the generic Exception catch below.
            if (StringUtils.isEmpty(tempNoteId)) throw Exception()
            NeloLogger.info(
                logTag,
                "[$logTag createNote request] : noteId=$tempNoteId, uploadType=$uploadType"
            )
            val response = dataSource.createNoteWithUploadType(folderId, notePath, date, uploadType) // 실패하면 exception
            AppLogger.debug(logTag, "createNote response = $response")
            // A non-successful response carrying code 200 returns without posting any outcome.
            if (!response.isSuccessful) {
                if (response.code() == 200) return
                val errorBody = response.errorBody()?.string()
                // Parses the error body with the shared MinuteResponse token. If parsing throws,
                // the exception reaches the generic catch, which repeats the RECORDING save and
                // the error post.
                val errorResponse = Gson().fromJson<MinuteResponse<Any>>(
                    errorBody, NoteResponseTypeToken().type
                )
                NeloLogger.error(
                    logTag,
                    "[$logTag createNote error] : noteId=$tempNoteId, uploadType=$uploadType, errorCode=${errorResponse.code}, message=${errorResponse.message}, contents=${errorResponse.contents}"
                )
                AppLogger.error(
                    logTag,
                    "createNote error response body = ${errorBody?.toJson2()}"
                )
                // Only RECORDING uploads keep a local temp row on failure. Other upload types just
                // report the error.
                if (uploadType == "RECORDING") {
                    NeloLogger.error(
                        logTag,
                        "[$logTag createNote error] : noteId=$tempNoteId, uploadType=$uploadType;;; created TempNote"
                    )
                    // withContext suspends until the store write finishes, so the error below is
                    // posted on the main dispatcher after the temp row exists.
                    withContext(Dispatchers.IO){
                        CreateNoteSaveCoroutine(this@NewNoteViewModel, tempNoteId, notePath, folderId, fallbackNoteDate, uploadType)()
                    }
                }
                noteErrorLiveData.value = NoteError.ErrorCreateNote
                return
            }
            NeloLogger.info(
                logTag,
                "[$logTag createNote success] : noteId=$tempNoteId, uploadType=$uploadType, response.code=${response.code()}"
            )
            // A successful response with a null body or null contents posts no outcome at all.
            response.body()?.also { bodyResponse ->
                AppLogger.debug(logTag, "createNote body = $bodyResponse")
                val noteResponse = bodyResponse.contents
                AppLogger.debug(logTag, "createNote contents = $noteResponse")
                // The order of these steps matters: the temp id is stamped, the UI sees the note,
                // then the note and the temp row are stored, and only then is success posted.
                // These store calls run on the main dispatcher.
                noteResponse?.let {
                    it.tempNoteId = tempNoteId
                    AppLogger.debug(logTag, "insert temp note ID : ${it.tempNoteId}")
                    this.noteResponseSource.value = it
                    noteRepository.insertNote(it, uploadType)
                    // The success path stores tempNoteDate (the file uid of an upload). The failure paths pass
                    // fallbackNoteDate (the folder name) instead. The temp row takes the server note's
                    // name and folder, its id as realNoteId, and the file uid.
                    noteRepository.updateNote(tempNoteId, it.noteName, it.folderId, it.folderName, it.uploadType, it.noteId, recognitionLanguage.value?.name, tempNoteDate)
                    this.noteEventLiveData.value = NoteSuccess.SuccessCreateNote
                }

            }
        } catch (e: HttpException) {
            // Reached when the client throws HttpException instead of returning a failed Response.
            // The log carries the HTTP code and the raw response.
            AppLogger.error(
                "${logTag}-createNote-HttpException-catched",
                "noteId=$tempNoteId, uploadType=$uploadType, code=${e.code()}, message=${e.message()}, response=${e.response()}"
            )
            NeloLogger.error(
                logTag,
                "[$logTag createNote HttpException] : noteId=$tempNoteId, uploadType=$uploadType, code=${e.code()}, message=${e.message()}, response=${e.response()}"
            )
            if (uploadType == "RECORDING") {
                NeloLogger.error(
                    logTag,
                    "[$logTag createNote error] : noteId=$tempNoteId, uploadType=$uploadType;;; created TempNote"
                )
                withContext(Dispatchers.IO){
                    CreateNoteUploadCoroutine(this@NewNoteViewModel, tempNoteId, notePath, folderId, fallbackNoteDate, uploadType)()
                }
            }
            noteErrorLiveData.value = NoteError.ErrorCreateNote
        } catch (e: Exception) {
            // Catches the empty-id case, parse failures and store errors from the success path. In
            // the last case the note may already have been published to the UI.
            AppLogger.error(
                "${logTag}-createNote-Exception-catched",
                "noteId=$tempNoteId, uploadType=$uploadType, ${e.message}"
            )
            NeloLogger.error(
                logTag,
                "[$logTag createNote Exception] : noteId=$tempNoteId, uploadType=$uploadType, ${e.message}"
            )
            AppLogger.debug(logTag, "tempNoteCreate()")
            if (uploadType == "RECORDING") {
                NeloLogger.error(
                    logTag,
                    "[$logTag createNote error] : noteId=$tempNoteId, uploadType=$uploadType;;; created TempNote"
                )
                withContext(Dispatchers.IO){
                    CreateNoteFallbackCoroutine(this@NewNoteViewModel, tempNoteId, notePath, folderId, fallbackNoteDate, uploadType)()
                }
            }
            noteErrorLiveData.value = NoteError.ErrorCreateNote
        }
    }

    /**
     * Removes local data in a fixed order: temp rows linked to noteId, then the temp row keyed by
     * tempNoteId, then the stored note. It runs in the caller's context.
     */
    suspend fun deleteDeviceNoteCoroutine(context: Context, noteId: String, tempNoteId: String) {
        noteRepository.deleteTempByNoteId(context, noteId)
        noteRepository.deleteTempNote(context, tempNoteId)
        noteRepository.deleteNote(context, noteId)
    }

    /**
     * Performs the same three deletes in the same order as deleteDeviceNoteCoroutine.
     */
    suspend fun deleteDeviceNoteRetryCoroutine(context: Context, noteId: String, tempNoteId: String) {
        noteRepository.deleteTempByNoteId(context, noteId)
        noteRepository.deleteTempNote(context, tempNoteId)
        noteRepository.deleteNote(context, noteId)
    }

    /**
     * Subclassing TypeToken keeps the generic type MinuteResponse<Any> available at runtime, so
     * Gson can parse error bodies into it despite type erasure.
     */
    class NoteResponseTypeToken : TypeToken<MinuteResponse<Any>>()
    class DeleteDeviceNoteTypeToken : TypeToken<MinuteResponse<Any>>()


    /**
     * Deletes on the server first and clears local rows only on success. isPrivate is passed to
     * the server as given, and the log text always says RECORDING, whatever the note's type.
     */
    private fun deleteNote(context: Context, noteId: String, isPrivate: Boolean?, tempNoteId: String) {
        viewModelScope.launch {
            try {
                // An empty id skips the server call. The generic catch then deletes only the temp
                // row on IO and posts ErrorDeleteNote.
                if (StringUtils.isEmpty(noteId)) {
                    throw Exception()
                }

                NeloLogger.debug(TAG, "[$TAG deleteNote request] : noteId=$noteId, uploadType=RECORDING")
                val response = dataSource.deleteNote(noteId, isPrivate)
                AppLogger.instance.debug(TAG, "deleteNote() response = $response")
                if (response.isSuccessful) {
                    NeloLogger.debug(TAG, "[$TAG deleteNote success] : noteId=$noteId, uploadType=RECORDING, response.code=${response.code()}")
                    val body = response.body()
                    AppLogger.instance.debug(TAG, "deleteNote body = $body")

                    // The three deletes run on IO, in the same order as deleteDeviceNoteCoroutine,
                    // before success is posted on Main.
                    withContext(Dispatchers.IO) {
                        noteRepository.deleteTempByNoteId(context, noteId)
                        noteRepository.deleteTempNote(context, tempNoteId)
                        noteRepository.deleteNote(context, noteId)
                    }

                    noteEventLiveData.value = NoteSuccess.SuccessDeleteNote
                } else {
                    // A server error leaves every local row in place. Only the error is posted.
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
                // An HttpException also leaves local data untouched.
                noteErrorLiveData.value = NoteError.ErrorDeleteNote
            } catch (e: Exception) {
                AppLogger.instance.error("$TAG-deleteNote-Exception-catched", "noteId=$noteId, uploadType=RECORDING, ${e.message}")
                NeloLogger.error(TAG, "[$TAG deleteNote Exception] : noteId=$noteId, uploadType=RECORDING, ${e.message}")
                // Local cleanup in the generic catch happens only when noteId is empty. Other
                // failures, such as a parse error, keep the local rows.
                if (StringUtils.isEmpty(noteId)) {
                    withContext(Dispatchers.IO) {
                        noteRepository.deleteTempNote(context, tempNoteId)
                    }
                }
                noteErrorLiveData.value = NoteError.ErrorDeleteNote
            }
        }
    }

    /**
     * Deletes a device note on the server and then locally. deviceSn is used as the temp row key,
     * and its default is an empty string.
     */
    fun deleteDeviceNote(context: Context, noteId: String, deviceSn: String = "") {
        viewModelScope.launch {
            try {
                if (StringUtils.isEmpty(noteId)) {
                    throw Exception()
                }

                NeloLogger.debug(TAG, "[$TAG deleteDeviceNote request] : noteId=$noteId")
                val response = dataSource.deleteDeviceNote(noteId)

                AppLogger.instance.debug(TAG, "deleteDeviceNote response = $response")

                if (response.isSuccessful) {
                    NeloLogger.debug(TAG, "[$TAG deleteDeviceNote success] : noteId=$noteId, response.code=${response.code()}")
                    val body = response.body()
                    AppLogger.instance.debug(TAG, "deleteNote body = $body")

                    // Local deletes run on IO after a successful server delete. The temp row
                    // removed here is the one keyed by deviceSn, not by a temp note id.
                    withContext(Dispatchers.IO) {
                        noteRepository.deleteTempByNoteId(context, noteId)
                        noteRepository.deleteTempNote(context, deviceSn)
                        noteRepository.deleteNote(context, noteId)
                    }
                    noteEventLiveData.value = NoteSuccess.SuccessDeleteDeviceNote
                } else {
                    // A non-successful response with code 200 exits the coroutine without posting
                    // any outcome.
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

                    // For server code 4400, the local rows are removed just as on success, but
                    // ErrorDeleteDeviceNote is still posted. For example, code 4400 clears the
                    // note and its temp rows and then reports an error, while code 5000 keeps
                    // them.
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
                // Covers the empty-id check and any parse or store failure. No local cleanup
                // happens in this branch.
                noteErrorLiveData.value = NoteError.ErrorDeleteDeviceNote
            }
        }
    }

    /**
     * Initialized during construction. It is read only inside methods that run later, so its
     * position after those methods does not leave it unset.
     */
    private val TAG = NewNoteViewModel::class.java.simpleName



    /**
     * Fetches the note from the server, publishes it and caches it locally. On any failure it
     * points a trigger id at the local store, so noteResponseLiveData can still emit a stored copy
     * through the mediator.
     */
    fun getNote(noteId: String) {
        viewModelScope.launch {

            try {

                // When StringUtils.isNullOrEmpty(noteId) is true, this bare Exception skips the server call and lands
                // in the generic catch, which repeats the same check and posts noteId to
                // tempNoteIdTrigger instead of noteIdTrigger.
                if (StringUtils.isNullOrEmpty(noteId)) {
                    throw Exception()
                }

                // The response is either a Response object, which is checked below, or a thrown
                // exception, which is handled by the catch blocks.
                val response = dataSource.getNoteDetail(noteId)

                AppLogger.instance.debug(logTag, "getNote response = $response")

                if (response.isSuccessful) {

                    val body = response.body();

                    AppLogger.instance.debug(logTag, "getNote body = $body")

                    body?.let {

                        val contents: NoteResponse? = it.contents

                        AppLogger.instance.debug(logTag, "getNote contents = $contents")

                        contents?.let {
                            // The server copy reaches the UI before the store write on IO, and
                            // SuccessGetNote is posted only after that write has returned. A
                            // successful response with a null body or contents posts nothing.
                            noteResponseSource.value = it

                            withContext(Dispatchers.IO) {
                                // 노트 정보들을 room에 셋팅한다.
                                noteRepository.insertNote(it)
                            }

                            // 노트가 정상적으로 업부트 됨을 알린다.
                            noteEventLiveData.value = NoteSuccess.SuccessGetNote
                        }
                    }

                } else {
                    // Error codes are parsed from the body. Code 4400 gives ErrorGetNoteNotFound
                    // and any other code gives ErrorGetNote. Unlike the catch blocks, this path
                    // does not switch to the stored copy.
                    if (response.code() != 200) {
                        val error = response.errorBody()
                        val errorBody = error?.string()
                        val type = MinuteResponseTypeToken().type

                        // 에러 메시지를 전달하기 위새 Gson을 이용해서 데이터 파싱을 해준다.
                        val messageObject = Gson().fromJson(errorBody, type) as MinuteResponse<*>

                        NeloLogger.warn(
                            logTag,
                            "[${logTag} getNote error] : noteId=${noteId}, response.code=${response.code()}, errorCode=${messageObject.code}, message=${messageObject.message}, contents=${messageObject.contents.toString()}"
                        )
                        AppLogger.instance.error(
                            logTag,
                            "getNote error response body = ${errorBody?.toJson2()}"
                        )

                        noteErrorLiveData.value = if (messageObject.code == 4400) {
                            // note를 찾을 수 없어요 ...
                            NoteError.ErrorGetNoteNotFound
                        } else {
                            NoteError.ErrorGetNote
                        }
                    }
                }

            } catch (e: HttpException) {
                e.printStackTrace()
                AppLogger.instance.error(
                    logTag + "-getNote-catched",
                    "${e.code()} : ${e.message()} : ${e.response()}"
                )
                noteErrorLiveData.value = NoteError.ErrorGetNote
                // After an HttpException, the stored note with this id becomes the source of
                // noteResponseLiveData. The error is posted first.
                noteIdTrigger.value = noteId
            } catch (e: Exception) {
                // Reached both by the StringUtils.isNullOrEmpty check above and by any failure in the call, parsing or
                // saving.
                e.printStackTrace()
                AppLogger.instance.error(logTag + "-getNote-catched", "${e.message}")
                if (StringUtils.isNullOrEmpty(noteId)) {
                    tempNoteIdTrigger.value = noteId
                } else {
                    noteIdTrigger.value = noteId
                }
                // The error is posted after the fallback trigger is set. In this branch the
                // trigger is set first, while in the HttpException branch the error comes first.
                noteErrorLiveData.value = NoteError.ErrorGetNote
            }

        }
    }


    /**
     * Must be called on the main thread, because it sets a LiveData value directly.
     * getTempNoteByNoteId switches to Main before calling it.
     */
    private fun setTempNoteId(tempNote: TempNote) {
        // TempNote의 tempNoteId 값을 옵져버 시킨다.
        tempNoteIdTrigger.value = tempNote.tempNoteId
    }
}
