/*
 * Shows a fixed error row for a transcript whose conversion failed. The constructor fills the
 * title, description and retry label from string resources and wires the button once, so the
 * holder has no bind step. A retry tap logs an analytics event, then calls the listener's
 * onGuideClicked.
 */
package app.note.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import com.linecorp.clova.note.R
import note.list.NoteActionListener

class ConvertingErrorViewHolder(view: View, userActionListener: NoteActionListener) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(androidx.media.R.id.title)
    private val descriptionView: TextView = view.findViewById(R.id.description)
    private val retryButton: Button = view.findViewById(R.id.btn_retry)

    init {
        this.titleView.text =
            view.context.getString(R.string.notemain_tab_transcript_convertingerror_title)
        this.descriptionView.text =
            view.context.getString(R.string.notemain_tab_transcript_convertingerror_dsc)
        this.retryButton.text =
            view.context.getString(R.string.notemain_tab_transcript_network_error_btn_retry)
        retryButton.visibility = View.VISIBLE
        retryButton.setOnClickListener { onRetryClicked(userActionListener, it) }
    }

    /**
     * Logging runs before the listener call, so the event is recorded whatever the listener then
     * does.
     */
    private fun onRetryClicked(listener: NoteActionListener, v: View) {
        AnalyticsLogger.instance.logRetryRecognition()
        listener.onGuideClicked()
    }
}
