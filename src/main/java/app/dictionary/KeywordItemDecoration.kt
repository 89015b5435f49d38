/*
 * Spaces keyword chips in a flexbox list and sets a divider drawable when the resource resolves.
 * The overridden getItemOffsets does not call super. Each chip gets only a right and a bottom
 * margin, so gaps appear between chips and rows but not on the left or top.
 */
package app.dictionary

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxItemDecoration
import com.linecorp.clova.note.R

class KeywordItemDecoration(context: Context) : FlexboxItemDecoration(context) {
    private val horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.note_keyword_item_horizontal_margin)
    private val verticalMargin = context.resources.getDimensionPixelSize(R.dimen.note_keyword_item_vertical_margin)

    init {
        ContextCompat.getDrawable(context, R.drawable.note_keyword_item_divider)?.let { divider ->
            setDrawable(divider)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = horizontalMargin
        outRect.bottom = verticalMargin
    }
}
