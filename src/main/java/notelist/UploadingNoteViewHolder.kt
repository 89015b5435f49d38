/*
 * Binds a row for a note whose audio is still uploading: icon, unescaped name, a fixed uploading
 * label and a spinner that never stops. A tap logs note click 0 and opens the note through the
 * listener. A long press opens the more menu.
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

class UploadingNoteViewHolder(view: View, private val actionListener: NoteListListener?) : BaseNoteViewHolder(view) {
    /**
     * Keeps the constructor's view, because a plain constructor parameter is not reachable from
     * bind.
     */
    private val rootView: View = view
    private val iconView: ImageView = view.findViewById(R.id.img_file)
    private val titleView: TextView = view.findViewById(R.id.note_title)
    private val loadingIcon: ImageView = view.findViewById(R.id.processing_loading)
    private val stateView: TextView = view.findViewById(R.id.processing_state)

   override fun bind(
        filter: String,
        data: NoteList,
    ) {
        setIcon(iconView, data)
        // The name is HTML-unescaped before it is shown, as in the other list holders.
        titleView.text = data.noteName.unescapeHtml();

        // Always shows the uploading status, whatever the note's state.
        stateView.text = itemView.context.getString(R.string.notelist_note_status_uploading)

        // Stops any rotation left over from an earlier bind of this recycled view before a fresh
        // one starts.
        loadingIcon.animation?.cancel()
        val rotation = AnimationUtils.loadAnimation(rootView.context, R.anim.rotate)
        // Overrides the repeat count from the resource, so the spinner never stops on its own.
        rotation.repeatCount = Animation.INFINITE
        loadingIcon.startAnimation(rotation)

        // Unlike finished notes, this click has no device check and always reaches the listener.
        rootView.setOnClickAction {
            // Unlike the other list holders, this click does not call trackFilter before it logs.
            AnalyticsLogger.instance.logNoteClick(0)
            actionListener?.onNoteClick(data, filter)
        }
        rootView.setOnLongClickListener {
            actionListener?.onMoreClick(rootView, data)
            // Returning true consumes the long press, so onNoteClick does not also fire.
            true
        }
    }
}
