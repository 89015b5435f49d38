package app.search.holder

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.analytics.SearchNoteEvents
import app.search.SearchActionListener
import com.linecorp.clova.note.R

class KeywordViewHolder(
        view: View,
        private val listener: SearchActionListener
) : RecyclerView.ViewHolder(view) {

    private val keywordText: TextView = view.findViewById(R.id.txt_keyword)
    private val deleteButton: ImageButton = view.findViewById(R.id.btn_delete)

    fun bindKeyword(query: String) {
        keywordText.text = query
    }

    init {
        // Listeners are set once here and read the bound text on each click, so rebinding a
        // recycled holder needs no new listeners.
        view.setOnClickListener(this::onItemClick)
        deleteButton.setOnClickListener(this::onDeleteClick)
    }

    private fun onItemClick(v: View) {
        AnalyticsLogger.instance.logSearchByRecentKeyword()
        SearchNoteEvents().searchByRecentKeywordEvent.send()

        // Sends the text currently shown, which is whatever bindKeyword last set. The fragment runs
        // the search in onQueryRemoved.
        listener.onQueryRemoved(keywordText.text?.toString())
    }

    private fun onDeleteClick(v: View) {
        SearchNoteEvents().searchRecentDeleteEvent.send()

        // The fragment deletes the query from the history in onQueryClicked.
        listener.onQueryClicked(keywordText.text?.toString())
    }
}
