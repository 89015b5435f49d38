/*
 * Binds a row for a note still being transcribed. It shows the file icon, the unescaped name, a
 * fixed transcribing status and an endlessly rotating spinner. A tap records the filter, logs note
 * click 1 and opens the note through the listener. A long press opens the more menu.
 */
package notelist

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import app.analytics.AnalyticsLogger
import app.home.NoteListAdapter.NoteListListener
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.unescapeHtml

/**
 * A note waiting for recognition (WAITING_RECOGNITION, or RECOGNIZING in the delayed queue).
 */
class ProgressViewHolder(private val view: View, private val listener: NoteListListener?) :
    BaseNoteViewHolder(view) {
    /**
     * The views are looked up once, when the holder is built, and every later bind of the recycled
     * row reuses them.
     */
    private val iconView = view.findViewById<ImageView>(R.id.img_file)
    private val titleView = view.findViewById<TextView>(R.id.note_title)
    private val progressView = view.findViewById<ImageView>(R.id.processing_loading)
    private val stateView = view.findViewById<TextView>(R.id.processing_state)

    override fun bind(filter: String, data: NoteList) {
        setIcon(iconView, data)

        titleView.text = data.noteName.unescapeHtml()

        // The status text is the same for every note this holder shows; the note's own status is
        // not read.
        stateView.text = itemView.context.getString(R.string.notelist_note_status_trascribing)

        // Cancels a rotation left from an earlier bind of this recycled view, so spinners don't
        // pile up.
        progressView.animation?.cancel()
        val anim = AnimationUtils.loadAnimation(view.context, R.anim.rotate).apply {
            // INFINITE overrides whatever repeat count the rotate resource sets, so the spinner
            // turns until it is cancelled.
            repeatCount = Animation.INFINITE
        }
        progressView.startAnimation(anim)

        view.setOnClickAction {
            trackFilter(filter, data)
            AnalyticsLogger.instance.logNoteClick(1)
            listener?.onNoteClick(data, filter)
        }

        view.setOnLongClickListener {
            // The row itself is the anchor for the more menu. Returning true stops a click from
            // following the long press.
            listener?.onMoreClick(this.view, data)
            true
        }
    }
}
