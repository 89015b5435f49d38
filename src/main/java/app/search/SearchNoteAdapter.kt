/*
 * Lists note search results in a RecyclerView, or one placeholder row when there are none.
 * setNotes and clearNotes replace the backing list and redraw every row. Each result row is bound
 * with the current keyword together with its note.
 */
package app.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.holder.PlaceholderViewHolder
import app.search.holder.SearchNoteViewHolder
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.search.SearchNote

internal class SearchNoteAdapter(private val userActionListener: SearchActionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var emptyViewType: Int = 0
    private val itemViewType: Int = 1

    private val noteList = arrayListOf<SearchNote>()

    fun clearNotes() {
        noteList.clear()
        notifyDataSetChanged()
    }

    /**
     * Read only when a row is bound, so a new value reaches only rows bound afterwards.
     */
    var keyword: String = ""

    fun setNotes(list: List<SearchNote>) {
        this.noteList.clear()
        this.noteList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * An empty list still reports one row so the placeholder can be shown.
     */
    override fun getItemCount(): Int {
        return if (this.noteList.isNotEmpty()) noteList.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (noteList.isEmpty() && position == 0) {
            emptyViewType
        } else {
            itemViewType
        }
    }

    /**
     * Positions map one-to-one to noteList because there is no header row; the placeholder holder
     * takes no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchNoteViewHolder) {
            holder.bind(keyword, noteList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (emptyViewType == viewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_note_list_search_empty, parent, false)
            viewHolder = PlaceholderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_search_note_list_item, parent, false)
            viewHolder = SearchNoteViewHolder(view, userActionListener)
        }

        return viewHolder
    }
}
