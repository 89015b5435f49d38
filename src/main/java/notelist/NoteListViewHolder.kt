/*
 * Binds a standard note row: icon, title, folder label, creation date and recording duration. In
 * the trash list, the folder label shows a fixed trash title instead of the note's folder name. A
 * tap opens the note only when its status or its device allows it, and otherwise shows an access
 * error dialog. A long press hands the row to the listener's more-options action.
 */
package notelist

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics.AnalyticsLogger
import app.config.BaseApplication
import app.config.ClientTypeChecker
import app.healthcheck.formatDateTimeLabel
import app.home.NoteListAdapter.NoteListListener
import com.naver.clova.minute.utils.StringUtils
import app.ui.widget.ClovaAlertDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.unescapeHtml

class NoteListViewHolder(private val view: View, private val actionListener: NoteListListener?) :
    BaseNoteViewHolder(view) {

    private val iconView = view.findViewById<ImageView>(R.id.img_file)
    private val titleView = view.findViewById<TextView>(R.id.note_title)
    private val folderView = view.findViewById<TextView>(R.id.folder_title)
    private val dateView = view.findViewById<TextView>(R.id.created_date)
    private val durationView = view.findViewById<TextView>(R.id.recording_time)

    override fun bind(filter: String, data: NoteList) {
        // bind note icon
        setIcon(iconView, data)

        // bind note title
        titleView.text = data.noteName.unescapeHtml()

        // bind folder name
        if (filter == "TRASH") {
            // In the trash list this fixed label replaces the folder name, even for notes that had
            // no folder.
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
            // A zero duration hides the label instead of showing a formatted zero.
            durationView.visibility = View.GONE
        } else {
            durationView.visibility = View.VISIBLE
            durationView.text =
                NoteUtils.formatRecordingDuration(itemView.context, data.recordingDuration)
        }
        view.setOnClickAction {
            // WAITING_UPLOAD opens only for a supported client type, while the other five listed
            // statuses open for any client. A note created on this device opens in any status: a
            // WAITING_UPLOAD note from an unsupported client opens only if its deviceId equals
            // this device's UUID string.
            if ((ClientTypeChecker.instance.isSupportedClientType(data.clientType) && data.noteStatus == "WAITING_UPLOAD") ||
                data.noteStatus == "UPLOADING" ||
                data.noteStatus == "UPLOADED" ||
                data.noteStatus == "WAITING_RECOGNITION" ||
                data.noteStatus == "RECOGNIZING" ||
                data.noteStatus == "DONE" ||
                data.deviceId == BaseApplication.instance.deviceUuid.toString()
            ) {
                trackFilter(filter, data)
                AnalyticsLogger.instance.logNoteClick(4)
                actionListener?.onNoteClick(data, filter)
            } else {
                // Notes failing every condition above get this dialog, and no analytics or
                // listener call is made.
                ClovaAlertDialog.Builder(view.context)
                    .setTitle(R.string.common_error_noteaccess_popup_title)
                    .setMessage(R.string.common_error_noteaccess_popup_dsc)
                    .setPositiveButton(R.string.common_ok, ::dismissDialog)
                    .show()
            }
        }

        // setOnLongClickListener replaces the listener from earlier binds, so a recycled holder
        // acts on the note it now shows.
        view.setOnLongClickListener {
            onLongClick(data, it)
        }
    }

    /**
     * Matches the (DialogInterface, Int) shape of a button listener, so it can be passed as
     * ::dismissDialog.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Passes the holder's root view, not the view given by the listener, to onMoreClick. Returning
     * true consumes the long press so it is not also handled as a tap.
     */
    private fun onLongClick(data: NoteList, view: View): Boolean {
        actionListener?.onMoreClick(this.view, data)
        return true
    }
}
