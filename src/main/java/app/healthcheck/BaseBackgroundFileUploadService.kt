/*
 * Runs the upload of one audio file as a new note from a foreground service. onStartCommand
 * rejects a second request, keeps the file in currentAudioFile and calls the subclass's
 * prepareUpload. From there getStatus fetches the server status, checkStatusToCreateNote and
 * checkAudioFileMeta validate it, CreateNoteJob creates and stores the note and copies the audio,
 * and checkUploadFiles feeds the split files to postAudio one at a time through uploadNextFile
 * before postScript. The steps share noteId, uploadType, startRecordingDates and the upload
 * counters, and every failure goes through showErrorMessage, which ends the service.
 */
package app.healthcheck

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.network.model.status.Status
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.push.model.NOTIFICATION_ID_UPLOADING
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.AppVersionUtils
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.config.AudioSpeaker
import app.config.BaseApplication
import app.config.PermissionActivity
import app.config.RequestCodes
import app.analytics.PushNotiEvents
import app.database.NoteRepository
import app.ondevice.TextCache
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import api.DefaultClovaAuthRepository
import api.MinuteRepository
import api.NoteUploadRepository
import api.StatusRepository
import push.PushChannel
import push.PushNotifications
import retrofit2.HttpException
import java.io.File
import java.net.HttpURLConnection.HTTP_OK
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import com.naver.clova.minute.utils.StringUtils
import com.naver.clova.minute.network.model.note.NoteResponse

/**
 * Base for a foreground service that uploads one audio file as a note. The chain is: check the
 * server status, validate the file's metadata against the remaining quota, create a temp note,
 * upload its split files one at a time, then post the script. Any failure along the way shows an
 * error and stops the service. Both scopes run on coroutineJob, so after stopUploadService cancels
 * it, later launches on this instance never run.
 */
