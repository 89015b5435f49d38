/*
 * Backs the audio-file upload screen: it reads device audio from MediaStore, splits it into call
 * recordings and other files using regexes fetched from the server or built-in defaults, and
 * publishes the pair through fileListLiveData. Upload checks compare a file's duration with the
 * remaining quota, then either create a note or report to the navigator for a confirm or error
 * popup. loadAudioFileList waits for the regexes to load before it classifies any row. openNote
 * and createNote depend on noteResponseLiveData, which this class reads but never sets.
 */
package filechooser

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.provider.MediaStore.Audio.AudioColumns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.newnote.NewNoteViewModel
import app.database.NoteRepository
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.config.BaseApplication
import api.DefaultClovaAuthRepository
import api.EnvironmentRepository
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NoteUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.naver.clova.minute.utils.StringUtils
import java.util.LinkedList

class FileUploadViewModel(private val navigator: FileUploadPagerListener, noteDBRepository: NoteRepository) : NewNoteViewModel(noteDBRepository) {

    private val audioRepository: DefaultClovaAuthRepository by lazy {
        DefaultClovaAuthRepository()
    }

    private val callRepository: EnvironmentRepository by lazy {
        EnvironmentRepository()
    }

    /**
     * Holds the pair (call recordings, other files). Both are the same list instances on every
     * load, so a new load clears lists that observers already hold.
     */
    val fileListLiveData: MutableLiveData<Pair<LinkedList<AudioFile>, LinkedList<AudioFile>>> = MutableLiveData()
    private val callRecordings: LinkedList<AudioFile> = LinkedList()
    private val otherFiles: LinkedList<AudioFile> = LinkedList()
    /**
     * Set just before a direct upload or an upload confirmation request, so the chosen file can be
     * read back afterwards.
     */
    var selectedAudioFile: AudioFile? = null

    private fun isCallRecordingFile(fileName: String?): Boolean {
        fileName ?: return false
        // Only the part before the last dot is tested, and Regex.matches needs the whole key to
        // match. For example, "5_x_t1_d2.amr" becomes "5_x_t1_d2" and matches the third default
        // pattern; a name with no dot is tested whole.
        return fileName.substringBeforeLast(".").let { fileKey ->
            callRegexes.any { r -> r.matches(fileKey) }
        }
    }

    fun openNote() {
        val data = noteResponseLiveData.value
        // A missing response or an empty noteId means there is no note to open, so the generic
        // upload error popup is shown instead.
        if (data == null || StringUtils.isEmpty(data.noteId)) {
            navigator.onItemRangeChanged(R.string.uploading_error_etc_popup_title, R.string.uploading_error_etc_popup_dsc)
        } else {
            NoteData(data.createdDate, data.folderId, data.folderName, data.noteId, data.noteName, data.updatedDate, data.userUpdatedDate, data.noteStatus, data.recordingDuration, uploadType = data.uploadType, deviceId = data.deviceId, noteTag = arrayListOf(data.createdDate)).let { noteData ->
                navigator.onNoteSelected(noteData)
            }
        }
    }

    fun createNote(conversationType: String) {
        // Does nothing until a note response exists; otherwise it reuses that note's ids and
        // updated date, so only the conversation type changes.
        noteResponseLiveData.value?.let {
            updateNote(it.noteId, it.tempNoteId, conversationType, updatedDate = it.updatedDate)
        }
    }

    /**
     * Filled by loadCallFileRegex; while it is empty, isCallRecordingFile returns false for every
     * name.
     */
    private var callRegexes: ArrayList<Regex> = ArrayList()

