/*
 * Binds a converting placeholder row whose background is restyled at creation with a thin gray_e4
 * stroke and a white fill, and whose progress line always reads the waiting status.
 */
package app.note.ui

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R

class ConvertingStyledViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val wrapper: LinearLayout = view.findViewById(R.id.converting_wrapper)
    private val title: TextView = view.findViewById(R.id.converting_title)
    private val progress: TextView = view.findViewById(R.id.converting_progress)

    init {
        // The row's background must be a LayerDrawable whose R.id.background layer is a
        // GradientDrawable; otherwise a cast here throws when the holder is built.
        wrapper.background.also {
            val drawable = (it as LayerDrawable).findDrawableByLayerId(R.id.background) as GradientDrawable
            drawable.setStroke(itemView.context.resources.getDimensionPixelSize(R.dimen.min_stroke_height),
                ContextCompat.getColor(itemView.context, R.color.gray_e4)
            )
            drawable.setColor(ContextCompat.getColor(itemView.context, R.color.white))
        }
    }

    fun setTitle(title: String) {
        this.title.text = title
        // Every setTitle call also resets the progress text, so a reused holder never keeps an
        // earlier progress line.
        this.progress.text = itemView.context.getString(R.string.notemain_tab_transcript_waiting_status)
    }
}
