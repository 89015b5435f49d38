package app.newnote

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import com.naver.clova.minute.utils.StringUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.util.Date

class NewNoteViewModel {

    /**
     * - 노트 생성 후 contents 를 받았다면 저장하고 success
     * - 오류 발생 한 경우 RECORDING 이면 temp-note 생성한 후 error
     */
    private suspend fun createNote(
        tempNoteId: String,
        folderId: String,
        notePath: String,
        date: Date,
        uploadType: String,
        tempNoteDate: String,
        fallbackNoteDate: String,
    ) {
        try {
            // An empty id is thrown here so that it reaches the generic catch below. A RECORDING
            // upload still takes its fallback path there, and ErrorCreateNote is posted.
            if (StringUtils2.isEmpty(tempNoteId)) throw Exception()
            NeloLogger.info(
                LOG_TAG,
                "[$LOG_TAG createNote request] : noteId=$tempNoteId, uploadType=$uploadType"
            )
            val response = noteDataSource.createNoteWithUploadType(folderId, notePath, date, uploadType) // 실패하면 exception
            AppLogger.debug(LOG_TAG, "createNote response = $response")
            if (!response.isSuccessful) {
                if (response.code() == 200) return
                val errorBody = response.errorBody()?.string()
                // If the error body is malformed JSON, Gson throws, and the generic catch handles
                // it.
                val errorResponse = Gson().fromJson<MinuteResponse<Any>>(
                    errorBody, NoteResponseTypeToken().type
                )
                NeloLogger.error(
                    LOG_TAG,
                    "[$LOG_TAG createNote error] : noteId=$tempNoteId, uploadType=$uploadType, errorCode=${errorResponse.code}, message=${errorResponse.message}, contents=${errorResponse.contents}"
                )
                AppLogger.error(
                    LOG_TAG,
                    "createNote error response body = ${errorBody?.toJson2()}"
                )
                // Only RECORDING uploads keep a local temp note on failure. Other upload types
                // only post the error.
                if (uploadType == "RECORDING") {
                    NeloLogger.error(
                        LOG_TAG,
                        "[$LOG_TAG createNote error] : noteId=$tempNoteId, uploadType=$uploadType;;; created TempNote"
                    )
                    // Only the repository call moves to IO. withContext returns to the caller's
                    // dispatcher, so the LiveData .value write below runs on the caller's thread,
                    // which must be the main thread.
                    withContext(Dispatchers.IO){
                        createNoteSaveCoroutine(tempNoteId, notePath, folderId, fallbackNoteDate, uploadType)
                    }
                }
                noteErrorLiveData.value = NoteError.ErrorCreateNote
                return
            }
            NeloLogger.info(
                LOG_TAG,
                "[$LOG_TAG createNote success] : noteId=$tempNoteId, uploadType=$uploadType, response.code=${response.code()}"
            )
            // If the body or its contents is null, neither a success event nor an error event is
            // posted.
            response.body()?.also { bodyResponse ->
                AppLogger.debug(LOG_TAG, "createNote body = $bodyResponse")
                val noteResponse = bodyResponse.contents
                AppLogger.debug(LOG_TAG, "createNote contents = $noteResponse")
                noteResponse?.let {
                    // The server note is stamped with the local temp id before both inserts, so
                    // the stored rows share that id.
                    it.tempNoteId = tempNoteId
                    AppLogger.debug(LOG_TAG, "insert temp note ID : ${it.tempNoteId}")
                    this.noteResponseSource.value = it
                    noteRepository.insertNote(it, uploadType)
                    // The success path stores tempNoteDate. The failure paths pass
                    // fallbackNoteDate instead.
                    noteRepository.createTempNote(tempNoteId, it.noteName, it.folderId, it.folderName, it.uploadType, it.noteId, selectedLanguage.value?.name, tempNoteDate)
                    // The success event is posted only after both repository inserts return.
                    this.noteEventLiveData.value = NoteSuccess.SuccessCreateNote
                }

            }
        } catch (e: HttpException) {
            AppLogger.error(
                "${LOG_TAG}-createNote-HttpException-catched",
                "noteId=$tempNoteId, uploadType=$uploadType, code=${e.code()}, message=${e.message()}, response=${e.response()}"
            )
            NeloLogger.error(
                LOG_TAG,
                "[$LOG_TAG createNote HttpException] : noteId=$tempNoteId, uploadType=$uploadType, code=${e.code()}, message=${e.message()}, response=${e.response()}"
            )
            if (uploadType == "RECORDING") {
                NeloLogger.error(
                    LOG_TAG,
                    "[$LOG_TAG createNote error] : noteId=$tempNoteId, uploadType=$uploadType;;; created TempNote"
                )
                withContext(Dispatchers.IO){
                    createNoteUploadCoroutine(tempNoteId, notePath, folderId, fallbackNoteDate, uploadType)
                }
            }
            noteErrorLiveData.value = NoteError.ErrorCreateNote
        } catch (e: Exception) {
            AppLogger.error(
                "${LOG_TAG}-createNote-Exception-catched",
                "noteId=$tempNoteId, uploadType=$uploadType, ${e.message}"
            )
            NeloLogger.error(
                LOG_TAG,
                "[$LOG_TAG createNote Exception] : noteId=$tempNoteId, uploadType=$uploadType, ${e.message}"
            )
            AppLogger.debug(LOG_TAG, "tempNoteCreate()")
            if (uploadType == "RECORDING") {
                NeloLogger.error(
                    LOG_TAG,
                    "[$LOG_TAG createNote error] : noteId=$tempNoteId, uploadType=$uploadType;;; created TempNote"
                )
                withContext(Dispatchers.IO){
                    createNoteFallbackCoroutine(tempNoteId, notePath, folderId, fallbackNoteDate, uploadType)
                }
            }
            noteErrorLiveData.value = NoteError.ErrorCreateNote
        }
    }

    /**
     * Deletion order is temp-by-noteId, then the temp note, then the note.
     */
    suspend fun deleteDeviceNoteCoroutine(context: Context, noteId: String, tempNoteId: String) {
        noteRepository.deleteTempByNoteId(context, noteId)
        noteRepository.deleteTempNote(context, tempNoteId)
        noteRepository.deleteNote(context, noteId)
    }

    suspend fun deleteDeviceNoteRetryCoroutine(context: Context, noteId: String, tempNoteId: String) {
        noteRepository.deleteTempByNoteId(context, noteId)
        noteRepository.deleteTempNote(context, tempNoteId)
        noteRepository.deleteNote(context, noteId)
    }

    /**
     * The TypeToken subclass keeps the MinuteResponse<Any> generic type, which erasure would
     * otherwise drop, so Gson can read it.
     */
    class NoteResponseTypeToken : TypeToken<MinuteResponse<Any>>()
    class DeleteDeviceNoteTypeToken : TypeToken<MinuteResponse<Any>>()
}
