/*
 * Binds a note row that also shows a one-line summary taken from the note's script. The icon,
 * title, folder, date and duration rules mirror the standard note row. Unlike that row, a tap
 * always opens the note, with no status or device check. A long press goes to the listener's
 * more-options action.
 */
package notelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.healthcheck.formatDateTimeLabel
import app.home.NoteListAdapter.NoteListListener
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.unescapeHtml

open class NoteSummaryViewHolder(private val view: View, private val listener: NoteListListener?) :
    BaseNoteViewHolder(view) {
    private val iconView = view.findViewById<ImageView>(R.id.img_file)
    private val titleView = view.findViewById<TextView>(R.id.note_title)
    private val summaryView = view.findViewById<TextView>(R.id.note_summary)
    private val folderView = view.findViewById<TextView>(R.id.folder_title)
    private val dateView = view.findViewById<TextView>(R.id.created_date)
    private val durationView = view.findViewById<TextView>(R.id.recording_time)

    override fun bind(filter: String, data: NoteList) {
        setIcon(iconView, data)

        // bind note title
        titleView.text = data.noteName.unescapeHtml()

        // bind note summary
        if (StringUtils.isNullOrEmpty(data.script?.firstBlock)) {
            summaryView.visibility = View.GONE
        } else {
            // The !! relies on the check above having ruled out a null script. Newlines become
            // spaces so a multi-line block reads as one line, for example "a\nb" shows as "a b".
            summaryView.text = data.script!!.firstBlock.replace("\n", " ")
            summaryView.visibility = View.VISIBLE
        }

        // bind folder name
        if (filter == "TRASH") {
            // The trash list shows a fixed trash label in place of the note's own folder name.
            folderView.text = itemView.context.getString(R.string.trashfolder_info_title)
            folderView.visibility = View.VISIBLE
        } else if (StringUtils.isNullOrBlank(data.folderName)) {
            folderView.visibility = View.GONE
        } else {
            folderView.text = data.folderName.unescapeHtml()
            folderView.visibility = View.VISIBLE
        }

        // bind note date
        dateView.text = formatDateTimeLabel(data.createdDate)

        // bind recording duration
        if (data.recordingDuration == 0L) {
            // A duration of exactly 0 hides the label.
            durationView.visibility = View.GONE
        } else {
            durationView.visibility = View.VISIBLE
            durationView.text =
                NoteUtils.formatRecordingDuration(itemView.context, data.recordingDuration)
        }

        // No status or device check here, so every tap logs the filter and opens the note.
        view.setOnClickAction {
            trackFilter(filter, data)
            listener?.onNoteClick(data, filter)
        }

        view.setOnLongClickListener {
            onLongClick(data, it)
        }
    }

    /**
     * Sends the holder's root view to onMoreClick and returns true so the long press is consumed.
     */
    private fun onLongClick(data: NoteList, view: View): Boolean {
        listener?.onMoreClick(this.view, data)
        return true
    }
}
