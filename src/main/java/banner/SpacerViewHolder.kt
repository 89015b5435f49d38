/*
 * Turns its view into a spacer by replacing the layout params with full width, wrap-content height
 * and top and bottom margins taken from dimension resources.
 */
package banner

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R

class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    init {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT)
        // Margins are read in pixels from the note-list empty-content dimensions.
        params.setMargins(0, view.context.resources.getDimensionPixelSize(R.dimen.note_list_empty_content_top_margin),
                0, view.context.resources.getDimensionPixelSize(R.dimen.note_list_empty_content_bottom_margin))
        view.layoutParams = params
    }
}
