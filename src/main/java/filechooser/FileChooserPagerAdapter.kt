/*
 * Drives a two-page pager in the file chooser: page 0 lists call recordings and page 1 other audio
 * files. setFiles stores both lists, and the language setter rebinds both pages. Each bind passes
 * one list, its empty-state title and description strings, and the current language to
 * FileChooserPagerViewHolder.updateContent.
 */
package filechooser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.EncryptedAppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.Korean
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.newnote.fileupload.FileChooserPagerViewHolder
import com.naver.clova.minute.newnote.fileupload.model.AudioFile

class FileChooserPagerAdapter(private val listener: FileChooserListener) : RecyclerView.Adapter<FileChooserPagerViewHolder>() {

    /**
     * Set during onBindViewHolder, so it holds the index of the page bound most recently.
     */
    var currentTab = 0
        private set

    /**
     * Both stay null until the first setFiles call, and the holders receive null until then.
     */
    private var callRecordingFiles: MutableList<AudioFile>? = null
    private var audioFiles: MutableList<AudioFile>? = null

    /**
     * Starts from the user's stored recognition language, or Korean when no user info is present.
     */
    var language: RecognitionLanguage = EncryptedAppPrefs.getUserInfo()?.getRecognitionLanguageType() ?: Korean
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun isTabEmpty(tab: Int): Boolean {
        return if (tab == 0) {
            // Before any files are set the answer is false, so a tab counts as empty only once its
            // list is loaded and holds nothing.
            callRecordingFiles?.isEmpty() ?: false
        } else {
            audioFiles?.isEmpty() ?: false
        }
    }

    override fun getItemCount(): Int = 2

    override fun getItemViewType(position: Int): Int {
        // One view type per position keeps RecyclerView from reusing one page's holder for the
        // other page.
        return position
    }

    override fun onBindViewHolder(holder: FileChooserPagerViewHolder, i: Int) {
        if (i == 0) {
            // 통화 녹음
            currentTab = 0
            holder.updateContent(
                callRecordingFiles,
                R.string.aos_fileupload_call_empty_title,
                R.string.aos_fileupload_call_empty_dsc,
                language
            )
        } else {
            // 일반 음성 / 음악
            currentTab = 1
            holder.updateContent(
                audioFiles,
                R.string.aos_fileupload_common_empty_title,
                R.string.aos_fileupload_common_empty_dsc,
                language
            )
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FileChooserPagerViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_file_chooser_pager, viewGroup, false)
        return FileChooserPagerViewHolder(view, listener)
    }

    fun setFiles(callRecordingFiles: List<AudioFile>, audioFiles: List<AudioFile>) {
        val savedFiles = this.callRecordingFiles
        // The list objects are created on the first call and cleared and refilled on later ones,
        // so each field keeps the same list once created.
        if (savedFiles == null) {
            this.callRecordingFiles = mutableListOf()
        } else {
            savedFiles.clear()
        }
        this.callRecordingFiles!!.addAll(callRecordingFiles)

        val savedFiles2 = this.audioFiles
        if (savedFiles2 == null) {
            this.audioFiles = mutableListOf()
        } else {
            savedFiles2.clear()
        }
        this.audioFiles!!.addAll(audioFiles)
        notifyDataSetChanged()
    }
}
