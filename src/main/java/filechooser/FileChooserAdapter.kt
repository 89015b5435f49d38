/*
 * Feeds the file list of one chooser page to a RecyclerView. Rows run in a fixed order: a language
 * header when AppPrefs.hasMultipleLanguages() is true, then a summary row, then one row per
 * AudioFile. headerSize counts the rows before the files, and onBindViewHolder subtracts it to
 * index fileList.
 */
package filechooser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.Korean
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import java.util.LinkedList

class FileChooserAdapter(private val listener: FileChooserListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_HEADER = 0     // header (for language setting)
    private val TYPE_SUMMARY = 1    // summary
    private val TYPE_ITEM = 2       // item (audio file)

    /**
     * Two leading rows (header and summary) when there are several languages, one (summary)
     * otherwise.
     */
    private val headerSize = if (AppPrefs.hasMultipleLanguages()) 2 else 1
    private val fileList = LinkedList<AudioFile>()

    private var previewEnabled = false

    var language: RecognitionLanguage = Korean

    fun setFileList(fileList: List<AudioFile>) {
        this.fileList.clear()
        this.fileList.addAll(fileList)
        // The preview flag is re-read from NoteDevicePreference with each new list and handed to
        // every file row at bind time.
        previewEnabled = NoteDevicePreference.isOnDeviceFilePreview()
        notifyDataSetChanged()
    }

    /**
     * An empty list yields no rows at all, so neither header nor summary appears; three files with
     * several languages give 2 + 3 = 5 rows.
     */
    override fun getItemCount(): Int = if (fileList.size == 0) 0 else headerSize + fileList.size

    override fun getItemViewType(position: Int): Int {
        return if (AppPrefs.hasMultipleLanguages()) {
            when (position) {
                0 -> TYPE_HEADER
                1 -> TYPE_SUMMARY
                else -> TYPE_ITEM
            }
        } else {
            if (position == 0) {
                TYPE_SUMMARY
            } else {
                TYPE_ITEM
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (holder) {
            is FileItemViewHolder -> holder.bind(fileList[i - headerSize], previewEnabled)
            is SortViewHolder -> holder.updateSortLabel()
            is LanguageHeaderViewHolder -> holder.bind(language)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> LanguageHeaderViewHolder(parent, listener)
            TYPE_SUMMARY -> SortViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_file_chooser_summary, parent, false), listener)
            else -> FileItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_file_chooser_item, parent, false), listener)
        }
    }
}