    private fun loadCallFileRegex() = viewModelScope.launch {
        val defaultRegexes = arrayListOf("통화녹음.*", "[0-9]*_[0-9]{14}", "[0-9]*_.*_t[0-9]*_d[0-9]*", "CALL_[0-9]*(-[0-9]*)*_[0-9]{8}_[0-9]*", "통화 녹음.*")
        // Cleared first so that a repeated load replaces the previous patterns instead of adding
        // to them.
        callRegexes.clear()

        try {
            callRepository.getCallResponse().androidCall.let { androidCall ->
                AppPrefs.androidCall = androidCall

                val regex = androidCall?.regex
                // Server patterns are used only when the list is non-null and non-empty; otherwise
                // the built-in defaults apply.
                callRegexes.addAll((if (regex.isNullOrEmpty()) defaultRegexes else regex).map { Regex(it) })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, whether from the request or from compiling a server pattern, falls
            // back to the defaults. Because map finishes before addAll, no server pattern is left
            // half-added.
            callRegexes.addAll(defaultRegexes.map { Regex(it) })
        }
    }

    fun checkMembershipToUpload(audioFile: AudioFile, folderId: String, folderName: String, remainedQuota: Long) = viewModelScope.launch {
        try {
            // The check is strictly greater. With quota 4000 and duration 4000 this branch is
            // skipped and the user is fetched; since the duration is then not greater than the
            // quota, the time-limit error popup is shown.
            if (remainedQuota > audioFile.duration) {
                selectedAudioFile = audioFile
                val tempNoteId = "tempNoteId-" + NoteUtils.generateUuid()
                val fileName = audioFile.getUploadingFileName(BaseApplication.instance.applicationContext)
                createNote(tempNoteId, fileName, folderId, folderName, null, "FILE", audioFile.key)
            } else {
                // Stores the fresh user info before deciding, so quota.usedExtraTime comes from
                // this response.
                audioRepository.getUser().apply {
                    if (isSuccessful) {
                        body()?.apply {
                            contents?.apply {
                                EncryptedAppPrefs.userInfo = this
                                // For example, quota 3600 and duration 4000 with extra time unused
                                // asks the user to confirm. If extra time was already used, the
                                // time-limit error popup is shown instead.
                                if (audioFile.duration > remainedQuota && !quota.usedExtraTime) {
                                    selectedAudioFile = audioFile
                                    navigator.onUploadConfirmRequested(R.string.uploading_extra1hour_fullconverted_popup_title, R.string.uploading_extra1hour_fullconverted_popup_dsc, audioFile)
                                } else {
                                    navigator.onItemRangeChanged(R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_title, R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_dsc)
                                }
                            } ?: throw Exception("user response is null.")
                        } ?: throw Exception("user response is null.")
                    } else {
                        throw Exception("user response got error.")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failed or empty user responses are thrown above and end up here as the generic error
            // popup.
            navigator.onItemRangeChanged(R.string.uploading_error_etc_popup_title, R.string.uploading_error_etc_popup_dsc)
        }
    }

    fun loadAudioFileList(context: Context) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            loadCallFileRegex()
        }.join()
        callRecordings.clear()
        otherFiles.clear()

        // NAME has no query order here; it falls to size order and is re-sorted in memory after
        // the loop.
        val sort = when (AppPrefs.audioFileSortType) {
            "UPDATED_DATE" -> AudioColumns.DATE_MODIFIED + " DESC"
            else -> AudioColumns.SIZE + " DESC"
        }
        context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sort)?.apply {
            if (moveToFirst()) {
                do {
                    try {
                        val audioUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getLong(getColumnIndexOrThrow(AudioColumns._ID)))
                        val fileName: String? = getColumnIndex(AudioColumns.DISPLAY_NAME).let { if (isNull(it)) null else getString(it) }
                        val updatedDate: String? = getColumnIndex(AudioColumns.DATE_MODIFIED).let { if (isNull(it)) null else getString(it) }
                        // Only the string "1" counts as music; a null column gives false.
                        val isMusic = getColumnIndex(AudioColumns.IS_MUSIC).let { (if (isNull(it)) null else getString(it)) == "1" }
                        val size: Long? = getColumnIndex(AudioColumns.SIZE).let { if (isNull(it)) null else getLong(it) }
                        val duration: Long? = getColumnIndex(AudioColumns.DURATION).let { if (isNull(it)) null else getLong(it) }
                        // Android Q and later report the relative path, older versions the file path
                        val path: String? = if (AppVersionUtils.isAndroidQOrLater()) {
                            getColumnIndex(AudioColumns.RELATIVE_PATH).let { if (isNull(it)) null else getString(it) }
                        } else {
                            getColumnIndex(AudioColumns.DATA).let { if (isNull(it)) null else getString(it) }
                        }
                        // A missing size or duration becomes 0, and a zero duration passes the
                        // quota check whenever any quota remains.
                        AudioFile(fileName, audioUri, updatedDate, isMusic, size ?: 0, duration ?: 0, path, uriPath = audioUri.toString()).apply {
                            if (isCallRecordingFile(this.fileName)) {
                                isCallRecording = true
                                callRecordings.add(this)
                            } else {
                                otherFiles.add(this)
                            }
                        }
                    } catch (e: Exception) {
                        // A failing row is logged and skipped, and the loop moves on to the next
                        // row.
                        e.printStackTrace()
                    }
                } while (moveToNext())
                close()
            }
        }

        if (AppPrefs.audioFileSortType == "NAME") {
            // Uses AudioFile's natural ordering for both lists.
            callRecordings.sort()
            otherFiles.sort()
        }
        fileListLiveData.value = Pair(callRecordings, otherFiles)
    }
}
