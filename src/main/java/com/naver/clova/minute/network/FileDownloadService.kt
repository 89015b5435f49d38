/*
 * Runs note audio downloads in a background service that is driven by start intents carrying the
 * download action. onStartCommand checks the note id and file name, answers a note already in
 * activeDownloads with an already-requested broadcast, and otherwise records the id and launches a
 * coroutine in startDownloading. That coroutine enqueues a repository call. Its progress listener
 * updates a foreground notification, and its callback writes the body either to the app's audio
 * directory (saveToFile) or to the public media store (saveToDownloads). Results go out as local
 * broadcasts, and the finishing paths remove the note id from activeDownloads before dropping
 * foreground status.
 */
package com.naver.clova.minute.network

import android.app.Notification
import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.NoteRepository
import app.config.BaseApplication
import app.healthcheck.HealthCheckManager
import app.healthcheck.MILLIS_PER_SECOND
import com.linecorp.clova.note.R
import com.naver.clova.minute.push.model.NOTIFICATION_ID_UPLOADING
import com.naver.clova.minute.push.model.Push
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.garrobex.ProgressResponseBody
import okhttp3.ResponseBody
import push.PushChannel
import push.PushNotifications
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext

/**
 * 파일 다운로드 Service
 *
 * 파일 다운로드를 백그라운드로 진행함
 */
class FileDownloadService : Service(), CoroutineScope {

  /**
   * Combines the Default dispatcher with job, the same parent that scope uses, so cancelling job
   * affects both.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Default + job

  /**
   * Action and extra keys are private constants exposed through read-only getters, so callers
   * build intents and filter broadcasts with the same strings.
   */
  companion object DownloadActions {
    private const val ACTION_DOWNLOAD = "download"
    val downloadAction: String
      get() = ACTION_DOWNLOAD

    private const val ACTION_ALREADY_REQUESTED = "already_requested_download"
    val alreadyRequestedAction: String
      get() = ACTION_ALREADY_REQUESTED

    private const val ACTION_DOWNLOAD_START = "download_start"
    val downloadStartAction: String
      get() = ACTION_DOWNLOAD_START

    private const val ACTION_SUCCESS_INTERNAL = "success_internal_download"
    val successInternalAction: String
      get() = ACTION_SUCCESS_INTERNAL

    private const val ACTION_ERROR_INTERNAL = "error_internal_download"
    val errorInternalAction: String
      get() = ACTION_ERROR_INTERNAL

    private const val ACTION_ERROR_EXTERNAL = "error_external_download"
    val errorExternalAction: String
      get() = ACTION_ERROR_EXTERNAL

    private const val EXTRA_NOTE_ID = "note_id"
    val noteIdExtra: String
      get() = EXTRA_NOTE_ID

    private const val EXTRA_FILE_NAME = "file_name"
    val fileNameExtra: String
      get() = EXTRA_FILE_NAME

    private const val EXTRA_IS_INTERNAL = "is_internal"
    val isInternalExtra: String
      get() = EXTRA_IS_INTERNAL

    private const val EXTRA_IS_SHARED_NOTE = "is_shared_note"
    /**
     * The getter isElsaRexExtra returns the key "is_shared_note". That flag picks getElsaRex over
     * getNote and is passed to NoteUtils when choosing the internal directory.
     */
    val isElsaRexExtra: String
      get() = EXTRA_IS_SHARED_NOTE

    private const val EXTRA_SHARED_SESSION_KEY = "shared_session_key"
    val sharedSessionKeyExtra: String
      get() = EXTRA_SHARED_SESSION_KEY
  }

  private val tag = FileDownloadService::class.java.simpleName + "_"

  private val noteRepository: NoteRepository by lazy {
    NoteRepository()
  }

  /**
   * A SupervisorJob keeps one failed download coroutine from cancelling the others launched on
   * scope.
   */
  private var job = SupervisorJob()
  private val scope = CoroutineScope(Dispatchers.Default + job)

