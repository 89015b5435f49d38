/*
 * Looks for a just-saved call recording in the device's audio media store, three seconds after the
 * work starts. Entries are scanned newest first, and the scan stops at the first one whose name
 * without its extension matches a configured pattern and whose modification time falls within five
 * seconds of the scan. If the ON_DEVICE_PUSH_ENABLED input is set, that entry is returned as JSON
 * under "audioFileData", which BackgroundOnDeviceWorker reads. Otherwise a notification is shown,
 * at most once per week and only when the user preference allows it. No match, or any exception,
 * returns failure.
 */
package com.naver.clova.minute.broadcast

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import app.database.getEscapedString
import app.database.getLongOrDefault
import app.database.getStringOrNull
import app.healthcheck.MILLIS_PER_SECOND
import app.healthcheck.isSameWeek
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import com.google.gson.Gson
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.push.model.Push
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NoteUtils
import kotlinx.coroutines.delay
import push.PushChannel
import push.PushNotifications
import java.text.SimpleDateFormat
import java.util.Date

class CallRecordingDetectionWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) :
    CoroutineWorker(context, workerParameters){

    companion object {
        /**
         * This formatter is used only to render timestamps in log text.
         */
        private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
    }

    /**
     * The notification is posted first, then the count and date are stored per user. The later
     * runs' preference and same-week checks read these values; the values read here are only
     * logged.
     */
    private fun showCallRecordingPush(userId: String) {
        PushNotifications.showNotification(
            context = context,
            push = Push(
                mapOf(
                    "title" to context.getString(R.string.common_push_callcompleted_title),
                    "content" to context.getString(R.string.common_push_callcompleted_dsc),
                    "landingUrl" to "lineclovanote://fileSelection",
                    "type" to "MARKETING"
                )
            )
        )
        NoteDevicePreference.incrementCallRecordUploadNotiCount(userId)
        NoteDevicePreference.setCallRecordUploadNotiDate(userId)

        val isMarketingEnable = PushNotifications.areChannelNotificationsEnabled(
            context,
            PushChannel.Marketing.id
        )
        val isShowCallRecording = NoteDevicePreference.shouldShowCallRecordUploadNoti(userId)
        val isSameWeek = isSameWeek(NoteDevicePreference.getCallRecordUploadNotiDate(userId))
        NeloLogger.info(
            "<CallRecordingDetectionWorker>",
            "showCallRecordingUploadPush :: " +
                    "Marketing push enable=$isMarketingEnable, " +
                    "Show call recording push enable=$isShowCallRecording, " +
                    "Check same weeks=$isSameWeek, " +
                    "Last noti date=${dateFormat.format(Date().apply { time = NoteDevicePreference.getCallRecordUploadNotiDate(userId) })}"
        )
    }

    /**
     * Returns true when the name, with its last extension removed, fully matches any pattern from
     * NoteUtils.getFileNamePatterns. For example, "rec_01.m4a" is tested as "rec_01", and a name
     * with no dot is tested whole. A null name or an empty pattern list gives false.
     */
    private fun isCallRecordingFile(fileName: String?): Boolean {
        if (fileName == null) {
            return false
        }

        val name = fileName.substringBeforeLast(".")
        val matchedRegexList = NoteUtils.getFileNamePatterns()
        var isCallRecordingFile = false
        if (matchedRegexList.isNotEmpty()) {
            matchedRegexList.forEach {
                if (name.matches(it)) {
                    isCallRecordingFile = true
                    // return@forEach ends only this lambda call, so the remaining patterns are
                    // still tried; the result stays true once set.
                    return@forEach
                }
            }
        }

        return isCallRecordingFile
    }

    override suspend fun doWork(): Result {
        val onDevicePushEnabled = inputData.getBoolean("ON_DEVICE_PUSH_ENABLED", false)
        // currentTime is read after this wait, so the five-second freshness window is measured
        // from after the delay.
        delay(3000)
        return try {
            // Sorting by modification time, descending, means the first qualifying entry is the
            // most recent one.
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Media.DATE_MODIFIED + " DESC"
            )
            AppLogger.debug(
                "<CallRecordingDetectionWorker>",
                "PhoneStateBroadcastReceiver.findCallRecordingFile(), cursor=$cursor"
            )
            if (cursor != null && cursor.moveToFirst()) {
                val currentTime = System.currentTimeMillis()
                do {
                    val fileName = cursor.getEscapedString(MediaStore.Audio.Media.DISPLAY_NAME)
                    // DATE_MODIFIED holds seconds since the epoch and is read as a string. A
                    // non-numeric value throws at toLong and ends in failure through the catch.
                    val lastModifiedDateMillis = cursor.getEscapedString(MediaStore.Audio.Media.DATE_MODIFIED)
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                    val fileUri =
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)

                    // Check call recording file
                    val lastModifiedDate = Date().apply {
                        time = lastModifiedDateMillis.toLong() * MILLIS_PER_SECOND
                    }
                    AppLogger.debug(
                        "<CallRecordingDetectionWorker>",
                        "media scan file name=$fileName, " +
                                "media scan file path=$fileUri, " +
                                "lastModifiedDate millis=$lastModifiedDateMillis, " +
                                "lastModifiedDate=${dateFormat.format(lastModifiedDate)}"
                    )
                    // Both sides are compared in whole seconds, and the division truncates. For
                    // example, currentTime 1,700,000,010,500 ms gives a threshold of
                    // 1,700,000,005, so a file modified at 1,700,000,006 qualifies and one at
                    // 1,700,000,004 does not.
                    if (isCallRecordingFile(fileName) && (lastModifiedDateMillis.toLong() >= (currentTime / MILLIS_PER_SECOND) - 5)) {
                        AppLogger.debug(
                            "<CallRecordingDetectionWorker>",
                            "find call recording file!!! " +
                                    "name=$fileName, lastModifiedDate=${dateFormat.format(Date().apply { time = lastModifiedDateMillis.toLong() * MILLIS_PER_SECOND })}, " +
                                    "currentTime=${dateFormat.format(Date().apply { time = currentTime })}}"
                        )

                        // Show push notification
                        val userId = EncryptedAppPrefs.userInfo?.userId ?: ""
                        // These three debug lines only log the preference state that the else
                        // branch below tests again.
                        AppLogger.debug(
                            "<CallRecordingDetectionWorker>",
                            "showCallRecordUploadNotification : " + NoteDevicePreference.shouldShowCallRecordUploadNoti(userId)
                        )
                        AppLogger.debug(
                            "<CallRecordingDetectionWorker>",
                            "getLastShowCallRecordNotiDate : " + NoteDevicePreference.getCallRecordUploadNotiDate(userId)
                        )
                        AppLogger.debug(
                            "<CallRecordingDetectionWorker>",
                            "checkSameWeek : " + isSameWeek(NoteDevicePreference.getCallRecordUploadNotiDate(userId))
                        )

                        // Both branches return from doWork, so the entries after the first match
                        // are never examined.
                        return if(onDevicePushEnabled) {
                            val isMusic = cursor.getStringOrNull(MediaStore.Audio.Media.IS_MUSIC)
                            val fileSize = cursor.getLongOrDefault(MediaStore.Audio.Media.SIZE)
                            val duration = cursor.getLongOrDefault(MediaStore.Audio.Media.DURATION)

                            // Q and later expose the path relative to the storage volume; earlier
                            // versions fall back to the DATA column.
                            val relativePath = if (AppVersionUtils.isAndroidQOrLater()) {
                                cursor.getStringOrNull(MediaStore.Audio.Media.RELATIVE_PATH)
                            } else {
                                cursor.getStringOrNull(MediaStore.Audio.Media.DATA)
                            }
                            // uriPath repeats fileUri as a string so the JSON read by
                            // BackgroundOnDeviceWorker can rebuild the Uri.
                            val audioFile = AudioFile(
                                fileName = fileName,
                                fileUri = fileUri,
                                modifiedDate = lastModifiedDateMillis,
                                isMusic = isMusic == "1",
                                fileSize = fileSize,
                                duration = duration,
                                filePath = relativePath,
                                uriPath = fileUri.toString()
                            )
                            audioFile.isCallRecording = true

                            val outputData = Data.Builder()
                            val audioFileJsonData = Gson().toJson(audioFile)
                            AppLogger.debug(
                                "<CallRecordingDetectionWorker>",
                                "audioFileJsonData=$audioFileJsonData"
                            )
                            outputData.putString("audioFileData", audioFileJsonData)
                            // The cursor is closed before the success result leaves the method.
                            cursor.close()
                            Result.success(outputData.build())
                        } else {
                            // The notification is shown only when the preference allows it and
                            // isSameWeek is false for the stored notification date.
                            if (NoteDevicePreference.shouldShowCallRecordUploadNoti(userId) &&
                                !isSameWeek(
                                    NoteDevicePreference.getCallRecordUploadNotiDate(
                                        userId
                                    )
                                )
                            ) {
                                showCallRecordingPush(userId)
                            }
                            cursor.close()
                            // A match reports success whether or not the notification was shown.
                            Result.success()
                        }
                    }
                } while (cursor.moveToNext())
                cursor.close()
            }
            // This is reached when the cursor is null or empty, or when the scan ends without a
            // match.
            Result.failure()
        } catch (e: Exception) {
            // Exceptions, including a missing _ID column from getColumnIndexOrThrow, end the work
            // as a failure.
            e.printStackTrace()
            Result.failure()
        }
    }
}
