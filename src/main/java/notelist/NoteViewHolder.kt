package notelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics.AnalyticsLogger
import app.healthcheck.formatDateTimeLabel
import app.home.NoteListAdapter.NoteListListener
import com.naver.clova.minute.utils.StringUtils2
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.unescapeHtml

/**
 * A finished note that has been read (DONE): title, first script block, folder, date and length.
 */
class NoteViewHolder(private val view: View, private val listener: NoteListListener?) :
    BaseNoteViewHolder(view) {
    private val iconView = view.findViewById<ImageView>(R.id.img_file)
    private val titleView = view.findViewById<TextView>(R.id.note_title)
    private val summaryView = view.findViewById<TextView>(R.id.note_summary)
    private val folderView = view.findViewById<TextView>(R.id.folder_title)
    private val dateView = view.findViewById<TextView>(R.id.created_date)
    private val durationView = view.findViewById<TextView>(R.id.recording_time)

    override fun bind(filter: String, data: NoteList) {
        setIcon(iconView, data)

        titleView.text = data.noteName.unescapeHtml()

        if (StringUtils2.isNullOrEmpty(data.script?.firstBlock)) {
            summaryView.visibility = View.GONE
        } else {
            summaryView.text = data.script!!.firstBlock.replace("\n", " ")
            summaryView.visibility = View.VISIBLE
        }

        // In trash the trash label stands where the folder name would be
        if (filter == "TRASH") {
            folderView.text = itemView.context.getString(R.string.trashfolder_info_title)
            folderView.visibility = View.VISIBLE
        } else if (StringUtils2.isNullOrBlank(data.folderName)) {
            folderView.visibility = View.GONE
        } else {
            folderView.text = data.folderName.unescapeHtml()
            folderView.visibility = View.VISIBLE
        }

        dateView.text = formatDateTimeLabel(data.createdDate)

        if (data.recordingDuration == 0L) {
            durationView.visibility = View.GONE
        } else {
            durationView.visibility = View.VISIBLE
            durationView.text =
                NoteUtils.formatRecordingDuration(itemView.context, data.recordingDuration)
        }

        view.setOnClickAction {
            trackFilter(filter, data)
            AnalyticsLogger.instance.logNoteClick(3)
            listener?.onNoteClick(data, filter)
        }

        view.setOnLongClickListener {
            listener?.onMoreClick(this.view, data)
            true
        }
    }
}
