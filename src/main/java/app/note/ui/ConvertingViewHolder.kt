/*
 * Binds the plain converting row: setTitle writes only the title, so the progress text and wrapper
 * background stay as the row's layout defines them.
 */
package app.note.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R

class ConvertingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val wrapper: LinearLayout = view.findViewById(R.id.converting_wrapper)
    private val title: TextView = view.findViewById(R.id.converting_title)
    private val progress: TextView = view.findViewById(R.id.converting_progress)

    fun setTitle(title: String) {
        this.title.text = title
    }
}
