/*
 * Binds one received shared note in a list row: a fixed link icon, the title, a summary line, a
 * fixed folder label, the creation time and the recording length. An expired note, one with a
 * non-empty expiration reason, gets an error icon after its title and an expiry message in place
 * of its summary. Every view state is set on both branches, so a recycled row never keeps the
 * previous note's icon, padding, text or visibility. Tap and long-press are forwarded to the
 * listener with this note.
 */
package app.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.healthcheck.formatDateTimeLabel
import app.elsarex.received.ReceivedShareAdapter.ReceivedShareActionListener
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.unescapeHtml

class ShareNoteViewHolder(
    private val view: View,
    private val actionListener: ReceivedShareActionListener?
) : RecyclerView.ViewHolder(view) {

    private val imgFile: ImageView = view.findViewById(R.id.img_file)
    private val textFileName: TextView = view.findViewById(R.id.note_title)
    private val textFileDescription: TextView = view.findViewById(R.id.note_summary)
    private val textFolderTitle: TextView = view.findViewById(R.id.folder_title)
    private val textCreatedDate: TextView = view.findViewById(R.id.created_date)
    private val textRecordingTime: TextView = view.findViewById(R.id.recording_time)

    fun bind(noteList: ReceivedShareNoteList) {
        imgFile.setImageResource(R.drawable.icon_link)
        textFileName.text = noteList.noteName.unescapeHtml()

        // The drawable and its padding are cleared in the else branch because RecyclerView reuses
        // this holder for other notes.
        if (StringUtils.isNotEmpty(noteList.expirationReason)) {
            textFileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_error, 0)
            textFileName.compoundDrawablePadding = itemView.context.resources
                .getDimensionPixelSize(R.dimen.mini_player_bookmark_drawable_margin)
        } else {
            textFileName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            textFileName.compoundDrawablePadding = 0
        }

        // The expiry message takes priority over the note's own first block.
        if (StringUtils.isNotEmpty(noteList.expirationReason)) {
            textFileDescription.text = itemView.context.getString(R.string.forder_receivedsharednote_error_expire)
            textFileDescription.visibility = View.VISIBLE
        } else if (StringUtils.isEmpty(noteList.firstBlock)) {
            textFileDescription.visibility = View.GONE
        } else {
            // Newlines become spaces so the summary reads as one line, and HTML entities are
            // unescaped afterwards.
            textFileDescription.text = noteList.firstBlock.replace("\n", " ").unescapeHtml()
            textFileDescription.visibility = View.VISIBLE
        }

        textFolderTitle.text = itemView.context.getString(R.string.folder_info_receivedsharednote_title_name)
        // Uses the today, yesterday, same-year or full-date label form from formatTimestampLabel.
        textCreatedDate.text = formatDateTimeLabel(noteList.noteCreatedDate)
        // A zero duration means there is no recording, so the field is removed from the layout.
        // Any other value is formatted by NoteUtils.
        if (noteList.recordingDuration == 0L) {
            textRecordingTime.visibility = View.GONE
        } else {
            textRecordingTime.visibility = View.VISIBLE
            NoteUtils.formatRecordingDuration(itemView.context, noteList.recordingDuration).also {
                textRecordingTime.text = it
            }
        }

        // The analytics event is logged before the listener is called, so it is recorded even when
        // the listener is null.
        view.setOnClickAction {
            AnalyticsLogger.logReceivedNoteToNote()
            actionListener?.onNoteClick(noteList)
        }
        // Returning true consumes the long press even when there is no listener, so it does not
        // also count as a click.
        view.setOnLongClickListener {
            actionListener?.onNoteMoreClick(view, noteList)
            true
        }
    }
}
