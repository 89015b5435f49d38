/*
 * Shows a fixed recording-error row whose title and description are set once from string resources
 * in the constructor. It has no button, listener or bind method, so nothing changes after
 * creation.
 */
package app.note.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R

class RecordingErrorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(androidx.media.R.id.title)
    private val descriptionView: TextView = view.findViewById(R.id.description)

    init {
        titleView.text =
            view.context.getString(R.string.notemain_tab_transcript_recording_error_title)
        descriptionView.text =
            view.context.getString(R.string.notemain_tab_transcript_recording_error_dsc)
    }
}