  /**
   * Holds the ids of notes being downloaded. It rejects duplicate requests, and its emptiness
   * decides whether the save methods leave foreground state.
   */
  private val activeDownloads: LinkedList<String> = LinkedList()

  override fun onBind(intent: Intent?): IBinder? = null

  /**
   * Sends the internal or external error action with the note id, then clears the id and removes
   * the foreground notification even if other downloads are still listed.
   */
  private fun broadcastError(noteId: String, isInternal: Boolean) {
    Intent().apply {
      this.action = when (isInternal) {
        true -> errorInternalAction
        false -> errorExternalAction
      }
      this.putExtra(noteIdExtra, noteId)
    }.let {
      broadcast(it)
    }

    activeDownloads.remove(noteId)
    stopForeground(true)
  }

  /**
   * Used only after an internal save. It reports success with the note id and then leaves
   * foreground state.
   */
  private fun broadcastSuccess(noteId: String) {
    Intent().apply {
      this.action = successInternalAction
      this.putExtra(noteIdExtra, noteId)
    }.let {
      broadcast(it)
    }

    activeDownloads.remove(noteId)
    stopForeground(true)
  }

  /**
   * Both max and progress at 0 make the bar indeterminate, which is how the first notification is
   * shown. Each call restarts foreground with the same id, so updates replace one notification.
   */
  private fun showProgressNotification(title: String, max: Int, progress: Int) {
    NotificationCompat.Builder(this, PushChannel.Downloading.id)
      .setSmallIcon(R.drawable.ic_statusbar)
      .setContentTitle(title)
      .setAutoCancel(false)
      .setProgress(
        max, progress,
        max == 0 && progress == 0
      )
      .build()
      .let {
        // Assigning flags replaces whatever flags the builder set with only the ongoing flag.
        it.flags = Notification.FLAG_ONGOING_EVENT
        startForeground(NOTIFICATION_ID_UPLOADING, it)
      }
  }

