/*
 * Runs on-device speech recognition on one audio file in the background and posts a notification
 * carrying the recognized text. The file arrives as JSON under "audioFileData", the same key
 * CallRecordingDetectionWorker writes to its output, so the two workers can be chained. Missing
 * input or any exception during parsing, recognition or notification returns failure.
 */
package com.naver.clova.minute.broadcast

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ondevice.OnDeviceUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.push.model.Push
import com.naver.clova.minute.utils.AppLogger
import push.PushNotifications

class BackgroundOnDeviceWorker(
    private val context: Context,
    workerParams: WorkerParameters
) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        return try {
            val audioFileData = inputData.getString("audioFileData")
            if (audioFileData == null) {
                return Result.failure()
            }
            val audioFile = Gson().fromJson<AudioFile>(
                audioFileData,
                object : TypeToken<AudioFile>() {}.type
            )
            // fileUri is rebuilt from the uriPath string carried in the JSON before the AudioFile
            // is passed to recognition.
            val audioFileUri = Uri.parse(audioFile.uriPath)
            audioFile.fileUri = audioFileUri
            AppLogger.debug("BackgroundOnDeviceWorker", "doWork(), audioFile=$audioFile")

            // OnDeviceUtil has to be initialized with the context before recognize is called on
            // it.
            val onDeviceUtil = OnDeviceUtil(null)
            onDeviceUtil.initialize(context)

            val onDeviceResult = onDeviceUtil.recognize(audioFile)
            AppLogger.debug("BackgroundOnDeviceWorker", "doWork(), ondevice result=$onDeviceResult")

            // An empty recognition result posts nothing, but the work still reports success.
            if (onDeviceResult.isNotEmpty()) {
                PushNotifications.showOnDeviceNotification(
                    context,
                    Push(
                        mapOf(
                            "title" to context.getString(R.string.common_push_ondevice_title),
                            "content" to onDeviceResult,
                            "type" to "CALL_ONDEVICE"
                        )
                    ),
                    audioFile
                )
            }
            AppLogger.debug("BackgroundOnDeviceWorker", "doWork(), success!!!")
            Result.success()
        } catch (e: Exception) {
            AppLogger.error("BackgroundOnDeviceWorker", "${e.message}")
            Result.failure()
        }
    }
}
