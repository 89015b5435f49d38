/*
 * Shows recent search queries in a RecyclerView as a title row followed by one row per query, or a
 * single empty-state row when none are held. Queries are stored newest first, so adapter position
 * p shows recentQueries[p - 1]. The title row gets a DeleteViewHolder and each query row a
 * KeywordViewHolder, both sharing the same SearchActionListener.
 */
package app.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.holder.DeleteViewHolder
import app.search.holder.KeywordViewHolder
import app.ui.widget.ClovaViewHolder
import com.linecorp.clova.note.R

internal class RecentQueryAdapter(private val userActionListener: SearchActionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var emptyViewType = 0
    private val titleViewType = 1
    private val queryViewType = 2

    private val recentQueries = arrayListOf<String>()

    /**
     * Matches the query exactly and removes the first hit; the notified position is shifted past
     * the title row, so list index 2 is adapter row 3.
     */
    fun removeRecentQuery(query: String) {
        val position = recentQueries.indexOfFirst {
            query == it
        }

        recentQueries.removeAt(position)
        // Position 0 is the title row
        notifyItemRemoved(position + 1)
    }

    /**
     * Stores a reversed copy, so the last entry given comes first: [a, b, c] is shown as c, b, a.
     */
    fun setRecentQueries(list: ArrayList<String>) {
        recentQueries.clear()
        recentQueries.addAll(list.reversed())
        notifyDataSetChanged()
    }

    /**
     * Adds one row for the title when queries exist; an empty list still reports one row, for the
     * empty-state view.
     */
    override fun getItemCount(): Int {
        if (recentQueries.isNotEmpty()) {
            return recentQueries.size + 1
        }
        return 1
    }

    /**
     * Any position maps to the empty type while the list is empty, so the title and query types
     * only appear alongside data.
     */
    override fun getItemViewType(position: Int): Int {
        return if (recentQueries.isEmpty()) {
            emptyViewType
        } else if (position == 0) {
            titleViewType
        } else {
            queryViewType
        }
    }

    /**
     * Title and empty holders take no data, which is why only keyword holders are bound and why
     * the index is offset by one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is KeywordViewHolder) {
            holder.bindKeyword(recentQueries[position - 1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == emptyViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_note_recent_search_empty, parent, false)
            viewHolder = ClovaViewHolder(view)
        } else if (viewType == titleViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_note_recent_search_title, parent, false)
            viewHolder = DeleteViewHolder(view, userActionListener)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_note_recent_search_query, parent, false)
            viewHolder = KeywordViewHolder(view, userActionListener)
        }

        return viewHolder
    }

}