  private fun saveToDownloads(noteId: String, fileName: String, body: ResponseBody) {
    val values = ContentValues()
    var index = 0
    while (true) {
      var externalUri: Uri? = null
      var outputStream: OutputStream? = null
      var cursor: Cursor? = null
      // Only the last dot splits the name, so "rec.v2.aac" at index 1 becomes "rec.v2(1).aac".
      val nextFileName = if (index > 0) {
        "${fileName.substringBeforeLast(".")}($index).${fileName.substringAfterLast(".")}"
      } else {
        fileName
      }
      try {
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, nextFileName)
        // MediaStore expects seconds, so the millisecond time is divided by MILLIS_PER_SECOND.
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, Calendar.getInstance().timeInMillis / MILLIS_PER_SECOND)
        values.put(MediaStore.Audio.Media.SIZE, body.contentLength())
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/aac")

        // On Q and later the row is inserted as pending and released further down once the bytes
        // are written. Older versions instead get an absolute path under the public Downloads
        // folder.
        if (AppVersionUtils.isAndroidQOrLater()) {
          values.put(MediaStore.Audio.Media.IS_PENDING, 1)
        } else {
          values.put(
            MediaStore.Audio.Media.DATA, "${Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_DOWNLOADS
            )}/$nextFileName"
          )
        }

        val storage = if (AppVersionUtils.isAndroidQOrLater()) MediaStore.Files.getContentUri("external_primary")
        else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

        externalUri = contentResolver.insert(storage, values)
        // The counter moves before the null check, so an insert refused because the name is taken
        // retries under the next name, e.g. "memo.aac" becomes "memo(1).aac" and then "memo(2).aac".
        index++
        if (externalUri == null) {
          // Before Q, a null insert where the file already exists in Downloads counts as a name
          // clash and loops with the incremented index. Any other null insert ends with the
          // external error broadcast.
          if (!AppVersionUtils.isAndroidQOrLater() && File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), nextFileName
            ).exists()
          ) continue
          broadcastError(noteId, false)
          break
        }
        // The whole body is read into memory by bytes() and written in one call.
        outputStream = contentResolver.openOutputStream(externalUri)
        outputStream?.write(body.bytes())
        outputStream?.close()

        if (AppVersionUtils.isAndroidQOrLater()) {
          values.clear()
          values.put(MediaStore.Audio.Media.IS_PENDING, 0)
          contentResolver.update(externalUri, values, null, null)
        }

        // Reads back the stored display name for the completion notification, keeping nextFileName
        // when the cursor is null or empty.
        cursor = contentResolver.query(externalUri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)
        var saveName = nextFileName
        if (cursor != null && cursor.moveToFirst()) {
          saveName = cursor.getString(0)
        }

        PushNotifications.showNotification(
          this, Push(
            mapOf(
              "title" to saveName,
              "content" to getString(R.string.notemain_titlebar_more_downloadaudio_complete_popup),
              "landingUrl" to externalUri.toString()
            )
          )
        )

        // Unlike broadcastError, foreground state is kept while other downloads remain listed.
        activeDownloads.remove(noteId)
        if (activeDownloads.isEmpty()) {
          stopForeground(true)
        }
        cursor?.close()
        break
      } catch (e: Exception) {
        e.printStackTrace()
        outputStream?.close()
        broadcastError(noteId, false)
        cursor?.close()
        break
      }
    }
  }

  /**
   * Writes to "<audio dir>/<noteId>.aac" in the directory from NoteUtils. FileOutputStream
   * truncates an existing file, so a repeat download overwrites it.
   */
  private fun saveToFile(isElsaRex: Boolean, noteId: String, fileName: String, body: ResponseBody) {
    var outputStream: FileOutputStream? = null
    try {
      val parentFile = File(NoteUtils.getAudioFileDirectory(this, noteId, isElsaRex) + "/" + noteId + ".aac")
      if (!parentFile.exists()) {
        parentFile.createNewFile()
      }
      AppLogger.instance.debug(tag, "target create New file : ${parentFile.exists()}")

      outputStream = FileOutputStream(parentFile)
      outputStream.write(body.bytes())
      outputStream.close()

      activeDownloads.remove(noteId)
      if (activeDownloads.isEmpty()) {
        stopForeground(true)
      }
      broadcastSuccess(noteId)
    } catch (e: Exception) {
      e.printStackTrace()
      outputStream?.close()
      broadcastError(noteId, true)
    }
  }

  /**
   * Resets and restarts the health-check ping each time the service is created.
   */
  override fun onCreate() {
    super.onCreate()
    HealthCheckManager.instance.run {
      clearPing(false)
      refreshPing()
    }

    AppLogger.instance.debug(tag, "onCreate()")
  }

  override fun onDestroy() {
    AppLogger.instance.debug(tag, "onDestroy Service()")

    // The ping is cleared only when no activity is current, so a visible screen keeps it running.
    if (BaseApplication.instance.currentActivity == null) {
      AppLogger.instance.debug(tag, "currentActivity is null")
      HealthCheckManager.instance.clearPing()
    }
    super.onDestroy()
  }

  /**
   * Intents with another action or without a note id and file name are ignored. Every path returns
   * START_NOT_STICKY, so the system does not recreate the service after killing it.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    AppLogger.instance.debug(tag, "onStartCommand : ${intent?.action}")

    if (intent != null && intent.action == ACTION_DOWNLOAD) {
      val noteId = intent.getStringExtra(noteIdExtra)
      val fileName = intent.getStringExtra(fileNameExtra)
      val isInternal = intent.getBooleanExtra(isInternalExtra, false) // 앱 내부, 외부 구분자
      val isElsaRex = intent.getBooleanExtra(isElsaRexExtra, false) // 공유 요청 여부
      val elsaRexSessionKey = intent.getStringExtra(sharedSessionKeyExtra)

      AppLogger.instance.debug(tag, "onStartCommand noteId=$noteId, fileName=$fileName, isInternal=$isInternal")

      if (!StringUtils.isEmpty(noteId) && !StringUtils.isEmpty(fileName)) {
        // The already-requested broadcast carries no note id.
        if (activeDownloads.contains(noteId)) {
          Intent().apply {
            this.action = alreadyRequestedAction
          }.let {
            broadcast(it)
          }
          return START_NOT_STICKY
        }
        activeDownloads.add(noteId!!)
        startDownloading(noteId, fileName!!, isInternal, isElsaRex, elsaRexSessionKey)
      }
    }

    return START_NOT_STICKY
  }

  /**
   * The returned Job is not kept by onStartCommand.
   */
  private fun startDownloading(
    noteId: String,
    fileName: String,
    isInternal: Boolean,
    isElsaRex: Boolean,
    sharedSessionKey: String?
  ): Job {
    return scope.launch {
      // Only external downloads announce their start, show progress and post the initial
      // notification.
      if (!isInternal) {
        Intent().apply {
          this.action = downloadStartAction
        }.let {
          broadcast(it)
        }
      }

      // These two values throttle progress notifications and are reset to 0 when a download
      // finishes or fails.
      var lastLoadAt = 0L
      var lastProgress = 0
      val progressListener = object : ProgressResponseBody.ProgressListener {
        override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
          if (isInternal) {
            return
          }

          // A bytesRead of -1 counts as complete. Otherwise, 512 of 2048 bytes gives 25.0.
          val progress = when {
            bytesRead == -1L -> 100.0f
            else -> bytesRead.toFloat() / contentLength * 100
          }

          val nowMillis = System.currentTimeMillis()
          if (done) {
            lastLoadAt = 0
            lastProgress = 0

            showProgressNotification(fileName, 100, 100)
          } else if (lastLoadAt + 1000L < nowMillis && lastProgress < progress.toInt()) {
            lastLoadAt = nowMillis
            lastProgress = progress.toInt()

            showProgressNotification(fileName, 100, progress.toInt())
          }
        }
      }

      val callback = object : Callback<ResponseBody?> {
        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
          AppLogger.instance.debug(tag, "onFailure(), error=${t.message}")
          t.printStackTrace()
          broadcastError(noteId, isInternal)
          lastLoadAt = 0
          lastProgress = 0
        }

        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
          AppLogger.instance.debug(tag, "onResponse(), response=$response")
          // For a non-successful HTTP status, the error body is logged before the error broadcast.
          if (!response.isSuccessful) {
            val errorBody = response.errorBody()
            AppLogger.instance.debug(tag, "onResponse(), response.errorBody=${errorBody?.string()}")

            broadcastError(noteId, isInternal)
            return
          }

          val body = response.body()
          if (body == null) {
            broadcastError(noteId, isInternal)
            return
          }

          lastLoadAt = 0
          lastProgress = 0
          if (isInternal) {
            saveToFile(isElsaRex, noteId, fileName, body)
          } else {
            saveToDownloads(noteId, fileName, body)
          }
        }

      }

      // The flag chooses the request. Both use the same listener and callback, so progress and
      // saving behave alike.
      when (isElsaRex) {
        true -> {
          noteRepository.getElsaRex(
            sharedId = noteId,
            sharedSessionKey = sharedSessionKey,
            listener = progressListener
          ).enqueue(callback)
        }
        false -> {
          noteRepository.getNote(
            noteId = noteId,
            listener = progressListener
          ).enqueue(callback)
        }
      }

      // Runs right after enqueue returns, so the indeterminate bar appears before listener updates
      // replace it.
      if (!isInternal) {
        showProgressNotification(fileName, 0, 0)
      }
    }
  }

  /**
   * LocalBroadcastManager delivers only to receivers registered in this process.
   */
  private fun broadcast(intent: Intent) {
    LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent)
  }
}
