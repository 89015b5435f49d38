/*
 * Shows a fixed error row for data-save mode, built entirely in the constructor with no bind step.
 * The description goes through getHtmlString so its markup is rendered, and the retry button's
 * outline is restyled in code. A retry tap asks the listener to scroll to the top.
 */
package app.note.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.getHtmlString
import note.list.NoteActionListener

class DataSaveErrorViewHolder(view: View, userActionListener: NoteActionListener) :
    RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(androidx.media.R.id.title)
    private val descriptionView: TextView = view.findViewById(R.id.description)
    private val retryButton: TextView = view.findViewById(R.id.btn_retry)

    init {
        this.titleView.text =
            view.context.getString(R.string.notemain_tab_transcript_datasavemode_error_title)
        this.descriptionView.text = getHtmlString(
            view.context,
            R.string.notemain_tab_transcript_datasavemode_error_dsc
        )
        this.retryButton.text =
            view.context.getString(R.string.notemain_tab_transcript_datasavemode_error_btn_retry)
        this.retryButton.visibility = View.VISIBLE

        // The layout must give this button a GradientDrawable background; any other drawable type
        // makes this cast throw when the holder is created.
        val gradiantDrawable = retryButton.background as GradientDrawable
        gradiantDrawable.setStroke(
            view.context.resources.getDimensionPixelSize(R.dimen.min_stroke_height),
            ContextCompat.getColor(view.context, R.color.gray_dd)
        )
        // The lambda passes the button itself, not the clicked view, so the handler gets a
        // TextView.
        retryButton.setOnClickListener { onRetryClicked(userActionListener, retryButton) }
    }

    private fun onRetryClicked(listener: NoteActionListener, btn: TextView) {
        listener.onScrollToTop()
        btn.visibility = View.VISIBLE
    }
}
