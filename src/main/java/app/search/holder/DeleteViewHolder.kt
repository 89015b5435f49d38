/*
 * Shows the delete-all row of the search history list: a tap on its button sends a delete-all
 * analytics event and then asks the listener to clear the history.
 */
package app.search.holder

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SearchNoteEvents
import app.search.SearchActionListener
import com.linecorp.clova.note.R

class DeleteViewHolder(
        view: View,
        private val listener: SearchActionListener
) : RecyclerView.ViewHolder(view) {
    init {
        view.findViewById<Button>(R.id.btn_delete).setOnClickListener {
            SearchNoteEvents().searchRecentDeleteAllEvent.send()
            listener.onClearHistory()
        }
    }
}
