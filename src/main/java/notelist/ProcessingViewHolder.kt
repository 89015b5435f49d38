/*
 * Binds a row for a note that is still being transcribed: icon, title, a fixed status text and a
 * spinning loading image. Each bind restarts the spin animation so a reused row shows one running
 * animation. Taps log analytics and open the note through the listener, and long presses go to its
 * more-options action.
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

class ProcessingViewHolder(private val view: View, private val listener: NoteListListener?) :
    BaseNoteViewHolder(view) {
    private val iconView = view.findViewById<ImageView>(R.id.img_file)
    private val titleView = view.findViewById<TextView>(R.id.note_title)
    private val progressView = view.findViewById<ImageView>(R.id.processing_loading)
    private val stateView = view.findViewById<TextView>(R.id.processing_state)

    override fun bind(filter: String, data: NoteList) {
        setIcon(iconView, data)

        // bind note title
        titleView.text = data.noteName.unescapeHtml()

        // bind note state
        stateView.text =
            itemView.context.getString(R.string.notelist_note_status_trascribing)

        // Cancels any animation left from the row's previous bind before starting a fresh one, so
        // spins do not stack on a recycled holder.
        progressView.animation?.cancel()
        val anim = AnimationUtils.loadAnimation(view.context, R.anim.rotate).apply {
            // INFINITE keeps the rotation going until it is cancelled on a later bind.
            repeatCount = Animation.INFINITE
        }
        progressView.startAnimation(anim)

        // Every tap opens the note whatever its state, after logging the filter and the click.
        view.setOnClickAction {
            trackFilter(filter, data)
            AnalyticsLogger.instance.logNoteClick(2)
            listener?.onNoteClick(data, filter)
        }

        view.setOnLongClickListener {
            onLongClick(data, it)
        }
    }

    private fun onLongClick(data: NoteList, view: View): Boolean {
        listener?.onMoreClick(this.view, data)
        return true
    }
}
