/*
 * Every child gets the same offsets, so two neighbours sit bottom plus top apart, and the first
 * and last items also get space at the list ends.
 */
package app.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Fixed spacing around each row of a list: top/bottom along the list direction (start/end for a
 * horizontal list) and side across it.
 */
class SpacingItemDecoration(
    private val top: Int = 0,
    private val bottom: Int = 0,
    private val side: Int = 0,
    private val orientation: Int = RecyclerView.VERTICAL
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(side, top, side, bottom)
        } else {
            // Rect order is left, top, right, bottom: top=8, bottom=2, side=4 gives 8, 4, 2, 4.
            outRect.set(top, side, bottom, side)
        }
    }
}
