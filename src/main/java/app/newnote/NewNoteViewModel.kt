package app.newnote

import com.naver.clova.minute.utils.StringUtils2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import java.util.Date

class NewNoteViewModel {

    class CreateDeviceNoteCoroutine(
        private val noteId: String,
        private val viewModel: NewNoteViewModel,
        private val pincode: String,
        private val noteName: String,
        private val folderName: String,
        private val date: Date,
        private val uploadType: String,

        ) {
        suspend operator fun invoke() {
            try {

                // An empty noteId fails before any request and ends in the catch, which posts
                // ErrorCreateDeviceNote.
                if (StringUtils2.isEmpty(noteId)) {
                    throw Exception()
                }

                // The pincode is masked in every log line.
                NeloLogger.info(
                    viewModel.logTag, "[${viewModel.logTag} createDeviceNote request] : " +
                            "noteId=${noteId}, pincode=****"
                )

                val response = viewModel.dataSource.createNoteWithPincode(noteName, folderName, date, pincode)

                AppLogger.instance.debug(viewModel.logTag, "createDeviceNote response = $response")
                if (!response.isSuccessful) {
                    // A failed response is only reported when its code isn't 200; either way the
                    // method returns without posting success.
                    if (response.code() != 200) {
                        val errorBody = response.errorBody()?.string()
                        val type = object : TypeToken<MinuteResponse<Any>>() {}.type
                        // A null or empty error body makes fromJson return null, so this
                        // assignment throws and the catch posts ErrorCreateDeviceNote.
                        val body: MinuteResponse<Any> = Gson().fromJson(errorBody, type)

                        NeloLogger.error(
                            viewModel.logTag, "[${viewModel.logTag} createDeviceNote error] : " +
                                    "noteId=${noteId}, uploadType=${uploadType}," +
                                    " errorCode=${body.code}, message=${body.message}, contents=${body.contents}"
                        )
                        AppLogger.instance.error(viewModel.logTag, "createDeviceNote error response body = ${errorBody?.toJson2()}")
                        when (body.code) {
                            // Codes 4000 and 4400 get their own error; every other code gets the
                            // generic one.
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
                    // A missing body or contents returns silently, so neither a success nor an
                    // error event is posted.
                    if (body == null) return
                    val contents = body.contents
                    AppLogger.instance.debug(viewModel.logTag, "createDeviceNote contents = $contents")
                    if (contents == null) return
                    // The local noteId is attached before the contents are published and stored,
                    // so both carry the link back to it.
                    contents.tempNoteId = noteId
                    AppLogger.instance.debug(viewModel.logTag, "insert temp note ID : ${contents.tempNoteId}")
                    viewModel.noteResponseSource.value = contents
                    viewModel.noteRepository.insertNote(contents, uploadType)

                    // Runs after the insert and is keyed by the local noteId, so it writes the
                    // server noteId and folder onto that row. The language name is null when none
                    // is selected.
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
                viewModel.noteErrorLiveData.value = NoteError.ErrorCreateDeviceNote
            }
        }
    }

    class CreateNoteSaveCoroutine(
        private val viewModel: NewNoteViewModel,
        private val tempNoteId: String,
        private val noteName: String,
        private val folderId: String,
        private val folderName: String,
        private val uploadType: String,
        ) {
        suspend operator fun invoke() {
            // The empty string sits where CreateDeviceNoteCoroutine passes the server noteId.
            viewModel.noteRepository.updateNote(tempNoteId, noteName, folderId, folderName, uploadType,
                "", viewModel.recognitionLanguage.value?.name)

        }
    }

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


}
