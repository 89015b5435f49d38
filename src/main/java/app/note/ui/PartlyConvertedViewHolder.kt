/*
 * Shows a banner for a transcript that is only partly converted, with a convert button and guide
 * text. The constructor wires the button and restyles the banner background. updateProgress then
 * switches the text between conversion progress and an estimated duration.
 */
package app.note.ui

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.MILLIS_PER_SECOND
import app.healthcheck.SECONDS_PER_MINUTE
import com.linecorp.clova.note.R
import note.list.NoteActionListener

class PartlyConvertedViewHolder(view: View, userActionListener: NoteActionListener) : RecyclerView.ViewHolder(view) {
    private val guideText: TextView = view.findViewById(R.id.txt_guide)
    private val convertButton: Button = view.findViewById(R.id.btn_convert)

    init {
        convertButton.setOnClickListener { onConvertClicked(userActionListener, it) }

        // Style the inner background layer of the item's layer-list
        val gradiantDrawable =
            (itemView.background as LayerDrawable).findDrawableByLayerId(R.id.background) as GradientDrawable
        gradiantDrawable.setStroke(
            view.context.resources.getDimensionPixelSize(R.dimen.min_stroke_height),
            ContextCompat.getColor(view.context, R.color.color_e8)
        )
        gradiantDrawable.setColor(ContextCompat.getColor(itemView.context, R.color.color_fa))
    }

    private fun onConvertClicked(listener: NoteActionListener, v: View) {
        listener.onCancel()
    }

    fun updateProgress(isConverting: Boolean, progress: Int, estimatedDurationMs: Long) {
        // While converting, the button is hidden and the text joins the converting label and the
        // progress string with a space; otherwise the button is shown again.
        this.guideText.text = if (isConverting) {
            convertButton.visibility = View.GONE
            "${itemView.context.getString(R.string.notemain_tab_transcript_partlyconverted_converting)} ${itemView.context.getString(R.string.notemain_tab_transcript_partlyconverted_converting_progress, progress)}"
        } else {
            convertButton.visibility = View.VISIBLE
            itemView.context.getString(
                R.string.notemain_tab_transcript_partlyconverted_guidetext,
                if (estimatedDurationMs in 1..MILLIS_PER_SECOND * SECONDS_PER_MINUTE) { // less than one minute
                    1L
                } else {
                    estimatedDurationMs / (MILLIS_PER_SECOND * SECONDS_PER_MINUTE)
                }
            )
        }
    }
}
