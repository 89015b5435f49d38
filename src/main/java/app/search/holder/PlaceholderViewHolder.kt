/*
 * Holds a row view that gets no binding and no click handling.
 */
package app.search.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view : View) : RecyclerView.ViewHolder(view)
