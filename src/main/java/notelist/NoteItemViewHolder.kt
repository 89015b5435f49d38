/*
 * Fills one note row from a NoteList: icon, title, optional summary, folder label, created date
 * and recording duration, hiding each optional part when its data is absent. A tap opens the note
 * through the listener only when the note's deviceId matches this device's UUID; any other note
 * gets an access-error dialog. A long press hands the row view and the note to onMoreClick.
 */
package notelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsLogger
import app.config.BaseApplication
import app.healthcheck.formatDateTimeLabel
import app.home.NoteListAdapter.NoteListListener
import app.ui.widget.ClovaAlertDialog
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.unescapeHtml

class NoteItemViewHolder(view: View, private val actionListener: NoteListListener?) : BaseNoteViewHolder(view) {
    private val rootView: View = view
    private val iconView: ImageView = view.findViewById(R.id.img_file)
    private val titleView: TextView = view.findViewById(R.id.note_title)
    private val summaryView: TextView = view.findViewById(R.id.note_summary)
    private val folderView: TextView = view.findViewById(R.id.folder_title)
    private val dateView: TextView = view.findViewById(R.id.created_date)
    private val durationView: TextView = view.findViewById(R.id.recording_time)

    override fun bind(
        filter: String,
        data: NoteList,
    ) {
        setIcon(iconView, data)
        titleView.text = data.noteName.unescapeHtml();
        // The color is set on every bind rather than left to the layout, so the title always shows
        // it, whatever the row held before.
        titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.gray_ce))
        if (StringUtils.isEmpty(data.script?.firstBlock)) {
            summaryView.visibility = View.GONE
        } else {
            // The !! assumes script is non-null whenever the isEmpty check fails. Newlines become
            // spaces so the first block reads as one run of text.
            summaryView.text = data.script!!.firstBlock.replace("\n", " ")
            summaryView.visibility = View.VISIBLE
        }

        // The trash filter wins over the note's own folder: under "TRASH", every row shows the
        // trash folder title even when folderName is set.
        if(filter.equals("TRASH")) {
            folderView.text = itemView.context.getString( R.string.trashfolder_info_title)
            folderView.visibility = View.VISIBLE
        } else if (StringUtils.isBlank(data.folderName)) {
            folderView.visibility = View.GONE
        } else {
            folderView.text = data.folderName.unescapeHtml();
            folderView.visibility = View.VISIBLE
        }
        dateView.text = formatDateTimeLabel(data.createdDate)
        // Only exactly zero hides the duration; any other value, negative included, is formatted
        // and shown.
        if (data.recordingDuration == 0L) {
            durationView.visibility = View.GONE
        } else {
            durationView.visibility = View.VISIBLE
            durationView.text = NoteUtils.formatRecordingDuration(itemView.context, data.recordingDuration)
        }

        rootView.setOnClickAction {
            // deviceUuid is turned into text so it can be compared with the string deviceId.
            // Tracking, click logging and the listener call then run in that order, and only for
            // matching notes.
            if (data.deviceId == BaseApplication.instance.deviceUuid.toString()) {
                trackFilter(filter, data)
                AnalyticsLogger.instance.logNoteClick(6)
                actionListener?.onNoteClick(data , filter)
            } else {
                ClovaAlertDialog.Builder(rootView.context)
                    .setTitle(R.string.common_error_noteaccess_popup_title)
                    .setMessage(R.string.common_error_noteaccess_popup_dsc)
                    .setPositiveButton(R.string.common_ok) { di, _ ->
                        di.dismiss()
                    }
                    .show()
            }
        }
        rootView.setOnLongClickListener {
            actionListener?.onMoreClick(rootView, data)
            // Returning true consumes the long press, so it does not also fire the tap action.
            true
        }
    }
}
