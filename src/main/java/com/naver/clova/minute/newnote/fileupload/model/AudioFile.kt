/*
 * Describes one audio file picked for upload, with its size, duration, path and name, and derives
 * display text, an upload name, a format check and limit checks from those values. The key comes
 * from a native inode lookup, and the native library is loaded lazily on first use, with its
 * outcome stored in the shared companion flag. Format and limit checks read the current app config
 * on every call. Instances sort by file name using the default locale's Collator.
 */
package com.naver.clova.minute.newnote.fileupload.model

import android.content.Context
import android.net.Uri
import app.healthcheck.MILLIS_PER_SECOND
import app.ondevice.OnDeviceUtil
import app.prefs.AppPrefs
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppVersionUtils
import java.io.Serializable
import java.text.Collator
import java.util.Locale

data class AudioFile(
    val fileName: String?,
    @Transient
    var fileUri: Uri,
    val modifiedDate: String?,
    val isMusic: Boolean,
    val fileSize: Long,
    val duration: Long,
    val filePath: String?,
    var expended: Boolean = false,
    var uriPath: String = "",
) : Comparable<AudioFile>, Serializable {

    var isCallRecording = false
    var sttStatus: OnDeviceUtil.SttStatus = OnDeviceUtil.SttStatus.STT_READY

    // Returns the inode of the file, or -1 when the native helper is unavailable.
    private fun getFileKey(filePath: String?): Long {
        // Status 0 means no load attempt yet; once tried it stays 1 or 2, so a failed load is not
        // retried and the key is -1 from then on.
        if (fileUtilStatus == 0) {
            loadFileUtil()
        }
        return if (fileUtilStatus == 1) getInode(filePath) else -1
    }

    // Loads the native helper once; 1 = loaded, 2 = failed.
    private fun loadFileUtil() {
        fileUtilStatus = try {
            System.loadLibrary("fileutil")
            1
        } catch (e: Throwable) {
            2
        }
    }

    private external fun getInode(filePath: String?): Long

    /**
     * Example: 1,572,864 bytes gives 1536 KB and 1.5 MB, shown as "1.50MB"; 2,097,152 bytes
     * formats to "2.00", which the replace trims to "2MB".
     */
    val displayFileSize: String
        get() {
            val kBSize = fileSize / 1024f
            val mBSize = kBSize / 1024f
            return if (mBSize < 1) {
                String.format("%.2f", kBSize).replace(".00", "") + "KB"
            } else {
                String.format("%.2f", mBSize).replace(".00", "") + "MB"
            }
        }

    val key: String get() =
        if (AppVersionUtils.isAndroidQOrLater()) {
            // On Q and later, filePath and fileName are joined to the EXTERNAL_STORAGE value with
            // no separator between them; either branch yields "-1" when the native helper did not
            // load.
            getFileKey("${System.getenv("EXTERNAL_STORAGE")}/$filePath$fileName").toString()
        } else {
            getFileKey(filePath).toString()
        }

    fun getUploadingFileName(context: Context): String {
        // For "memo.m4a" this gives "memo"; a null or empty result falls back to the generic note
        // name, and names over 100 characters keep only the first 100.
        val dirtyFileName = fileName?.replace(".$fileExtension", "")
        return if (StringUtils.isEmpty(dirtyFileName)) {
            context.getString(R.string.recording_notename_general)
        } else {
            val fileName = dirtyFileName!!
            if (fileName.length > 100) {
                fileName.substring(0, 100)
            } else {
                fileName
            }
        }
    }

    val isSupportedAudioFormat: Boolean
        get() {
            // A missing config or format list rejects the file, an empty list accepts every
            // format, and otherwise the lowercased extension must appear in the list.
            AppPrefs.getConfig()?.audioFormat?.let { supportedFormats ->
                if (supportedFormats.isEmpty()) {
                    return true
                }
                val fileExtension = fileExtension.lowercase(Locale.ROOT)
                return supportedFormats.contains(fileExtension)
            }
            return false
        }

    override fun compareTo(other: AudioFile): Int {
        val file1 = fileName ?: ""
        val file2 = other.fileName ?: ""
        return Collator.getInstance().compare(file1, file2)
    }

    /**
     * "a.b.mp3" gives "mp3"; a name with no dot is returned whole.
     */
    val fileExtension get() = fileName?.substringAfterLast(".") ?: ""

    fun isOverMaxRecordingSize(): Boolean {
        // The fallback 314572800 equals 300 × 1024 × 1024 and is compared against fileSize.
        val maxRecordingSize = AppPrefs.getConfig()?.maxRecordingSize ?: 314572800L
        return fileSize > maxRecordingSize
    }

    fun isOverMaxRecordingTime(): Boolean {
        // Two seconds are added to the configured limit before it is scaled by MILLIS_PER_SECOND
        // for comparison with duration.
        val maxRecordingTimeSec = (AppPrefs.getConfig()?.maxRecordingTime ?: 10800L) + 2L
        return duration > maxRecordingTimeSec * MILLIS_PER_SECOND
    }

    companion object {
        var fileUtilStatus = 0
    }
}
