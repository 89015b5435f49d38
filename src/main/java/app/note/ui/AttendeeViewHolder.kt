/*
 * Formats one attendee so that consecutive rows read as a comma-separated list.
 */
package app.note.ui

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.utils.unescapeHtml

class AttendeeViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {
    fun bind(attendee: Attendee) {
        (itemView as? TextView)?.also { textView ->
            val context = textView.context
            textView.setTextColor(ContextCompat.getColor(context, if (attendee.isMaster()) R.color.black else R.color.gray_44))
            // Position 0 is bold and unprefixed. A later master attendee named X renders as ",
            // X(M)" in black, and others render in gray_44; the name is HTML-unescaped first.
            textView.setTypeface(null, if (absoluteAdapterPosition == 0) Typeface.BOLD else Typeface.NORMAL)
            textView.text = (if (absoluteAdapterPosition > 0) ", " else "") + attendee.attendeeName.unescapeHtml() + if (attendee.isMaster()) "(M)" else ""
        }
    }
}
