/*
 * Holds the three views of an in-progress transcription row, restyles the wrapper's background
 * layer once when the holder is created, and on each bind writes the title and a status line
 * formatted from the progress value. Because the styling happens in init, bind can run many times
 * on a recycled row without redoing it.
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

/**
 * Row shown while a transcription runs. Styling is set once here, while the title and percentage
 * change on each bind.
 */
class RecognizingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Looked up once; if the layout lacks one of these ids, findViewById returns null and the
     * assignment to the non-null property throws.
     */
    private val wrapper: LinearLayout = view.findViewById(R.id.converting_wrapper)
    private val titleView: TextView = view.findViewById(R.id.converting_title)
    private val progressView: TextView = view.findViewById(R.id.converting_progress)

    init {
        // Style the inner background layer of the wrapper's layer-list
        val gradiantDrawable =
            (wrapper.background as LayerDrawable).findDrawableByLayerId(R.id.background) as GradientDrawable
        // The casts throw unless the wrapper background is a LayerDrawable whose background layer
        // is a GradientDrawable. Stroke and fill change that layer only.
        gradiantDrawable.setStroke(
            view.context.resources.getDimensionPixelSize(R.dimen.min_stroke_height),
            ContextCompat.getColor(view.context, R.color.gray_e4)
        )
        // The fill replaces whatever color the layer had in its resource.
        gradiantDrawable.setColor(
            ContextCompat.getColor(itemView.context, R.color.white))
    }

    /**
     * progress is passed unchanged as the format argument of the status string; no clamping
     * happens here.
     */
    fun bind(title: String, progress: Int) {
        titleView.text = title
        progressView.text = itemView.context.getString(R.string.notemain_tab_transcript_transcribing_status, progress)
    }
}
