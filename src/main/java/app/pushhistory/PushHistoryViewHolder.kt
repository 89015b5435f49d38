package app.pushhistory

import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.widget.DrawableImageSpan
import com.linecorp.clova.note.R
import com.naver.clova.minute.push.model.PushHistory
import com.naver.clova.minute.utils.setClickListener
import com.naver.clova.minute.utils.setVisible

class PushHistoryViewHolder(view: View, private val listener: PushHistoryAdapter.PushActionListener) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(R.id.title)
    private val timeView: TextView = view.findViewById(R.id.time)
    private val dividerView: View = view.findViewById(R.id.divider)

    fun bind(pushHistory: PushHistory, isLast: Boolean) {
        // An ImageSpan draws nothing without bounds, so they are set to the intrinsic size. A null
        // drawable falls back to plain text.
        val drawable = ContextCompat.getDrawable(itemView.context, R.drawable. icon_noti_new)?.also {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }

        titleView.text = if (!pushHistory.read && drawable != null) {
            // The first of the two spaces is replaced by the icon through the span on index 0 to
            // 1. The second space is the gap before the message.
            SpannableString("  ${pushHistory.message}").apply {
                setSpan(DrawableImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        } else {
            pushHistory.message
        }
        timeView.text = pushHistory.getDisplayTime()

        dividerView.setVisible(!isLast)

        itemView.setClickListener {
            // Removes the unread icon at once. The read flag is not changed here, so a later bind
            // shows the icon again while it stays false.
            titleView.text = pushHistory.message
            listener.onHistoryClick(pushHistory)
        }
    }
}
