/*
 * Uploads a note's audio files one at a time and then asks the server to start transcription for
 * that note, reporting each stage through local broadcasts while running as a foreground service.
 * A start command resets the per-run state, reads the note id, file list and recording dates, and
 * sums the file sizes. It then calls uploadNextFile. Each successful upload coroutine calls
 * uploadNextFile again until the lists run out, and then postScript runs. The index, finished
 * sizes, progress and note id are plain fields shared by these coroutines and the progress
 * callback. A failure at any stage, or success of the final request, ends in resetAndStop.
 */
package com.naver.clova.minute.network

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.NoteUploadRepository
import app.config.AudioSpeaker
import app.config.BaseApplication
import app.config.RequestCodes
import app.database.NoteRepository
import app.healthcheck.HealthCheckManager
import app.healthcheck.ProgressRequestBody
import app.ondevice.TextCache
import app.prefs.EncryptedAppPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.push.model.NOTIFICATION_ID_UPLOADING
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NeloLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import note.NoteUploadViewModel.UploadError
import note.NoteUploadViewModel.UploadState
import push.PushChannel
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import retrofit2.HttpException

class FileUploadService : Service(), CoroutineScope {
    private val logTag = FileUploadService::class.java.simpleName + "_"
    private val scriptApi by lazy { NoteUploadRepository() }
    /**
     * Lazy creation means applicationContext is read only on first use inside a coroutine, after
     * the service is attached; a plain field initializer would run before a base context exists.
     */
    private val networkClient by lazy { NoteRepository(applicationContext) }
    /**
     * Blank means no upload is active; the stop and check-note commands compare against this
     * value.
     */
    private var noteId = ""
    /**
     * Sum of all file lengths taken once per start command, used as the denominator of the overall
     * percentage.
     */
    private var totalFileSize = 0L

    /**
     * Highest overall percentage reached so far in this run; it never goes down until the next
     * start command resets it to 0.
     */
    private var uploadProgress = 0

    /**
     * Time of the last progress broadcast, used to throttle broadcasts to at most one per 500 ms.
     */
    private var lastProgressTime = 0L

