/*
 * Shared helpers for the note and recording screens. They read device state (screen size, running
 * services, active recordings, call state), convert dp values, and lay out per-note folders under
 * the app's filesDir. Audio files in those folders are measured by size to estimate a duration,
 * formatted as seconds or rounded minutes, copied in, listed in numeric order and deleted
 * recursively. Settings from AppPrefs and EncryptedAppPrefs supply the call-recording name
 * patterns, the storage threshold and the upload-in-progress state. A final helper writes bytes to
 * a content Uri with an optional UTF-8 BOM.
 */
package com.naver.clova.minute.utils

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import app.config.BaseApplication
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.push.model.NOTIFICATION_ID_UPLOADING
import app.healthcheck.MILLIS_PER_SECOND
import app.healthcheck.SECONDS_PER_MINUTE
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.utils.StringUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.channels.FileChannel
import java.util.Arrays
import java.util.UUID

object NoteUtils {
    /**
     * getRequiredPermissions hands out this array itself, not a copy, so a caller that writes into
     * it changes what later callers get.
     */
    private val REQUIRED_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    fun getRequiredPermissions(): Array<String> = REQUIRED_PERMISSIONS

    fun isTablet(resources: Resources): Boolean {
        // The infix and binds tighter than ==, so the masked size bits are compared, and a layout
        // whose size bits are 4 or LARGE counts as a tablet.
        val xlarge =
            resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == 4
        val large =
            resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
        return xlarge || large
    }

    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        // Matches on the fully qualified class name against every service that ActivityManager
        // reports, with no limit on the list size.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun isNoActiveRecording(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // True when AudioManager reports no active recording configuration at all.
        return audioManager.activeRecordingConfigurations.size <= 0
    }

    fun isPhoneIdle(context: Context): Boolean {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The call state is checked first, so the audio mode is read only when no call is ringing
        // or in progress. Idle then also needs MODE_NORMAL.
        return if (telephony.callState != TelephonyManager.CALL_STATE_IDLE) {
            false
        } else {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.mode == AudioManager.MODE_NORMAL
        }
    }

    /**
     * The scale is densityDpi over DENSITY_DEFAULT (160). For example, 10 dp on a 480 dpi screen
     * gives 10 * 3 = 30 px.
     */
    fun dpToPx(dp: Float, context: Context = BaseApplication.instance.applicationContext): Float =
        dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

    /**
     * Uses the platform's DIP conversion on the given context's display metrics, so context must
     * be non-null.
     */
    fun applyDipDimension(context: Context?, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context!!.resources.displayMetrics)

    /**
     * The extension is everything after the first dot, so "rec.wav" gives "wav" and "a.tar.gz"
     * gives "tar.gz".
     */
    fun getFileExtension(fileName: String): String =
        fileName.substring(fileName.indexOf(".") + 1, fileName.length)

    /**
     * Each level is created with mkdir, which makes one directory only, so the parent is ensured
     * before noteId is appended.
     */
    fun getNoteDirectory(context: Context, noteId: String): String {
        var dir = File(context.filesDir.toString())
        if (!dir.exists()) {
            dir.mkdir()
        }
        dir = File(dir.path + "/" + noteId)
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir.path
    }

    /**
     * Builds filesDir/[sharedNotes/]noteId/audiofiles one level at a time, because mkdir needs an
     * existing parent. The sharedNotes level is added only when isElsaRex is true.
     */
    fun getAudioFileDirectory(context: Context, noteId: String, isElsaRex: Boolean = false): String {
        var dir = File(context.filesDir.toString())
        if (!dir.exists()) {
            dir.mkdir()
        }
        if (isElsaRex) {
            dir = File(dir.path + "/sharedNotes")
            if (!dir.exists()) {
                dir.mkdir()
            }
        }
        dir = File(dir.path + "/" + noteId)
        if (!dir.exists()) {
            dir.mkdir()
        }
        dir = File(dir.path + "/" + "audiofiles")
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir.path
    }

    fun getRecordingDuration(context: Context, noteId: String): Long {
        // Uses the default non-shared layout. Because getAudioFileDirectory creates the folders,
        // the exists check normally passes, and an empty folder gives 0.
        val dir = File(getAudioFileDirectory(context, noteId))
        var duration = 0L
        if (!dir.exists()) {
            return 0L
        }
        val files = dir.listFiles() ?: return 0L
        for (file in files) {
            val extension = getFileExtension(file.name)
            if (!TextUtils.isEmpty(extension)) {
                // Duration in milliseconds estimated from the file size and a fixed byte rate per second
                if ("wav" == extension) {
                    try {
                        // The size is divided before multiplying, so the result is whole seconds
                        // in milliseconds. A 64000-byte wav gives 2000 ms, and a 50000-byte one
                        // gives 1000 ms.
                        duration += file.length() / 32000 * 1000
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                        file.delete()
                    }
                } else if ("aac" == extension) {
                    // For example, an 11024-byte aac gives 11024 / 5512 * 1000 = 2000 ms. Files
                    // with any other extension add nothing.
                    duration += file.length() / 5512 * 1000
                }
            }
        }
        return duration
    }

    fun formatRecordingDuration(context: Context, recordingDuration: Long): String {
        // With MILLIS_PER_SECOND of 1000, 45300 ms becomes 45 s and takes the seconds string with
        // 45.
        val durationSeconds = recordingDuration / MILLIS_PER_SECOND
        // A positive duration under one second shows as 1 second, so a short recording never reads
        // as zero.
        val durationText = if (durationSeconds == 0L && recordingDuration > 0L) {
            context.resources.getString(
                R.string.notelist_note_info_audio_length_sec,
                1
            )
        } else {
            if (durationSeconds in 1..59) context.resources.getString(
                R.string.notelist_note_info_audio_length_sec,
                durationSeconds
            ) else {
                val seconds = durationSeconds % SECONDS_PER_MINUTE
                val minutes = durationSeconds / SECONDS_PER_MINUTE

                // Minutes are rounded half up. With SECONDS_PER_MINUTE of 60, 90 s gives 1 min 30
                // s and shows 2 minutes, while 89 s shows 1 minute. A zero duration also lands
                // here and shows 0 minutes.
                if (seconds >= 30) {
                    context.resources.getString(
                        R.string.notelist_note_info_audio_length_min,
                        (minutes + 1)
                    )
                } else {
                    context.resources.getString(
                        R.string.notelist_note_info_audio_length_min,
                        minutes
                    )
                }
            }
        }
        return durationText
    }

    @Throws(IOException::class)
    fun copyFile(srcPath: String, dstDir: String, changeFileName: String) {
        var input: FileChannel? = null
        var output: FileChannel? = null
        try {
            val srcFile = File(srcPath)
            // Takes the text after the last dot, so "/a/rec.wav" gives "wav" and the copy is
            // "<changeFileName>.wav" in dstDir.
            val extension = srcPath.substringAfterLast(".")
            var dstFile = File(dstDir, "$changeFileName.$extension")
            if (dstFile.parentFile?.exists() != true) {
                dstFile.parentFile?.mkdirs()
            }
            if (!dstFile.exists()) {
                dstFile.createNewFile()
            }

            input = FileInputStream(srcFile).channel
            // FileOutputStream truncates an existing destination, so an older file with the same
            // name is overwritten rather than appended to.
            output = FileOutputStream(dstFile).channel
            // Copies input.size() bytes from position 0, which is the whole source file.
            output?.transferFrom(input, 0, input.size())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            input?.close()
            output?.close()
        }
    }

    /**
     * Returns false when the destination has no parent. It returns true once the streams finish
     * copying without an exception. openInputStream and outputStream are called before the try, so
     * failures there reach the caller instead of giving false.
     */
    fun copyAudioFile(
        context: Context,
        destinationPath: String,
        tempFileName: String,
        audioFile: AudioFile,
    ): Boolean {
        val dstFile = File(destinationPath, "$tempFileName.${audioFile.fileExtension}")
        val dstFileDir = dstFile.parentFile ?: return false
        if (!dstFileDir.exists()) {
            dstFileDir.mkdirs()
        }
        if (!dstFile.exists()) {
            dstFile.createNewFile()
        }

        var isSuccessCopy = false
        val inputStream = context.contentResolver.openInputStream(audioFile.fileUri)
        val outputStream = dstFile.outputStream()
        try {
            inputStream.use { input ->
                outputStream.use {
                    if (input != null) {
                        input.copyTo(it)
                    }
                }
            }
            isSuccessCopy = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
            outputStream.close()
        }

        return isSuccessCopy
    }

    /**
     * Files are listed before the existence check, and a null listing (missing path or not a
     * directory) returns without deleting anything.
     */
    fun deleteDirectory(directoryPath: String) {
        val dir = File(directoryPath)
        AppLogger.instance.debug("Utils", "deleteDirectory(), directoryPath : " + dir.path)
        val files = dir.listFiles()
        if (!dir.exists() || files == null) {
            return
        }

        val size = files.size
        // Children go first, recursing into subfolders, because a directory can only be deleted
        // once it is empty.
        for (i in 0 until size) {
            if (files[i].isDirectory) {
                deleteDirectory(files[i].absolutePath)
            } else {
                files[i].delete()
            }
        }
        dir.delete()
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * A non-empty regex list from AppPrefs.androidCall replaces the built-in defaults entirely. If
     * compiling any of those patterns throws, the catch falls back to the defaults alone.
     */
    fun getFileNamePatterns(): List<Regex> {
        val defaultPatterns: MutableList<String> = mutableListOf()
        defaultPatterns.add("통화녹음.*")
        defaultPatterns.add("[0-9]*_[0-9]{14}")
        defaultPatterns.add("[0-9]*_.*_t[0-9]*_d[0-9]*")
        defaultPatterns.add("CALL_[0-9]*(-[0-9]*)*_[0-9]{8}_[0-9]*")
        defaultPatterns.add("통화 녹음.*")
        return try {
            val fileRules = AppPrefs.androidCall?.regex
            val patterns =
                if (fileRules.isNullOrEmpty()) defaultPatterns else fileRules
            return patterns.map { Regex(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            defaultPatterns.map { Regex(it) }
        }
    }

    /**
     * Sorts the given array in place and returns the same array.
     */
    fun sortFilesByNumber(files: Array<File>): Array<File> {
        Arrays.sort(files, FileNameNumberComparator())
        return files
    }

    /** The audio files at [path] in the order of their numbers: list position is the audioIndex of an upload. */
    fun listFilesByNumberAt(path: String): ArrayList<File> =
        sortFilesByNumber(listFilesAt(path).toTypedArray()).toCollection(ArrayList())

    /**
     * Comparing the extracted numbers gives numeric order, so "rec-2.wav" (2) sorts before
     * "rec-10.wav" (10), although plain string order would put it after.
     */
    class FileNameNumberComparator : Comparator<File> {
        
        /**
         * The number is read between the last '-' and the first '.', so "rec-12.wav" and a
         * recording's "<noteId>-audio-12.aac" give 12. Without a '-' the text starts at index 0.
         * Names that do not parse sort as 0.
         */
        private fun extractNumber(name: String): Int {
            var number = 0
            try {
                val s = name.substring(name.lastIndexOf('-') + 1, name.indexOf('.'))
                number = s.toInt()
            } catch (_: Exception) {
                // 숫자 추출에 실패하면 그냥 0으로 한다.
            }
            return number
        }

        override fun compare(file1: File, file2: File): Int {
            return extractNumber(file1.name) - extractNumber(file2.name)
        }
    }

    /**
     * A directory yields its direct children in the order listFiles gives them. Any other path,
     * existing or not, is returned as a one-element list.
     */
    fun listFilesAt(path: String): ArrayList<File> {
        val files = ArrayList<File>()

        val fileOrDirectory = File(path)
        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles()?.forEach {
                files.add(it)
            }
        } else {
            files.add(fileOrDirectory)
        }
        return files
    }

    fun isStorageAvailable(context: Context): Boolean {
        val freeBytesInternal = File(context.filesDir.absoluteFile.toString()).freeSpace
        // Free space must exceed twice the configured maximum recording size. Without a config
        // this is 2 * 300 MiB = 629145600 bytes.
        val minStorageSize = (AppPrefs.config?.maxRecordingSize ?: (300 * 1024 * 1024L)) * 2
        val isStorageSizeAvailable = freeBytesInternal > minStorageSize

        if (!isStorageSizeAvailable) {
            NeloLogger.logError("NewNoteCreate",
                "isAvailableStorageSize ::: freeBytesInternal=${freeBytesInternal}, minStorageSize=${minStorageSize}"
            )
        }

        return isStorageSizeAvailable
    }

    /**
     * 파일 업로드가 진행될 경우 노트 진입 가능 여부 확인
     */
    fun isUploadingNotificationShown(context: Context): Boolean {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looks only at this app's active notifications for the uploading ID.
        val alreadyShown = notificationManager.activeNotifications.any {
            it.id == NOTIFICATION_ID_UPLOADING
        }
        // Either a stored uploading note ID or a visible uploading notification is enough to
        // report an upload in progress.
        return StringUtils.isNotEmpty(EncryptedAppPrefs.getFileUploadingNoteId()) || alreadyShown
    }

    fun writeBytesToUri(context: Context, fileUri: Uri, data: ByteArray?, withBOM: Boolean) {
        // Null data writes nothing and leaves the target unopened.
        data ?: return

        var byteArray = data
        var outputStream: OutputStream? = null
        try {
            // withBOM이면 UTF-8 BOM을 앞에 붙인다
            val BOM = byteArrayOf(0xef.toByte(), 0xbb.toByte(), 0xbf.toByte())
            // The BOM is prepended only when the first three bytes are not already EF BB BF, so
            // data that already carries it is written unchanged.
            if (withBOM && !BOM.contentEquals(byteArray.sliceArray(0..2))) {
                byteArray = BOM + byteArray
            }

            // The stream is opened only after the bytes are prepared. Errors while opening or
            // writing are printed, and the stream is closed in finally.
            outputStream = context.contentResolver.openOutputStream(fileUri)
            outputStream?.write(byteArray)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            outputStream?.close()
        }
    }

}
