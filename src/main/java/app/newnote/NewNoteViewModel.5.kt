package app.newnote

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
import app.prefs.AppPrefs2
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Note screen state: note data from the local NoteRepository or from network responses, and the
 * temp note being recorded. Work runs in viewModelScope, so it is cancelled when the ViewModel is
 * cleared.
 */
class NewNoteViewModel(private val noteDBRepository: NoteRepository) : ViewModel() {
    private val logTag = "NewNoteViewModel"
    private val dataSource by lazy { MinuteRepository() }

    private val noteId = MutableLiveData<String>()
    private val tempNoteId = MutableLiveData<String>()
    private val noteResponseSource = MutableLiveData<NoteResponse>()

    val noteEventLiveData = MutableLiveData<NoteSuccess>()
    val noteErrorLiveData = MutableLiveData<NoteError>()


    /**
     * Each new tempNoteId swaps in a fresh repository source, and the previous one stops being
     * observed.
     */
    private val tempNoteLiveData = tempNoteId.switchMap { tempNoteId->
        getTempNoteSource(tempNoteId)
    }

    private var dbNoteLiveData = noteId.switchMap { noteId ->
        getNoteSource(noteId)
    }

    /**
     * Fed by both network responses and the DB note, so whichever emitted last is the current
     * value.
     */
    val noteResponseLiveData = MediatorLiveData<NoteResponse>()
    val tempNoteLiveDataMerged = MediatorLiveData<TempNote>()
    /**
     * Starts from stored user info, so it is null when none is saved.
     */
    val recognitionLanguage =  MutableLiveData(AppPrefs2.getUserInfo()?.getRecognitionLanguageType())

    /**
     * Mediators only pull from their sources while they have an active observer.
     */
    init {
        noteResponseLiveData.addSource(noteResponseSource) { onNoteResponse(it) }
        noteResponseLiveData.addSource(dbNoteLiveData) { onDbNoteResponse(it) }

        tempNoteLiveDataMerged.addSource(tempNoteLiveData) { onTempNote(it) }
    }

    private fun getTempNoteSource(newTempNoteId: String): LiveData<TempNote> {
        AppLogger.debug(logTag, "tempNoteId triggered")
        return noteDBRepository.getTempNote(newTempNoteId)
    }

    private fun getNoteSource(noteId: String): LiveData<NoteResponse> {
        return noteDBRepository.getNote(noteId)
    }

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
     * Non-null only while a delayed poll is pending.
     */
    private var pollingJob: Job? = null

    fun pollingNote(noteId: String) {
        // Empty ids are ignored, and a call made while a poll is pending is dropped, so at most
        // one poll is queued.
        if (!noteId.isNullOrEmpty() && pollingJob == null) {
            pollingJob = viewModelScope.launch {
                delay(2000)
                AppLogger.debug(logTag, "isNoteCreatingByRecording=" + AppPrefs.isNoteCreatingByRecording)
                // Cleared before loading so the next pollingNote call can queue another poll. Each
                // call polls once after 2 s and does not repeat.
                pollingJob = null
                loadNote(noteId)
            }
        }
    }

    fun startNewNote(newTempNoteId: String,language: RecognitionLanguage) {
        recognitionLanguage.value =language
        // The write runs on IO without being awaited, so it may not be stored yet when this
        // returns.
        updateTempDatas(newTempNoteId, languageName = language.name)
        noteDBRepository.getTempNote(newTempNoteId)
    }

    fun updateTempDatas(
        noteId: String,
        noteName: String? = null,
        noteStatus: String? = null,
        bookmarkList: List<Date>? = null,
        recordingStartedDateList: List<Date>? = null,
        languageName: String? = null
    ) {
        AppLogger.debug(logTag, "updateTempDatas(), noteId = $noteId, noteName = $noteName, noteStatus = $noteStatus, bookmarkList = $bookmarkList, recordingStartedDateList = $recordingStartedDateList")
        // Fire-and-forget: callers get no completion or error signal from this write.
        viewModelScope.launch(Dispatchers.IO) {
            noteDBRepository.updateTempNotes(noteId=noteId, noteName = noteName, noteStatus = noteStatus, bookmarkList = bookmarkList, recordingStartedDateList = recordingStartedDateList, languageName = languageName)
        }
    }

    fun loadNote(noteId: String) {
        viewModelScope.launch {
            GetNoteCoroutine(noteId, this@NewNoteViewModel)
        }
    }



    /**
     * The lookup runs on IO. The result is handed over on the main thread, and nothing happens
     * when no temp note matches.
     */
    fun getTempNoteByNoteId(noteId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val tempNote: TempNote? = noteDBRepository.getTempNoteByNoteId(noteId = noteId)
            if (tempNote != null) {
                withContext(Dispatchers.Main){
                    SetTempNoteIdCoroutine(this@NewNoteViewModel, tempNote =tempNote)
                }

            }
        }
    }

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
            )
        }
    }


    fun createDeviceNote(noteId: String, noteName: String, folderId: String, folderName: String, date: Date?, uploadType: String, pincode: String) {
        viewModelScope.launch {
            CreateDeviceNoteCoroutine(noteId, this@NewNoteViewModel, pincode, folderId, noteName, date, uploadType)
        }
    }

    fun createNote(noteId: String, noteName: String, folderId: String, folderName: String, date: Date?, uploadType: String,fileUid: String = "") {
        viewModelScope.launch {
            CreateNoteCoroutine(noteId, this@NewNoteViewModel, uploadType, folderId, noteName, date, fileUid, folderName)
        }
    }

    fun deleteDeviceNote(context: Context, noteId: String, tempNoteId: String) {
        viewModelScope.launch {
            DeleteDeviceNote(noteId, this@NewNoteViewModel, context, tempNoteId)
        }
    }

    fun deleteNote(context: Context, noteId: String, tempNoteId: String, force: Boolean?) {
        viewModelScope.launch {
            DeleteNote(noteId, this@NewNoteViewModel, force, context, tempNoteId)
        }
    }


    /**
     * Outcome codes carried by noteEventLiveData.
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
     * Failure codes carried by noteErrorLiveData.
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
}
