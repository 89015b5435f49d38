/*
 * Plain RecyclerView holder for any view, adding no fields or binding.
 */
package app.ui.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ClovaViewHolder(view: View) : RecyclerView.ViewHolder(view)
