package app.healthcheck

import api.DefaultClovaAuthRepository
import api.MinuteRepository
import api.NoteUploadRepository
import app.prefs.AppPrefs2
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.status.Status
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NoteUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.naver.clova.minute.utils.StringUtils2


private object InstanceFactory {
    operator fun invoke(): DefaultClovaAuthRepository {
        return DefaultClovaAuthRepository()
    }
}


private object UploadApiFactory {
   operator fun invoke(): MinuteRepository {
        return MinuteRepository()
    }
}


private object SessionApiFactory {
    operator fun invoke(): NoteUploadRepository {
        return NoteUploadRepository()

    }
}


/**
 * Creates the server note for one local recording, stores it, copies its audio and then hands off
 * to StoreTempNoteJob. Every failure path shows the same error message.
 */
private class CreateNoteJob(
    private val service: BackgroundFileUploadService2,
    private val noteId: String,
    private val script: String?,
    private val createNoteData: String,
) {
    suspend fun run() {
        try {
            // An empty noteId is turned into an exception so the catch below shows the error
            // message.
            if (StringUtils2.isEmpty(noteId)) throw Exception()
            NeloLogger.debug(
                service.getLogTag(), "[" + service.getLogTag() + " createNote request] : noteId=" + noteId
                        + ", uploadType=" + service.getUploadTypeOf(service) )
            val response = service.getSessionApiOf(service).createNoteWithUploadType(
                "",
                createNoteData,
                null,
                "FILE"
            )
            AppLogger.debug(service.getLogTag(), "createNote response = $response")
            // A failed response whose code is still 200 returns without any message.
            if (!response.isSuccessful()) {
                if (response.code() != 200) {
                    service.showErrorMessageFor(service,
                        R.string.common_push_ondevice_error_title,
                        R.string.common_push_ondevice_error_nofile
                    )
                }
                return
            }

            NeloLogger.debug(
                service.getLogTag(), "[" + service.getLogTag() + " createNote success] : noteId=" + noteId
                        + ", uploadType=" + service.getUploadTypeOf(service) + ", response.code=" + response.code()
            )

            val minute = response.body()
            AppLogger.debug(service.getLogTag(), "createNote body = $minute")
            if (minute == null) return
            val minuteContents = minute.contents as NoteResponse?
            AppLogger.debug(service.getLogTag(), "createNote contents = $minuteContents")

            if (minuteContents == null) return

            minuteContents.setTempNoteId(noteId)
            minuteContents.setConversationType("audio_category_6")
            AppLogger.debug(service.getLogTag(), "insert temp note ID : " + minuteContents.getTempNoteId())
            service.setNoteId(service, minuteContents.getNoteId())


            service.setUploadType(service, minuteContents.getUploadType())
            service.getFileRepositoryOf(service).insertNote(minuteContents, service.getUploadTypeOf(service))

            val languageName: String? = AppPrefs2.getUserInfo()?.getRecognitionLanguage()?.name


            // The local noteId becomes the temp note id and is stored next to the server note id.
            service.getFileRepositoryOf(service).createTempNote(
                noteId,
                minuteContents.getNoteName(),
                minuteContents.getFolderId(),
                minuteContents.getFolderName(),
                minuteContents.getUploadType(),
                minuteContents.getNoteId(),
                languageName,
                script
            )

            // The notes are already stored at this point, so an empty server id or a missing audio
            // file leaves them in place.
            if (StringUtils2.isEmpty(minuteContents.getNoteId()) || service.getCurrentAudioFile(service) == null) {
                NeloLogger.warn(
                    service.getLogTag(), "[" + service.getLogTag() + " createNote error] : noteId=" + minuteContents.getNoteId()
                            + ", audioFile = " + service.getCurrentAudioFile(service)
                )

                service.showErrorMessageFor(
                    service,
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_nofile
                )
                return
            }

            val outputDir: String = NoteUtils.getAudioFileDirectory(
                service, minuteContents.getNoteId()
            )

            // The copy is named after the server note id, for example "abc" gives "abc-audio-0".
            var noteIdVersion = minuteContents.getNoteId() + "-audio-0"
            val fileCopied: Boolean = NoteUtils.copyAudioFile(
                service, outputDir, noteIdVersion, service.getCurrentAudioFile(service)!!
            )

            if (!fileCopied) {
                NeloLogger.warn(
                    service.getLogTag(), "[" + service.getLogTag() + " copyFileFromUri error] : tempFileName=" + minuteContents.getNoteId() + "-audio-0."
                            + service.getCurrentAudioFile(service)?.getFileExtension()
                            + ", audioFile = " + service.getCurrentAudioFile(service)
                )
                service.showErrorMessageFor(
                    service,
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_nofile
                )
                return
            }

            // This always holds exactly one entry, the note's created date, passed through
            // formatIso8601Basic.
            val recordingDatesStringList: List<String> = mutableListOf(minuteContents.getCreatedDate()).map { it.formatIso8601Basic() }

            service.setStartRecordingDates(service, ArrayList(recordingDatesStringList))

            // The launched job is not awaited. run() returns before it finishes, and its
            // exceptions are not caught below.
            CoroutineScope(Dispatchers.Main).launch {
                StoreTempNoteJob(service, outputDir).run()
            }

        } catch (e: Exception) {
            service.showErrorMessageFor(
                service,
                R.string.common_push_ondevice_error_title,
                R.string.common_push_ondevice_error_nofile
            )
        }
    }
}

private class StoreTempNoteJob(
    private val service: BackgroundFileUploadService2,
    private val outputDir: String
) {
    fun run() {
        service.checkUploadFilesFor(service, outputDir)
    }
}

private class DeleteSessionJob(
    private val service: BackgroundFileUploadService2
) {
    fun run() {
        service.stopService(service)
    }
}

private class MinuteSessionJob(
    private val service: BackgroundFileUploadService2
) {
    fun run() {
        service.registerUploadCallback()
    }
}

private class MinuteSessionCleanupJob(
    private val service: BackgroundFileUploadService2
) {
    fun run() {
        service.stopService(service)
    }
}

private class StatusUpdateJob(
    private val service: BackgroundFileUploadService2,
    private val status: Status?
) {
    /**
     * The audio file is read from the service when the job runs, not when the job is built.
     */
    fun run() {
        service.handleStatus(service, status, service.getCurrentAudioFile(service))
    }
}

private class StatusRefreshJob(
    private val service: BackgroundFileUploadService2
) {
    fun run() {
        service.deleteSession2()
    }
}

private class PostScriptJob(
    private val service: BackgroundFileUploadService2
) {
    fun run() {
        service.deleteSession2()
    }
}

private class PostScriptRetryJob(
    private val service: BackgroundFileUploadService2
) {
    fun run() {
        service.deleteSession2()
    }
}