    /**
     * Position of the next file to upload in both uploadFileList and recordingStartedDateList,
     * which are read as parallel lists.
     */
    private var uploadFileIndex = 0
    private var uploadType = ""
    private var uploadFileList = arrayListOf<File>()
    private var recordingStartedDateList: List<String> = arrayListOf()
    /**
     * Lengths of files that finished uploading, stored at their file index; their sum plus the
     * bytes of the current file gives overall progress.
     */
    private var uploadedFileSizes = arrayListOf<Long>()
    /**
     * One Job is the parent of every launched coroutine, through both coroutineScope and
     * coroutineContext. Cancelling its children stops earlier work but keeps it usable, while
     * cancel in resetAndStop ends it for good.
     */
    private var uploadJob = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Default + uploadJob)
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + uploadJob


    /**
     * Passed into each uploadAudio call; the request body reports bytes written for the file being
     * sent, and this turns that count into one percentage across all files.
     */
    private val progressListener = object : ProgressRequestBody.ProgressListener {
        /**
         * [currentIndex] : 오디오 파일의 순번 - 0 모든 파일이 8개 라고 가정하면, 0, 1, 2 ... 7
         * [bytesWritten] : 현재 파일의 업로드된 핼싸이즈 - 계속 증가
         * [contentLength] : 현재 파일의 전체 사이즈
         */
        override fun onProgress(
            currentIndex: Int,
            bytesWritten: Long,
            contentLength: Long,
        ) {
            // Example: two finished files of 300 and 200 bytes, 100 bytes of the third written,
            // 1000 bytes total gives (600 / 1000) * 100 = 60.
            val progress = ((((uploadedFileSizes.sum() + bytesWritten).toDouble() / totalFileSize.toDouble())) * 100).roundToInt()
            // Equal or lower values are ignored, so receivers only ever see the percentage rise
            // within a run.
            if (progress > uploadProgress) {
                uploadProgress = progress
                val currentTime = System.currentTimeMillis()
                // 이전 프로그레스를 알리고 나서 0.5초 이상 지났을 때만 브로드케스트를 날린다.
                if (currentTime - lastProgressTime > 500) {
                    // uploadProgress has already been raised even when this branch is skipped, so
                    // the next broadcast that gets through carries the latest value.
                    lastProgressTime = currentTime
                    val progressIntent = Intent("CLOVA_NOTE_UPLOAD_PROGRESS")
                    progressIntent.putExtra("ACTION_FILE_UPLOAD_PROGRESS", uploadProgress)
                    progressIntent.putExtra("ACTION_NOTE_ID", noteId)
                    LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(progressIntent)
                }
            }
        }
    }


    /**
     * Shared ending for success, failure and stop commands: clears the active note id both in
     * memory and in encrypted prefs, cancels all upload coroutines, removes the foreground
     * notification and stops the service.
     */
    private fun resetAndStop() {
        noteId = ""
        EncryptedAppPrefs.fileUploadingNoteId = ""
        // coroutineScope was built on uploadJob, so both calls cancel the same Job; when called
        // from inside an upload coroutine, that coroutine is cancelled too but has no suspension
        // point left to reach.
        uploadJob.cancel()
        coroutineScope.cancel()
        stopForeground(true)
        stopSelf()
    }

    /**
     * Builds the ongoing notification and promotes the service to the foreground; the
     * notification's tap target opens the note with this id through a view intent.
     */
    private fun showUploadNotification(noteId: String) {
        // With no current activity the method returns before startForeground, so the service keeps
        // running without the notification.
        val currentActivity = BaseApplication.instance.currentActivity ?: return
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse("lineclovanote://home.note/?noteId=$noteId")
        }
        val pendingIntent = PendingIntent.getActivity(
            currentActivity,
            RequestCodes.code(),
            intent,
            if (AppVersionUtils.isAndroidSOrLater()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT,
        )

        val notificationBuilder = NotificationCompat.Builder(this, PushChannel.Uploading.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(getString(R.string.common_push_status_uploadingandconverting))
            .setAutoCancel(false)
            .setProgress(0, 0, true)

        notificationBuilder.setContentIntent(pendingIntent)
        val statusBarNotifi: Notification = notificationBuilder.build()
        // Assigning flags replaces every flag the builder set, leaving only the ongoing flag so
        // the user cannot swipe the notification away.
        statusBarNotifi.flags = Notification.FLAG_ONGOING_EVENT
        startForeground(NOTIFICATION_ID_UPLOADING, statusBarNotifi)
    }

    override fun onCreate() {
        super.onCreate()
        // Clears the ping without the default argument and then refreshes it, so health checks
        // restart when a service instance is created.
        HealthCheckManager.clearPing(false)
        HealthCheckManager.refreshPing()

        AppLogger.debug(logTag, "onCreate()")
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        AppLogger.debug(logTag, "onDestroy Service()")
        // The ping is cleared only when no activity is showing; otherwise the foreground screens
        // keep it.
        if (BaseApplication.instance.currentActivity == null) {
            AppLogger.debug(logTag, "currentActivity is null")
            HealthCheckManager.clearPing()
        }
        super.onDestroy()
    }

    /**
     * Dispatches on the intent action; an intent without an action, or an unknown action, does
     * nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.debug(logTag, "onStartCommand: ${intent?.action}")
        intent?.action?.let {
            when (it) {
                "START_UPLOADING" -> {
                    // Cancel any upload or script request still running from an earlier start.
                    uploadJob.cancelChildren()

                    // reset file total size
                    totalFileSize = 0L

                    // reset uploaded file sizes
                    uploadedFileSizes.clear()

                    // reset upload progress
                    uploadProgress = 0

                    // Per-run fields are reset before the extras are read; if the file list extra
                    // is missing, the list from an earlier start command is kept.
                    uploadFileIndex = 0
                    noteId = intent.getStringExtra("KEY_UPLOAD_NOTE_ID") ?: ""
                    uploadType = intent.getStringExtra("KEY_UPLOAD_TYPE") ?: ""
                    intent.getSerializableExtra("KEY_UPLOAD_FILE_LIST")?.let { list ->
                        uploadFileList = list as ArrayList<File>
                    }
                    recordingStartedDateList =
                        intent.getStringArrayListExtra("KEY_RECORDING_STARTED_DATE_LIST") ?: arrayListOf()

                    // calculate file total size
                    for (file in uploadFileList) {
                        // Lengths are read once here; a file that grows or shrinks afterwards
                        // changes the real bytes sent but not this denominator.
                        totalFileSize += file.length()
                    }

                    // Needs noteId already set, because the notification's tap target embeds it.
                    showUploadNotification(noteId)

                    NeloLogger.debug(
                        logTag,
                        "[${logTag} ACTION_START_UPLOADING] : noteId=$noteId, uploadType=$uploadType, uploadFileList=$uploadFileList, recordingStartedDateList=$recordingStartedDateList, fileTotalIndex=${uploadFileList.size}",
                    )

                    AppLogger.debug(
                        logTag,
                        "ACTION_START_UPLOADING noteId=$noteId, uploadType=$uploadType, uploadFileList=$uploadFileList, recordingStartedDateList=$recordingStartedDateList, fileTotalIndex=${uploadFileList.size}",
                    )

                    // Persisting the id lets other parts of the app see which note is uploading;
                    // resetAndStop clears it again.
                    EncryptedAppPrefs.fileUploadingNoteId = noteId
                    // Starts the chain; each later step is triggered from inside the previous
                    // upload coroutine.
                    uploadNextFile()
                }

                "STOP_UPLOADING" -> {
                    val requestedId = intent.getStringExtra("KEY_UPLOAD_NOTE_ID") ?: ""
                    AppLogger.debug(logTag, "onStartCommand: ${intent.action} currentId=$noteId ; requestedId=$requestedId")
                    NeloLogger.debug(
                        logTag,
                        "[${logTag} ACTION_STOP_UPLOADING] : noteId=$noteId, uploadType=$uploadType, requestedId=$requestedId",
                    )

                    // A stop for a different note leaves the current upload running; a blank
                    // current id means nothing to protect, so the service stops anyway.
                    if (noteId.isBlank() || noteId == requestedId) {
                        resetAndStop()
                    }
                }

                "FORCE_STOP_UPLOADING" -> {
                    NeloLogger.debug(
                        logTag,
                        "[${logTag} ACTION_FORCE_STOP_UPLOADING] : noteId=$noteId, uploadType=$uploadType",
                    )
                    resetAndStop()
                }

                "ACTION_CHECK_NOTE_ID" -> {
                    val intent = Intent("CLOVA_NOTE")
                    // A blank id means this service instance has no upload, so the caller is told
                    // the upload failed and the idle service then stops.
                    if (noteId.isBlank()) {
                        intent.putExtra("ACTION_FILE_UPLOAD_ERROR_RESULT", UploadError.UploadFailed)
                    } else {
                        intent.putExtra("ACTION_FILE_UPLOAD_STATE_RESULT", UploadState.Uploading)
                    }
                    intent.putExtra("ACTION_NOTE_ID", noteId)
                    LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(intent)

                    if (noteId.isBlank()) {
                        resetAndStop()
                    }
                }
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // it is killed; any upload in progress is simply lost.
        return START_NOT_STICKY
    }

    private fun uploadNextFile() {
        AppLogger.debug(logTag, "uploadAudioFile()")

        // Both lists bound the index. With three files and two dates, only the first two files are
        // uploaded before the complete broadcast and postScript.
        if (uploadFileIndex < uploadFileList.size && uploadFileIndex < recordingStartedDateList.size) {
            uploadAudioFile(
                uploadFileIndex,
                noteId,
                recordingStartedDateList[uploadFileIndex],
                uploadFileList[uploadFileIndex],
            )
            // The index is incremented right after launch returns, before the coroutine's request
            // finishes, so the success path's call to uploadNextFile sees the next position.
            uploadFileIndex++
        } else {
            val intent = Intent("CLOVA_NOTE")
            intent.putExtra("ACTION_FILE_UPLOAD_STATE_RESULT", UploadState.UploadComplete)
            intent.putExtra("ACTION_NOTE_ID", noteId)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

            postScript(noteId)
        }
    }


    /**
     * Launches one file upload. Success records the file size and chains to the next file. A
     * non-successful response, HttpException or other exception broadcasts UploadFailed and stops
     * the service.
     */
    private fun uploadAudioFile(
        audioIndex: Int,
        noteId: String,
        startRecordingDate: String,
        uploadFile: File,
    ) = coroutineScope.launch {
        try {
            val intent = Intent("CLOVA_NOTE")
            intent.putExtra("ACTION_FILE_UPLOAD_STATE_RESULT", UploadState.Uploading)
            intent.putExtra("ACTION_FILE_UPLOAD_ERROR_RESULT", UploadError.None)
            intent.putExtra("ACTION_NOTE_ID", noteId)
            LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(intent)

            NeloLogger.debug(
                logTag,
                "[$logTag postAudio request] : noteId=$noteId, uploadType=$uploadType, audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, fileName=${uploadFile.name}, fileSize=${uploadFile.length()}",
            )

            val response = scriptApi
                .uploadAudio(
                    audioIndex,
                    noteId,
                    startRecordingDate,
                    uploadFile,
                    progressListener,
                )
            if (response.isSuccessful) {
                NeloLogger.debug(
                    logTag,
                    "[$logTag postAudio success] : response.code=${response.code()}, noteId=$noteId, uploadType=$uploadType, audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, fileName=${uploadFile.name}, fileSize=${uploadFile.length()}",
                )

                // Uploads run one after another and the list is cleared on start, so the list size
                // equals audioIndex here and the insert appends.
                uploadedFileSizes.add(audioIndex, uploadFile.length())

                // Called from inside this coroutine, so the next launch happens before this one
                // completes, still under the same parent Job.
                uploadNextFile()
            } else if (response.code() != 200) {
                val errorBody = response.errorBody()?.string()
                val minuteResponse: MinuteResponse<Any> =
                    Gson().fromJson(
                        errorBody,
                        object : TypeToken<MinuteResponse<Any>>() {}.type,
                    )
                AppLogger.error(
                    logTag,
                    "uploadAudioFile error - response.code=${response.code()}, noteId=$noteId, uploadType=$uploadType, audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, fileName=${uploadFile.name}, fileSize=${uploadFile.length()}, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}",
                )

                // The error body is parsed as a MinuteResponse only to log its code, message and
                // contents and to forward the code to receivers.
                NeloLogger.warn(
                    logTag,
                    "[$logTag postAudio error] : response.code=${response.code()}, noteId=$noteId, uploadType=$uploadType, audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, fileName=${uploadFile.name}, fileSize=${uploadFile.length()}, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}",
                )

                val errorIntent = Intent("CLOVA_NOTE")
                errorIntent.putExtra("ACTION_FILE_UPLOAD_ERROR_RESULT", UploadError.UploadFailed)
                errorIntent.putExtra("ACTION_FILE_UPLOAD_ERROR_CODE", minuteResponse.code)
                errorIntent.putExtra("ACTION_NOTE_ID", noteId)
                LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(errorIntent)

                // A failed file ends the whole run; the remaining files are not tried.
                resetAndStop()
            }
        } catch (e: HttpException) {
            AppLogger.error(
                "$logTag-uploadAudioFile-HttpException-catched",
                "noteId=$noteId, uploadType=$uploadType, audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, fileName=${uploadFile.name}, fileSize=${uploadFile.length()}, code=${e.code()}, message=${e.message()}, response=${e.response()}",
            )
            NeloLogger.warn(
                logTag,
                "[$logTag postAudio HttpException] : noteId=$noteId, uploadType=$uploadType, audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, fileName=${uploadFile.name}, fileSize=${uploadFile.length()}, code=${e.code()}, message=${e.message()}, response=${e.response()}",
            )

            val errorIntent = Intent("CLOVA_NOTE")
            errorIntent.putExtra("ACTION_FILE_UPLOAD_ERROR_RESULT", UploadError.UploadFailed)
            errorIntent.putExtra("ACTION_NOTE_ID", noteId)
            LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(errorIntent)

            resetAndStop()
        } catch (e: Exception) {
            // Cancellation from resetAndStop or from a new start command is rethrown, so it is not
            // reported as an upload failure.
            if (e is CancellationException) throw e
            AppLogger.error(
                "$logTag-uploadAudioFile-Exception-catched",
                "noteId=$noteId, uploadType=$uploadType, audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, fileName=${uploadFile.name}, fileSize=${uploadFile.length()}, message=${e.message}",
            )
            NeloLogger.warn(
                logTag,
                "[$logTag postAudio Exception] : noteId=$noteId, uploadType=$uploadType, audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, fileName=${uploadFile.name}, fileSize=${uploadFile.length()}, message=${e.message}",
            )

            val errorIntent = Intent("CLOVA_NOTE")
            errorIntent.putExtra("ACTION_FILE_UPLOAD_ERROR_RESULT", UploadError.UploadFailed)
            errorIntent.putExtra("ACTION_NOTE_ID", noteId)
            LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(errorIntent)

            resetAndStop()
        }
    }

    /**
     * Runs after every file is uploaded. It reads the stored temp note for its language and calls
     * updateSpeakers with the no-speaker range. Success or failure is broadcast, and the run then
     * ends in resetAndStop.
     */
    private fun postScript(noteId: String) = coroutineScope.launch {
        try {
            val intent = Intent("CLOVA_NOTE")
            intent.putExtra("ACTION_FILE_UPLOAD_STATE_RESULT", UploadState.RequestRecognize)
            intent.putExtra("ACTION_FILE_UPLOAD_ERROR_RESULT", UploadError.None)
            intent.putExtra("ACTION_NOTE_ID", noteId)
            LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(intent)

            // The temp note may be null; its language is then passed as null to the request.
            val loadedTempNote = networkClient.getTempNote(noteId)
            AppLogger.debug(logTag, "postScript tempNote=$loadedTempNote")

            NeloLogger.debug(
                logTag,
                "[$logTag postScript request] : noteId=$noteId, uploadType=$uploadType, language=${loadedTempNote?.language}",
            )

            val response = scriptApi
                .updateSpeakers(
                    noteId,
                    AudioSpeaker.AUDIO_SPEAKER_NONE.speakerMin,
                    AudioSpeaker.AUDIO_SPEAKER_NONE.speakerMax,
                    loadedTempNote?.language,
                )

            AppLogger.debug(logTag, "postScript response = $response")

            // Success broadcasts RequestRecognizeComplete and hands the note's file uid to
            // TextCache before stopping.
            if (response.isSuccessful) {
                NeloLogger.debug(
                    logTag,
                    "[$logTag postScript success] : noteId=$noteId, uploadType=$uploadType, response.code=${response.code()}",
                )

                val notifyMsgMap: MutableMap<String, Int> = mutableMapOf()
                notifyMsgMap["registration"] = 0
                val displayId = EncryptedAppPrefs.userInfo?.displayId

                for (name in BaseApplication.instance.pendingMessages) {
                    if (name == displayId) notifyMsgMap["registration"] = 1
                }

                val intent = Intent("CLOVA_NOTE")
                intent.putExtra("ACTION_FILE_UPLOAD_STATE_RESULT", UploadState.RequestRecognizeComplete)
                intent.putExtra("ACTION_NOTE_ID", noteId)
                LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(intent)

                TextCache.addFileUid(loadedTempNote?.fileUid.toString())
                resetAndStop()
            } else if (response.code() != 200) {
                val errorBody = response.errorBody()?.string()
                val minuteResponse: MinuteResponse<Any> =
                    Gson().fromJson(
                        errorBody,
                        object : TypeToken<MinuteResponse<Any>>() {}.type,
                    )
                AppLogger.error(
                    logTag,
                    "postScript error - response.code=${response.code()}, noteId=$noteId, uploadType=$uploadType, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}",
                )

                NeloLogger.warn(
                    logTag,
                    "[$logTag postScript error] : response.code=${response.code()}, noteId=$noteId, uploadType=$uploadType, errorCode=${minuteResponse.code}, message=${minuteResponse.message}, contents=${minuteResponse.contents}",
                )

                val errorIntent = Intent("CLOVA_NOTE")
                errorIntent.putExtra(
                    "ACTION_FILE_UPLOAD_ERROR_RESULT",
                    when (minuteResponse.code) {
                        // Server error code 4130 is reported as RecognizingQuotaEmpty; any other
                        // code is reported as RequestScriptFailed.
                        4130 -> UploadError.RecognizingQuotaEmpty
                        else -> UploadError.RequestScriptFailed
                    },
                )
                errorIntent.putExtra("ACTION_FILE_UPLOAD_ERROR_CODE", minuteResponse.code)
                errorIntent.putExtra("ACTION_NOTE_ID", noteId)
                LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(errorIntent)

                resetAndStop()
            }
        } catch (e: HttpException) {
            AppLogger.error(
                "$logTag-postScript-HttpException-catched",
                "noteId=$noteId, uploadType=$uploadType, code=${e.code()}, message=${e.message()}, response=${e.response()}",
            )
            NeloLogger.warn(
                logTag,
                "[$logTag postScript HttpException] : noteId=$noteId, uploadType=$uploadType, code=${e.code()}, message=${e.message()}, response=${e.response()}",
            )

            val errorIntent = Intent("CLOVA_NOTE")
            // Failures at this stage use RequestScriptFailed rather than UploadFailed, so
            // receivers can tell the files arrived but the request that follows did not.
            errorIntent.putExtra("ACTION_FILE_UPLOAD_ERROR_RESULT", UploadError.RequestScriptFailed)
            errorIntent.putExtra("ACTION_NOTE_ID", noteId)
            LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(errorIntent)

            resetAndStop()
        } catch (e: Exception) {
            // Cancellation is rethrown here too, so a stop during this request is not reported as
            // RequestScriptFailed.
            if (e is CancellationException) throw e
            AppLogger.error(
                "$logTag-postScript-Exception-catched",
                "noteId=$noteId, uploadType=$uploadType, ${e.message}",
            )
            NeloLogger.warn(
                logTag,
                "[$logTag postScript Exception] : noteId=$noteId, uploadType=$uploadType, message=${e.message}",
            )

            val errorIntent = Intent("CLOVA_NOTE")
            errorIntent.putExtra("ACTION_FILE_UPLOAD_ERROR_RESULT", UploadError.RequestScriptFailed)
            errorIntent.putExtra("ACTION_NOTE_ID", noteId)
            LocalBroadcastManager.getInstance(this@FileUploadService).sendBroadcast(errorIntent)

            resetAndStop()
        }
    }

    companion object
}
