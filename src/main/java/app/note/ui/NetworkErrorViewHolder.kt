/*
 * Shows an error card in a RecyclerView list for a note whose transcript failed. The constructor
 * fills in default network-error texts and styles the retry button, and `bind` then replaces the
 * title, the description and the retry visibility based on the error code. Clicking retry logs an
 * analytics event and calls the listener's `onRetry`. For codes not matched by any branch, retry
 * is offered only when the audio path is a directory with at least one entry.
 */
package app.note.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import com.linecorp.clova.note.R
import note.list.NoteActionListener
import java.io.File

class NetworkErrorViewHolder(private val view: View, userActionListener: NoteActionListener) :
    RecyclerView.ViewHolder(view) {

    private val titleView = view.findViewById<TextView>(androidx.media.R.id.title).apply {
        text = view.context.getString(R.string.notemain_tab_transcript_network_error_title)
    }

    private val description = view.findViewById<TextView>(R.id.description).apply {
        text = view.context.getString(R.string.notemain_tab_transcript_network_error_dsc)
    }

    /**
     * The background is cast to GradientDrawable, so the layout must give this button a shape
     * drawable background; any other drawable throws ClassCastException while the holder is being
     * built.
     */
    private val retryButton = view.findViewById<TextView>(R.id.btn_retry).apply {
        text = view.context.getString(R.string.notemain_tab_transcript_network_error_btn_retry)
        // The button starts hidden, and only the fallback branch of `bind` can show it.
        visibility = View.GONE
        (background as GradientDrawable).setStroke(
            view.context.resources.getDimensionPixelSize(R.dimen.min_stroke_height),
            ContextCompat.getColor(view.context, R.color.gray_dd)
        )

        // The analytics event is logged before the listener is notified, so a retry is recorded
        // even if `onRetry` throws.
        setOnClickListener {
            AnalyticsLogger.logRetryUpload()
            userActionListener.onRetry()
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Every branch sets all three views because RecyclerView reuses holders, and text or
     * visibility left over from an earlier bind would otherwise show on this row.
     */
    fun bind(audioFilePath: String, errorCode: Int) {
        when {
            // unusable audio file
            errorCode == 6103 ||
                    errorCode == 6104 -> {
                retryButton.visibility = View.GONE
                titleView.text =
                    view.context.getString(R.string.notemain_tab_transcript_audiofile_error_title)
                description.text =
                    view.context.getString(R.string.notemain_tab_transcript_audiofile_error_dsc)
            }
            // recording errors
            errorCode == 6330 ||
                    errorCode == 6331 ||
                    errorCode == 6350 ||
                    errorCode == 6355 -> {
                // The recording-error branch pairs its own title with the network-error
                // description.
                retryButton.visibility = View.GONE
                titleView.text =
                    view.context.getString(R.string.notemain_tab_transcript_recording_error_title)
                description.text =
                    view.context.getString(R.string.notemain_tab_transcript_network_error_dsc)
            }
            // third-party connection lost
            errorCode == 6360 -> {
                retryButton.visibility = View.GONE
                titleView.text =
                    view.context.getString(R.string.notemain_tab_transcript_recording_error_3rdparty_disconnect_title)
                description.text =
                    view.context.getString(R.string.notemain_tab_transcript_recording_error_3rdparty_disconnect_dsc)
            }
            else -> {
                // `listFiles()` returns null when the path is not a directory or cannot be read,
                // and `== true` turns that null into GONE. For example, a directory holding two
                // files gives VISIBLE, while an empty directory or a plain file gives GONE.
                retryButton.visibility =
                    if (File(audioFilePath).listFiles()?.isNotEmpty() == true) View.VISIBLE else View.GONE
                titleView.text =
                    view.context.getString(R.string.notemain_tab_transcript_network_error_title)
                description.text =
                    view.context.getString(R.string.notemain_tab_transcript_network_error_dsc)
            }
        }
    }
}