abstract class BaseBackgroundFileUploadService :
    Service(),
    CoroutineScope {

    /**
     * Built from the base class, so every subclass logs under the same tag,
     * BaseBackgroundFileUploadService_ with the trailing underscore.
     */
    internal val logTag = BaseBackgroundFileUploadService::class.java.simpleName + "_"

    /**
     * The repositories are created on first use. authApi serves session creation and deletion,
     * uploadApi the status call, and noteApi the audio and script posts.
     */
    private val authApi by lazy { DefaultClovaAuthRepository() }

    /**
     * Internal so that CreateNoteJob, a separate class in this file, can create the server note
     * through it.
     */
    internal val sessionApi by lazy { MinuteRepository() }

    private val uploadApi by lazy { StatusRepository() }

    private val noteApi by lazy { NoteUploadRepository() }

    /**
     * Built with the application context on first use. CreateNoteJob stores the created note
     * through it, and postScript reads the temp note back.
     */
    internal val fileRepository: NoteRepository by lazy { NoteRepository(applicationContext) }
    /**
     * Empty while idle. CreateNoteJob sets it to the server's note id, onStartCommand treats a
     * non-empty value as an upload in progress, and stopUploadService clears it.
     */
    internal var noteId: String = ""
    /**
     * Copied from the created note. It is stored with the note and otherwise only appears in log
     * lines.
     */
    internal var uploadType: String = ""
    /**
     * Position of the next file for uploadNextFile. It starts at 0 and grows by one for every
     * upload started.
     */
    private var uploadFileIndex: Int = 0
    /**
     * The sorted split files of the note, replaced by checkUploadFiles before the first upload.
     */
    private var uploadFileList: ArrayList<File> = ArrayList()
    /**
     * Start dates matched to files by position; uploadNextFile sends a file only when a date
     * exists at its index.
     */
    internal var startRecordingDates: List<String> = ArrayList()
    private var totalSize: Long = 0
    /**
     * Sizes of files already sent, written at each file's audioIndex after its upload succeeds.
     * The progress listener adds them to the current file's bytes.
     */
    private var fileSizes: ArrayList<Long> = ArrayList()
    /**
     * Highest percentage reached in this upload; only onProgress writes it.
     */
    private var progress = 0
    /**
     * The file taken from the start intent. getStatus, CreateNoteJob and StatusUpdateJob read it
     * from here rather than receiving it as an argument.
     */
    internal var currentAudioFile: AudioFile? = null

    /**
     * A plain Job rather than a SupervisorJob, so an uncaught failure in one child cancels its
     * siblings and the job itself.
     */
    private var coroutineJob: CompletableJob = Job()
    /**
     * Used by launch calls made on the service itself, such as createTempNoteAndUpload, which
     * switches to Main only for its own block.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + coroutineJob
    /**
     * This scope shares coroutineJob with coroutineContext, so cancelling either one cancels work
     * started from both.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + coroutineJob)

    /**
     * Handed to every uploadAudio call. The percentage is built only from bytesReadInUnit and the
     * sizes in fileSizes.
     */
    private val progressListener: ProgressRequestBody.ProgressListener =
        object : ProgressRequestBody.ProgressListener {
            override fun onProgress(
                chunkIndex: Int,
                bytesReadInUnit: Long,
                totalBytesReadIncludingThis: Long,
            ) {
                // Share of all bytes sent: sizes of finished files plus bytes read of the current
                // one, over totalSize. For example, 40 MB done, 10 MB of the current file read and
                // 100 MB in total gives 50.
                val percent = (
                    (fileSizes.sum() + bytesReadInUnit)
                        .toDouble() / totalSize * 100F
                    ).roundToInt()
                // Progress only moves forward, so a lower reading from a later callback never
                // pulls it back.
                if (percent > progress) {
                    progress = percent
                }
            }
        }

    /**
     * Called by StoreTempNoteJob after the audio has been copied. It replaces the file list with
     * the sorted contents of the given location, enters the foreground, records the note id as
     * uploading and then sends the first file.
     */
    internal fun checkUploadFiles(targetNoteId: String) {
        // 실제 파일 업로드
        uploadFileList.clear()
        // Lists the files at the location passed in, which StoreTempNoteJob sets to the directory
        // the audio was copied into.
        uploadFileList = NoteUtils.listFilesAt(targetNoteId)
        AppLogger.instance.debug(logTag, "checkUploadFiles(), uploadFileList = $uploadFileList")
        // Sorting by number keeps list position equal to the audioIndex sent to the server and to
        // the matching startRecordingDates entry.
        uploadFileList = NoteUtils.sortFilesByNumber(uploadFileList.toTypedArray()).toCollection(ArrayList())
        AppLogger.instance.debug(logTag, "checkUploadFiles(), sorted uploadFileList = $uploadFileList")
        // The service is put in the foreground before the first byte is sent.
        showNotification(noteId)
        // Persisted so that isRunningRecordOrUpload rejects a second request while this note is
        // uploading. stopUploadService clears it.
        EncryptedAppPrefs.fileUploadingNoteId = noteId
        // Starts only the first upload. Each successful postAudio calls uploadNextFile again, so
        // files go out strictly one after another, with postScript after the last.
        uploadNextFile()
    }

    /**
     * Resets noteId and the persisted uploading id, so the duplicate checks in onStartCommand and
     * isRunningRecordOrUpload pass again. It then cancels all coroutines, after which this
     * instance can launch nothing more.
     */
    internal fun stopUploadService() {
        AppLogger.instance.debug(logTag, "removeNotificationAndStop()")
        noteId = ""
        EncryptedAppPrefs.fileUploadingNoteId = ""
        // cancelChildren stops running uploads and status calls. Cancelling coroutineScope then
        // cancels coroutineJob itself, since the scope's context holds that same job.
        coroutineJob.cancelChildren()
        coroutineScope.cancel()
        // true also removes the ongoing upload notification that showNotification posted.
        stopForeground(true)
        // stopSelf without a start id ends the service even if other start requests arrived in the
        // meantime.
        stopSelf()
    }

    private fun showErrorDialog(activity: PermissionActivity, titleResId: Int, descResId: Int) {
        // Closes any dialog already shown so only one error dialog is open.
        activity.permissionDialog?.dismiss()

        // The dialog is kept on the activity so the next error, from here or elsewhere, can close
        // it first.
        activity.permissionDialog = ClovaAlertDialog.Builder(activity)
            .setTitle(titleResId)
            .setMessage(descResId)
            .setPositiveButton(R.string.common_ok) { dialog, which ->
                dismissDialog(dialog, which)
            }
            .show()
    }

    /**
     * Shows a dialog when a started PermissionActivity is on screen, otherwise a notification. In
     * both cases the service is stopped, so callers must not continue the upload after calling
     * this.
     */
    internal fun showErrorMessage(titleResId: Int, descResId: Int) {
        AppLogger.instance.debug(
            logTag,
            "showErrorMessage(), title=${getString(titleResId)}, desc=${getString(descResId)}",
        )
        // Any other activity type gives null here and falls back to the notification.
        val currentActivity = BaseApplication.instance.currentActivity as? PermissionActivity

        // Only an activity that reports isStarted gets the dialog; a stopped activity, or none at
        // all, gets the notification instead.
        if (currentActivity?.isStarted() == true) {
            showErrorDialog(currentActivity, titleResId, descResId)
        } else {
            showErrorNotification(titleResId, descResId)
        }

        // Runs straight after the dialog or notification is requested. On the notification path
        // deleteSession has also been launched, and it calls stopUploadService again once it
        // finishes.
        stopUploadService()
    }

    private fun showErrorNotification(titleResId: Int, descResId: Int) {
        PushNotifications.showUploadingErrorNotification(this, titleResId, descResId)

        // Only the notification path deletes the session. The dialog path leaves it in place.
        deleteSession()
    }

    /**
     * Puts the service in the foreground with an ongoing, indeterminate upload notification that
     * opens the note when tapped. On API 26 and later the channel is created first.
     */
    private fun showNotification(targetNoteId: String) {
        AppLogger.instance.debug(logTag, "showNotification()")
        // Re-creating a channel with an existing id does not duplicate it, so this can run on
        // every upload.
        if (AppVersionUtils.isAndroidOOrLater()) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The builder below is given the same PushChannel.Uploading id, so the notification
            // lands in the channel created here.
            val channel = PushChannel.Uploading
            val channelName = getString(channel.nameResId)
            val notificationChannel = NotificationChannel(
                channel.id,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT,
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Tapping the notification opens the note with targetNoteId through this deep link.
        val deepLink = "lineclovanote://home.note/?noteId=$targetNoteId"
        val deepLinkIntent = Intent()
        deepLinkIntent.action = Intent.ACTION_VIEW
        deepLinkIntent.data = Uri.parse(deepLink)
        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent for the same request. From Android
        // S a mutability flag is required.
        val flags =
            if (AppVersionUtils.isAndroidSOrLater()) {
                (PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
        // Each call takes a fresh code from nextRequestCode, so this PendingIntent never matches
        // one made for an earlier upload.
        val pendingIntent = PendingIntent.getActivity(
            this,
            RequestCodes.nextRequestCode(),
            deepLinkIntent,
            flags,
        )
        // autoCancel is off, so a tap opens the note without removing the notification. A max and
        // progress of 0 with indeterminate true shows a moving bar; the percentage kept in
        // progress is not shown here.
        val notificationBuilder = NotificationCompat.Builder(this, PushChannel.Uploading.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(getString(R.string.common_push_status_uploadingandconverting))
            .setAutoCancel(false)
            .setProgress(0, 0, true)
        notificationBuilder.setContentIntent(pendingIntent)
        val notification = notificationBuilder.build()
        // Plain assignment replaces any flags the builder set with ONGOING_EVENT only, so the user
        // cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT

        // From Android R the data-sync type is passed and must match the service's manifest
        // declaration.
        if (AppVersionUtils.isAndroidROrLater()) {
            startForeground(
                NOTIFICATION_ID_UPLOADING,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            startForeground(NOTIFICATION_ID_UPLOADING, notification)
        }
    }

    /**
     * Picks the next step from uploadFileIndex: another postAudio while both the file list and the
     * date list have an entry at that index, otherwise postScript.
     */
    private fun uploadNextFile() {
        AppLogger.instance.debug(logTag, "uploadAudioFile()")
        // Stops at the shorter of the file list and the date list. For example, 3 files and 2
        // dates upload two files, then post the script. An empty list goes straight to postScript.
        if (uploadFileIndex < uploadFileList.size && uploadFileIndex < startRecordingDates.size) {
            // The index is sent as the server's audioIndex, together with the date and file at the
            // same index. For example, index 0 sends the first sorted file with the first start
            // date.
            postAudio(
                uploadFileIndex,
                noteId,
                startRecordingDates[uploadFileIndex],
                uploadFileList[uploadFileIndex],
            )
            // postAudio only launches a coroutine and has already captured the current index. The
            // increment is therefore in place before that upload finishes and calls back here.
            uploadFileIndex += 1
        } else {
            // Reached once uploadFileIndex passes the end of either list. For example, with one
            // file and one date, the second call lands here.
            postScript(noteId)
        }
    }

    /**
     * Reads the file's audio flag, bitrate and MIME type, and starts note creation only when all
     * three are present and the duration fits within timeRemain, which arrives already scaled to
     * the unit of audioFile.duration. Every other outcome, including a read error, ends in
     * showErrorMessage.
     */
    private fun checkAudioFileMeta(audioFile: AudioFile, timeRemain: Long) {
        try {
            val mmr = MediaMetadataRetriever()
            // Reads the source through this service's context and the file's URI; a source that
            // cannot be read throws and is reported as a missing file by the catch.
            mmr.setDataSource(this, audioFile.fileUri)
            // HAS_AUDIO is the string "yes" when present, so a null or any other value counts as
            // no audio.
            val hasAudio = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"
            // A missing bitrate becomes 0 and fails the check below. A non-numeric value throws
            // and lands in the catch with the same error.
            val bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toLong()
                ?: 0L
            // A null or empty MIME type fails the check below even when audio and bitrate are
            // fine.
            val mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            AppLogger.instance.debug(
                logTag,
                "checkAudioFileMeta " +
                    "hasAudio=$hasAudio, bitrate=$bitrate, duration=${audioFile.duration}," +
                    " mimeType=$mimeType",
            )
            // All three must hold. For example, hasAudio true, bitrate 128000 and a MIME type of
            // audio/mp4 pass, while a bitrate of 0 alone sends the file to the no-file message.
            if (hasAudio && bitrate > 0 && !StringUtils.isNullOrEmpty(mimeType)) {
                // The comparison is strict, so a file whose duration exactly equals the remaining
                // quota is rejected as over the limit.
                if (timeRemain > audioFile.duration) {
                    // A fresh random id per attempt; the server's response supplies the noteId
                    // used afterwards.
                    val tempNoteId = "tempNoteId-" + NoteUtils.generateUuid()
                    val context = BaseApplication.instance.applicationContext
                    // The upload file name and the file's key go to CreateNoteJob, where they
                    // arrive as createNoteData and script.
                    createTempNoteAndUpload(
                        tempNoteId,
                        audioFile.getUploadingFileName(context),
                        audioFile.key,
                    )
                } else {
                    showErrorMessage(
                        R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_title,
                        R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_dsc,
                    )
                }
            } else {
                // Logs the three values that were checked, then shows the same no-file message as
                // a read error.
                NeloLogger.logError(
                    logTag,
                    "[$logTag checkAudioFileMeta error] : hasAudio=$hasAudio, bitrate=$bitrate, mimeType=$mimeType",
                )
                showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_nofile,
                )
            }
        } catch (e: Exception) {
            AppLogger.instance.error(logTag, "checkAudioFileMeta() got error : ${e.message}")
            NeloLogger.logError(logTag, "[$logTag checkAudioFileMeta Exception] : ${e.message}")
            showErrorMessage(
                R.string.common_push_ondevice_error_title,
                R.string.common_push_ondevice_error_nofile,
            )
        }
    }

    /**
     * Order matters. A missing file is reported first, then a recording or upload already in
     * progress on the server, then exhausted quota. Only after all three pass is the file's
     * metadata read.
     */
    internal fun checkStatusToCreateNote(status: Status, audioFile: AudioFile?) {
        AppLogger.instance.debug(logTag, "checkStatusToCreateNote audioFile=$audioFile")
        when {
            // A null file is caught first, so the later branches and checkAudioFileMeta always get
            // a non-null file.
            audioFile == null -> {
                NeloLogger.logError(logTag, "[$logTag checkStatus error] : audioFile=$audioFile")
                showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_nofile,
                )
            }

            // RECORDING and UPLOADING both mean the server already has a note in progress, and
            // both show the double-request message.
            status.userStatusInfo.userStatus == "RECORDING" -> {
                showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_doublerequest,
                )
            }

            status.userStatusInfo.userStatus == "UPLOADING" -> {
                showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_doublerequest,
                )
            }

            // Zero or less stops here, before any metadata is read. For example, a timeRemain of 0
            // shows the time-limit message, while 1 goes on to the duration check.
            status.quotaInfo.timeRemain <= 0 -> {
                showErrorMessage(
                    R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_title,
                    R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_dsc,
                )
            }

            else -> {
                // timeRemain is scaled by MILLIS_PER_SECOND before it is compared with
                // audioFile.duration. With a factor of 1000, 90 becomes 90000.
                checkAudioFileMeta(audioFile, status.quotaInfo.timeRemain * MILLIS_PER_SECOND)
            }
        }
    }

    /**
     * Returns true after it has already shown the error and stopped the service, so a caller only
     * needs to return.
     */
    protected fun isRunningRecordOrUpload(): Boolean {
        // These three reads only feed the log line below; the checks read the preferences again.
        val nowNoteRecording = AppPrefs.isNoteCreatingByRecording
        val nowFileUploading = AppPrefs.isNoteCreatingByFileUpload
        val nowFileUploadingNoteId = EncryptedAppPrefs.fileUploadingNoteId
        AppLogger.instance.debug(
            logTag,
            "isRunningRecordOrUpload recording=$nowNoteRecording, uploading=$nowFileUploading, nowFileUploadingNoteId=$nowFileUploadingNoteId",
        )
        when {
            // Recording is tested before uploading, but both branches show the same message, stop
            // the service and return true.
            AppPrefs.isNoteCreatingByRecording -> {
                showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_doublerequest,
                )
                return true
            }
            // fileUploadingNoteId is set by checkUploadFiles and cleared by stopUploadService, so
            // an upload from this service counts as busy until it ends, even when the file-upload
            // flag is off.
            AppPrefs.isNoteCreatingByFileUpload || StringUtils.isNotEmpty(EncryptedAppPrefs.fileUploadingNoteId) -> {
                showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_doublerequest,
                )
                return true
            }
        }
        return false
    }

    internal fun registerUploadCallback() {
        HealthCheckManager.instance.apply {
            // Clears the earlier ping first, then registers a refresh that calls getStatus, so the
            // status check is started through HealthCheckManager.
            clearPing(false)
            refreshPing({ getStatus() })
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.instance.debug(logTag, "onCreate()")
    }

    override fun onDestroy() {
        AppLogger.instance.debug(logTag, "onDestroy Service()")
        // The ping is cleared only when no activity is in front when the service ends.
        if (BaseApplication.instance.currentActivity == null) {
            AppLogger.instance.debug(logTag, "currentActivity is null")
            HealthCheckManager.instance.clearPing()
        }
        super.onDestroy()
    }

    /**
     * Handles one start request. It rejects the request while an upload is under way, clears the
     * push that triggered it, restores the AudioFile extra and rejects a key that was already
     * uploaded, all before prepareUpload. Every path returns START_NOT_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.instance.debug(logTag, "onStartCommand: ${intent?.action}")
        // Only background_upload is handled; a null intent or any other action does nothing.
        when (intent?.action) {
            "background_upload" -> {
                // noteId is assigned when a temp note is created and emptied by stopUploadService.
                // This check runs before any field is changed for the new request.
                if (StringUtils.isNotEmpty(noteId)) {
                    ClovaToast(this)
                        .setMessageRes(R.string.uploading_error_currentdeviceuploading_popup_dsc)
                        .setDuration(3000)
                        .show()
                    // START_NOT_STICKY: if the process is killed, the service is not restarted
                    // with a null intent.
                    return START_NOT_STICKY
                }
                val pushInfoId =
                    intent.getIntExtra("background_notification_id", -1)
                // -1 is the default when the extra is absent.
                PushNotifications.cancelNotificationAndGroup(this, pushInfoId)

                PushNotiEvents().callPreviewUpload.send()

                (intent.getSerializableExtra("background_audio_file") as? AudioFile)?.let {
                    // fileUri is rebuilt from the uriPath string carried in the serialized extra.
                    it.fileUri = Uri.parse(it.uriPath)

                    val isCallRecording = it.isCallRecording
                    val uriPath = it.uriPath

                    AppLogger.instance.debug(
                        logTag,
                        "background audio file = $it, isCallRecording=$isCallRecording, uriPath=$uriPath",
                    )

                    // Kept for getStatus, which hands it to checkStatusToCreateNote once the
                    // server status arrives.
                    currentAudioFile = it

                    // postScript adds the temp note's fileUid to this cache on success, so a key
                    // already present is rejected as already done.
                    if (TextCache.hasFileUid(it.key)) {
                        // A key that matches a finished upload shows the already-done message and
                        // stops the service before anything is sent.
                        showErrorMessage(
                            R.string.common_push_ondevice_error_title,
                            R.string.common_push_ondevice_error_alreadydone,
                        )

                        return START_NOT_STICKY
                    }

                    // The subclass decides how the upload begins.
                    prepareUpload()
                    return START_NOT_STICKY
                }

                // Reached when the extra is missing or is not an AudioFile.
                showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_nofile,
                )
            }
            else -> {}
        }

        return START_NOT_STICKY
    }

    /**
     * Fetches the server status for the stored file. A status in the response goes to
     * checkStatusToCreateNote, while a failed response or an exception shows the no-file message.
     */
    private fun getStatus() {
        coroutineScope.launch {
            try {
                // The network call runs on the background scope. Status handling and dialogs are
                // moved to the main thread.
                val response = uploadApi.getStatusSince("")
                if (response.isSuccessful) {
                    val body = response.body()
                    AppLogger.instance.debug(logTag, "getStatus body = $body")
                    // A successful response without a body or contents ends here, with no further
                    // step and no message.
                    body
                        ?.contents
                        ?.let { status ->
                            CoroutineScope(Dispatchers.Main).launch {
                                // The Main scope launched here is not tied to coroutineJob, so
                                // this check still runs even if the service's scope is cancelled
                                // after the response arrives. currentAudioFile is read at that
                                // moment.
                                checkStatusToCreateNote(status, currentAudioFile)
                            }
                        }
                } else {
                    // isSuccessful covers codes 200 to 299, so a failed response is never 200 and
                    // this branch always runs.
                    if (response.code() != HTTP_OK) {
                        // string() consumes the body, so it is read once and reused in both log
                        // lines.
                        val errorBody = response.errorBody()?.string()
                        NeloLogger.logError(
                            logTag,
                            "getStatus response.code=${response.code()}, errorBody=$errorBody",
                        )
                        AppLogger.instance.error(logTag, "getStatus error response body = $errorBody")
                        CoroutineScope(Dispatchers.Main).launch {
                            showErrorMessage(
                                R.string.common_push_ondevice_error_title,
                                R.string.common_push_ondevice_error_nofile,
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.instance.error(logTag, "getStatus() got error : ${e.message}")
                // The message is shown on the main thread, as on the other error paths.
                CoroutineScope(Dispatchers.Main).launch {
                    showErrorMessage(
                        R.string.common_push_ondevice_error_title,
                        R.string.common_push_ondevice_error_nofile,
                    )
                }
            }
        }
    }

    /**
     * The error body of a failed postScript or postAudio response (null when the body is empty).
     */
    private fun errorBodyOf(response: retrofit2.Response<*>) =
        Gson().fromJson<MinuteResponse<String>>(
            response.errorBody()?.string(),
            object : TypeToken<MinuteResponse<String>>() {}.type,
        )

    /**
     * Runs after the last audio file. On success it marks the file's key as done in TextCache and
     * stops the service; on any failure it shows the no-file message.
     */
    private fun postScript(targetNoteId: String) {
        coroutineScope.launch {
            try {
                // The temp note stored by CreateNoteJob supplies the language sent below and the
                // fileUid added to TextCache; when no temp note is found, a null language is sent.
                val tempNote = fileRepository.getTempNote(targetNoteId)
                AppLogger.instance.debug(logTag, "postScript tempNote=$tempNote")
                NeloLogger.logDebug(
                    logTag,
                    "[$logTag postScript request] : noteId=$targetNoteId, uploadType=$uploadType, language=${tempNote?.language}",
                )
                // No speaker separation: the min and max of AUDIO_SPEAKER_NONE are sent as the
                // speaker range.
                val diarization = AudioSpeaker.AUDIO_SPEAKER_NONE

                // Sends the speaker range and the recognition language for targetNoteId once every
                // audio file has been posted.
                val response = noteApi.updateSpeakers(
                    targetNoteId,
                    diarization.speakerMin,
                    diarization.speakerMax,
                    tempNote?.language,
                )
                AppLogger.instance.debug(logTag, "postScript response = $response")
                if (response.isSuccessful) {
                    NeloLogger.logDebug(
                        logTag,
                        "[$logTag postScript success] : noteId=$targetNoteId, uploadType=$uploadType, " +
                            "response.code=${response.code()}",
                    )
                    // 파일 업로드가 완료되면 white list 캐시에 추가
                    TextCache.addFileUid(tempNote?.fileUid.toString())

                    // Stopping hops to Main because it touches foreground state and cancels the
                    // scope this coroutine runs in.
                    CoroutineScope(Dispatchers.Main).launch {
                        // Success stops the service without calling deleteSession, so the session
                        // stays in place.
                        stopUploadService()
                    }
                } else {
                    // As in getStatus, a failed response is never 200, so this branch always runs.
                    if (response.code() != HTTP_OK) {
                        // If the error body is null, Gson returns null and the property access
                        // below throws. The generic catch then shows the same error.
                        val data = errorBodyOf(response)
                        AppLogger.instance.error(
                            logTag,
                            "postScript error - response.code=${response.code()}, noteId=$targetNoteId, " +
                                "uploadType=$uploadType, errorCode=${data.code}, message=${data.message}, " +
                                "contents=${data.contents}",
                        )
                        NeloLogger.logError(
                            logTag,
                            "[$logTag postScript error] : response.code=${response.code()}, " +
                                "noteId=$targetNoteId, uploadType=$uploadType, errorCode=${data.code}, " +
                                "message=${data.message}, contents=${data.contents}",
                        )

                        CoroutineScope(Dispatchers.Main).launch {
                            showErrorMessage(
                                R.string.common_push_ondevice_error_title,
                                R.string.common_push_ondevice_error_nofile,
                            )
                        }
                    }
                }
            } catch (e: HttpException) {
                // HttpException is caught ahead of the general Exception so the HTTP code and
                // response can be logged; the user sees the same message either way.
                AppLogger.instance.error(
                    logTag + "-postScript-" + "HttpException-catched",
                    "noteId=$targetNoteId, " +
                        "uploadType=$uploadType, code=${e.code()}, message=${e.message()}, " +
                        "response=${e.response()}",
                )
                NeloLogger.logError(
                    logTag,
                    "[$logTag postScript HttpException] : noteId=$targetNoteId, " +
                        "uploadType=$uploadType, code=${e.code()}, message=${e.message()}, " +
                        "response=${e.response()}",
                )
                CoroutineScope(Dispatchers.Main).launch {
                    showErrorMessage(
                        R.string.common_push_ondevice_error_title,
                        R.string.common_push_ondevice_error_nofile,
                    )
                }
            } catch (e: Exception) {
                AppLogger.instance.error(
                    logTag + "-postScript-" + "Exception-catched",
                    "noteId=$targetNoteId, " +
                        "uploadType=$uploadType, message=${e.message}",
                )
                NeloLogger.logError(
                    logTag,
                    "[$logTag postScript Exception] : noteId=$targetNoteId, " +
                        "uploadType=$uploadType, message=${e.message}",
                )
                CoroutineScope(Dispatchers.Main).launch {
                    showErrorMessage(
                        R.string.common_push_ondevice_error_title,
                        R.string.common_push_ondevice_error_nofile,
                    )
                }
            }
        }
    }

    /**
     * which is ignored; the OK button only closes the dialog, since the service is already
     * stopping.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Sends one file in its own coroutine on coroutineScope. Success records the file's size and
     * moves to the next file. A failed response or an exception shows the no-file message, which
     * stops the whole upload.
     */
    private fun postAudio(
        audioIndex: Int,
        targetNoteId: String,
        startRecordingDate: String,
        file: File,
    ) {
        coroutineScope.launch {
            try {
                NeloLogger.logDebug(
                    logTag,
                    "[$logTag postAudio request] : noteId=$targetNoteId, uploadType=$uploadType, " +
                        "audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, " +
                        "fileName=${file.name}, fileSize=${file.length()}",
                )
                // progressListener receives this file's bytes as they are read, so progress rises
                // while the request body is sent.
                val response = noteApi.uploadAudio(
                    audioIndex,
                    targetNoteId,
                    startRecordingDate,
                    file,
                    progressListener,
                )
                // fileSizes.add at audioIndex only works because files succeed in order: file 0 is
                // added at index 0, file 1 at index 1, and so on.
                if (response.isSuccessful) {
                    NeloLogger.logDebug(
                        logTag,
                        "[$logTag postAudio success] : response.code=${response.code()}, noteId=$targetNoteId, " +
                            "uploadType=$uploadType, audioIndex=$audioIndex, " +
                            "startRecordingDate=$startRecordingDate, fileName=${file.name}, " +
                            "fileSize=${file.length()}",
                    )
                    // 파일 전송 성공 처리
                    fileSizes.add(audioIndex, file.length())
                    // The next file starts only after this one succeeds. Any failure below ends
                    // the whole upload through showErrorMessage.
                    uploadNextFile()
                } else {
                    if (response.code() != HTTP_OK) {
                        val data = errorBodyOf(response)
                        AppLogger.instance.error(
                            logTag,
                            "uploadAudioFile error - response.code=${response.code()}, " +
                                "noteId=$targetNoteId, uploadType=$uploadType, audioIndex=$audioIndex, " +
                                "startRecordingDate=$startRecordingDate, fileName=${file.name}, " +
                                "fileSize=${file.length()}, errorCode=${data.code}, " +
                                "message=${data.message}, contents=${data.contents}",
                        )
                        NeloLogger.logError(
                            logTag,
                            "[$logTag postAudio error] : response.code=${response.code()}, " +
                                "noteId=$targetNoteId, uploadType=$uploadType, audioIndex=$audioIndex, " +
                                "startRecordingDate=$startRecordingDate, fileName=${file.name}, " +
                                "fileSize=${file.length()}, errorCode=${data.code}, " +
                                "message=${data.message}, contents=${data.contents}",
                        )

                        CoroutineScope(Dispatchers.Main).launch {
                            showErrorMessage(
                                R.string.common_push_ondevice_error_title,
                                R.string.common_push_ondevice_error_nofile,
                            )
                        }
                    }
                }
            } catch (e: HttpException) {
                AppLogger.instance.error(
                    logTag + "-uploadAudioFile-" + "HttpException-catched",
                    "noteId=$targetNoteId, uploadType=$uploadType, " +
                        "audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, " +
                        "fileName=${file.name}, fileSize=${file.length()}, code=${e.code()}, " +
                        "message=${e.message()}, response=${e.response()}",
                )
                NeloLogger.logError(
                    logTag,
                    "[$logTag postAudio HttpException] : noteId=$targetNoteId, uploadType=$uploadType, " +
                        "audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, " +
                        "fileName=${file.name}, fileSize=${file.length()}, code=${e.code()}, " +
                        "message=${e.message()}, response=${e.response()}",
                )
                CoroutineScope(Dispatchers.Main).launch {
                    showErrorMessage(
                        R.string.common_push_ondevice_error_title,
                        R.string.common_push_ondevice_error_nofile,
                    )
                }
            } catch (e: Exception) {
                AppLogger.instance.error(
                    logTag + "-uploadAudioFile-" + "Exception-catched",
                    "noteId=$targetNoteId, uploadType=$uploadType, " +
                        "audioIndex=$audioIndex, startRecordingDate=$startRecordingDate, " +
                        "fileName=${file.name}, fileSize=${file.length()}, " +
                        "message=${e.message}",
                )
                NeloLogger.logError(
                    logTag,
                    "[$logTag postAudio Exception] : noteId=$targetNoteId, " +
                        "uploadType=$uploadType, audioIndex=$audioIndex, " +
                        "startRecordingDate=$startRecordingDate, fileName=${file.name}, " +
                        "fileSize=${file.length()}, message=${e.message}",
                )
                CoroutineScope(Dispatchers.Main).launch {
                    showErrorMessage(
                        R.string.common_push_ondevice_error_title,
                        R.string.common_push_ondevice_error_nofile,
                    )
                }
            }
        }
    }

    /**
     * The service is started, never bound; returning null refuses any bind request.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun createTempNoteAndUpload(
        tempNoteId: String,
        fileName: String,
        key: String,
    ) {
        // CreateNoteJob sets noteId, uploadType and the per-file start dates from the server's
        // reply, copies the audio and then uploads the files of the note's audio directory. It
        // runs on the main thread, where its error messages are shown.
        launch(Dispatchers.Main) {
            // this@BaseBackgroundFileUploadService is the service, not the launched coroutine, so
            // CreateNoteJob writes its results into the service's fields.
            CreateNoteJob(this@BaseBackgroundFileUploadService, tempNoteId, key, fileName).run()
        }
    }

    /**
     * Offline, the session is only forgotten locally and the service stops without a server call.
     */
    internal fun deleteSession(): Job =
        CoroutineScope(Dispatchers.Default).launch {
            // Runs in a fresh scope outside coroutineJob, so it still runs when called after
            // stopUploadService has cancelled the service's own scopes.
            try {
                if (!NetworkUtils.hasAnyTransport()) {
                    // 세션을 취소만하고 삭제 없이 바로 업로드 취소를 한다.
                    EncryptedAppPrefs.minuteSession = null
                    EncryptedAppPrefs.minuteSessionKey = null
                    // Offline, stopUploadService runs on this background thread, rather than on
                    // Main as in the online branch.
                    stopUploadService()
                    return@launch
                }
                // 백그라운드에서 업로드 중인 activity 가 없을 경우에만 세션을 삭제한다.
                if (BaseApplication.instance.activityNames.size < 1) {
                    AppLogger.instance.debug(logTag, "delete session ")
                    // The stored session values below are cleared whatever the server answers.
                    val response = authApi.deleteSession(EncryptedAppPrefs.minuteSessionKey)

                    EncryptedAppPrefs.minuteSession = null
                    EncryptedAppPrefs.minuteSessionKey = null

                    if (response.isSuccessful) {
                        // The in-memory session is dropped only after the server confirms the
                        // delete.
                        BaseApplication.session = null
                        AppLogger.instance.debug(
                            logTag,
                            "session deleted. : ${EncryptedAppPrefs.minuteSession} : ${EncryptedAppPrefs.minuteSessionKey}",
                        )
                    }
                }

                // Both online outcomes end here, including the case where activities are still
                // open and no delete was sent.
                CoroutineScope(Dispatchers.Main).launch {
                    stopUploadService()
                }
            } catch (e: Exception) {
                // A failure is only logged, and the service is not stopped from this method.
                AppLogger.instance.error(logTag, "deleteSession() got error : ${e.message}")
            }
        }

    /**
     * Called by onStartCommand once the file passes its checks. getMinuteSession and
     * registerUploadCallback both lead to getStatus, so either can begin the chain.
     */
    abstract fun prepareUpload()

    /**
     * Cancels any earlier session job first, then creates a new session and continues to
     * getStatus on success.
     */
    protected fun getMinuteSession(): Job =
        coroutineScope.launch {
            try {
                AppLogger.instance.debug(
                    logTag,
                    "deleteSessionJob=${BaseApplication.session}",
                )
                BaseApplication.session?.cancel()

                val loginType = EncryptedAppPrefs.loginType
                // Falls back to a fixed domain when no login type is stored.
                val domain = loginType?.domain ?: "naver"
                // Build.MODEL sends the device's model name with the request.
                val response = authApi.createSession(domain, Build.MODEL, false)
                // Read even on success, where it is null, so the log line below can show it.
                val errorText = response.errorBody()?.string()

                AppLogger.instance.debug(
                    logTag,
                    "getMinuteSession() ${response.code()} : ${response.body()} : " +
                        "$errorText : ${response.isSuccessful}",
                )
                if (response.isSuccessful) {
                    // Picks the sessionList entry whose key equals the returned sessionKey; with
                    // no match, null is stored as the session. The user info is stored before the
                    // status check starts.
                    response.body()?.contents?.let { session ->
                        val sessionResult = session.sessionList.firstOrNull { it.sessionKey == session.sessionKey }
                        AppLogger.instance.debug(logTag, "session result : $sessionResult")
                        EncryptedAppPrefs.minuteSession = sessionResult
                        EncryptedAppPrefs.userInfo = session.userInfo
                        AppLogger.instance.debug(
                            logTag,
                            "getMinuteSession() loginType : ${EncryptedAppPrefs.loginType}",
                        )
                        // The id sent to the error log depends on the stored login type.
                        val uid = if (EncryptedAppPrefs.loginType is NoteLoginType.Line) {
                            session.userInfo.userId
                        } else {
                            session.userInfo.displayId
                        }
                        // NELO 에 tracking 하기 위한 유저 구분자 저장.
                        NeloLogger.setUserId(uid)
                        // Only a response with contents goes on to getStatus; a successful
                        // response without them stops here with no message.
                        CoroutineScope(Dispatchers.Main).launch {
                            getStatus()
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        showErrorMessage(
                            R.string.common_push_ondevice_error_title,
                            R.string.common_push_ondevice_error_nofile,
                        )
                    }
                }
            } catch (e: Exception) {
                AppLogger.instance.error(
                    logTag,
                    "getMinuteSession() got error : ${e.message}",
                )
                // The message is shown on the main thread, as on the other error paths.
                CoroutineScope(Dispatchers.Main).launch {
                    showErrorMessage(
                        R.string.common_push_ondevice_error_title,
                        R.string.common_push_ondevice_error_nofile,
                    )
                }
            }
        }

    companion object


    /**
     * Done and finish currently do the same thing: only the session is removed, with no message.
     */
    private val postScriptDone: suspend CoroutineScope.() -> Unit = {
        deleteSession()
    }

    private val postScriptFinish: suspend CoroutineScope.() -> Unit = {
        deleteSession()
    }

    // The audio file to upload is missing: tell the user, then drop the session
    private val uploadNoFileDialog: suspend CoroutineScope.() -> Unit = {
        showErrorMessage(
            R.string.common_push_ondevice_error_title,
            R.string.common_push_ondevice_error_nofile
        )

        deleteSession()
    }

    /**
     * Same steps as the dialog variant: the same no-file message is shown before the session is
     * dropped.
     */
    private val uploadNoFileToast: suspend CoroutineScope.() -> Unit = {
        showErrorMessage(
            R.string.common_push_ondevice_error_title,
            R.string.common_push_ondevice_error_nofile
        )

        deleteSession()
    }

    /**
     * Identical to the toast variant; only the name differs.
     */
    private val uploadNoFileAlert: suspend CoroutineScope.() -> Unit = {
        showErrorMessage(
            R.string.common_push_ondevice_error_title,
            R.string.common_push_ondevice_error_nofile
        )

        deleteSession()
    }
}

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
    private val service: BaseBackgroundFileUploadService,
    private val noteId: String,
    private val script: String?,
    private val createNoteData: String,
) {
    /**
     * Called from createTempNoteAndUpload inside a Main coroutine, so every showErrorMessage here
     * runs on the main thread.
     */
    suspend fun run() {
        try {
            // An empty noteId is turned into an exception so the catch below shows the error
            // message.
            if (StringUtils.isEmpty(noteId)) throw Exception()
            NeloLogger.debug(
                service.logTag, "[" + service.logTag + " createNote request] : noteId=" + noteId
                        + ", uploadType=" + service.uploadType )
            // createNoteData, the upload file name chosen in checkAudioFileMeta, goes as the
            // second argument, with the upload type FILE.
            val response = service.sessionApi.createNoteWithUploadType(
                "",
                createNoteData,
                null,
                "FILE"
            )
            AppLogger.debug(service.logTag, "createNote response = $response")
            // A failed response whose code is still 200 returns without any message.
            if (!response.isSuccessful()) {
                if (response.code() != 200) {
                    service.showErrorMessage(
                        R.string.common_push_ondevice_error_title,
                        R.string.common_push_ondevice_error_nofile
                    )
                }
                return
            }

            NeloLogger.debug(
                service.logTag, "[" + service.logTag + " createNote success] : noteId=" + noteId
                        + ", uploadType=" + service.uploadType + ", response.code=" + response.code()
            )

            val minute = response.body()
            AppLogger.debug(service.logTag, "createNote body = $minute")
            // A missing body or missing contents ends the job with no message, like a failed
            // response that reports 200.
            if (minute == null) return
            // Contents that are not a NoteResponse throw ClassCastException here, which the catch
            // turns into the no-file message.
            val minuteContents = minute.contents as NoteResponse?
            AppLogger.debug(service.logTag, "createNote contents = $minuteContents")

            if (minuteContents == null) return

            // The local id is written onto the server's record as tempNoteId before the record is
            // stored.
            minuteContents.tempNoteId = noteId
            minuteContents.conversationType = "audio_category_6"
            AppLogger.debug(service.logTag, "insert temp note ID : " + minuteContents.tempNoteId)
            // From here on onStartCommand refuses new requests, because noteId is no longer empty.
            service.noteId = minuteContents.noteId


            service.uploadType = minuteContents.uploadType
            // Stored with the uploadType just copied, so the service field and the stored row
            // agree.
            service.fileRepository.insertNote(minuteContents, service.uploadType)

            // Null when no user info or recognition language is stored, and then passed on as
            // null.
            val languageName: String? = EncryptedAppPrefs.getUserInfo()?.getRecognitionLanguageType()?.name


            // The local noteId becomes the temp note id and is stored next to the server note id.
            // The temp row also keeps the file's uid, which postScript later adds to TextCache.
            service.fileRepository.updateNote(
                noteId,
                minuteContents.noteName,
                minuteContents.folderId,
                minuteContents.folderName,
                minuteContents.uploadType,
                minuteContents.noteId,
                languageName,
                script ?: ""
            )

            // The notes are already stored at this point, so an empty server id or a missing audio
            // file leaves them in place.
            if (StringUtils.isEmpty(minuteContents.noteId) || service.currentAudioFile == null) {
                NeloLogger.warn(
                    service.logTag, "[" + service.logTag + " createNote error] : noteId=" + minuteContents.noteId
                            + ", audioFile = " + service.currentAudioFile
                )

                service.showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_nofile
                )
                return
            }

            // The directory depends on the server note id; the same path is later given to
            // checkUploadFiles.
            val outputDir: String = NoteUtils.getAudioFileDirectory(
                service, minuteContents.noteId
            )

            // The copy is named after the server note id, for example "abc" gives "abc-audio-0".
            var noteIdVersion = minuteContents.noteId + "-audio-0"
            // The null check above is what makes the !! hold here.
            val fileCopied: Boolean = NoteUtils.copyAudioFile(
                service, outputDir, noteIdVersion, service.currentAudioFile!!
            )

            // A failed copy leaves the stored notes in place and stops the service with the
            // no-file message.
            if (!fileCopied) {
                NeloLogger.warn(
                    service.logTag, "[" + service.logTag + " copyFileFromUri error] : tempFileName=" + minuteContents.noteId + "-audio-0."
                            + service.currentAudioFile?.fileExtension
                            + ", audioFile = " + service.currentAudioFile
                )
                service.showErrorMessage(
                    R.string.common_push_ondevice_error_title,
                    R.string.common_push_ondevice_error_nofile
                )
                return
            }

            // This always holds exactly one entry, the note's created date, passed through
            // formatIso8601Basic.
            val recordingDatesStringList: List<String> = mutableListOf(minuteContents.createdDate).map { it.formatIso8601Basic() }

            // With one date, uploadNextFile sends at most one file: a directory holding two files
            // still uploads only the first, then moves to postScript.
            service.startRecordingDates = ArrayList(recordingDatesStringList)

            // The launched job is not awaited. run() returns before it finishes, and its
            // exceptions are not caught below.
            CoroutineScope(Dispatchers.Main).launch {
                StoreTempNoteJob(service, outputDir).run()
            }

        } catch (e: Exception) {
            // Any exception above, such as a network failure or the one thrown for an empty
            // noteId, ends in this message and stops the service.
            service.showErrorMessage(
                R.string.common_push_ondevice_error_title,
                R.string.common_push_ondevice_error_nofile
            )
        }
    }
}

/**
 * Holds the copied audio's directory so CreateNoteJob can start the file upload phase from a Main
 * coroutine.
 */
private class StoreTempNoteJob(
    private val service: BaseBackgroundFileUploadService,
    private val outputDir: String
) {
    fun run() {
        service.checkUploadFiles(outputDir)
    }
}

private class DeleteSessionJob(
    private val service: BaseBackgroundFileUploadService
) {
    fun run() {
        service.stopUploadService()
    }
}

private class MinuteSessionJob(
    private val service: BaseBackgroundFileUploadService
) {
    fun run() {
        service.registerUploadCallback()
    }
}

private class MinuteSessionCleanupJob(
    private val service: BaseBackgroundFileUploadService
) {
    fun run() {
        service.stopUploadService()
    }
}

private class StatusUpdateJob(
    private val service: BaseBackgroundFileUploadService,
    private val status: Status?
) {
    /**
     * The audio file is read from the service when the job runs, not when the job is built.
     */
    fun run() {
        // A null status does nothing.
        status?.let { service.checkStatusToCreateNote(it, service.currentAudioFile) }
    }
}

private class StatusRefreshJob(
    private val service: BaseBackgroundFileUploadService
) {
    fun run() {
        service.deleteSession()
    }
}

private class PostScriptJob(
    private val service: BaseBackgroundFileUploadService
) {
    fun run() {
        service.deleteSession()
    }
}

private class PostScriptRetryJob(
    private val service: BaseBackgroundFileUploadService
) {
    fun run() {
        service.deleteSession()
    }
}

/**
 * The subclass keeps the generic MinuteResponse<Any> type for Gson; both tokens describe the same
 * type.
 */
private class MinuteResponseTypeToken : TypeToken<MinuteResponse<Any>>() {

}

private class UploadResponseTypeToken : TypeToken<MinuteResponse<Any>>() {

}
