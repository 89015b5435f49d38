/*
 * Feeds a RecyclerView with one header row followed by one row per received shared note. Position
 * 0 is always the header, bound from folderName and count, and positions 1 to n map to
 * items[position - 1]. setItems merges incoming notes by sharedId and redraws the whole list,
 * while setFolderName and setCount refresh only the header row. The optional listener is handed to
 * both view holder types when they are created.
 */
package app.elsarex.received

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList
import app.ui.viewholder.FolderViewHolder
import app.ui.viewholder.ShareNoteViewHolder

class ReceivedShareAdapter(actionListener: ReceivedShareActionListener?) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private var items: ArrayList<ReceivedShareNoteList>? = null
    private var count: Int = 0
    private val TYPE_HEADER = 1
    private val TYPE_NOTE = 2

    private var folderName: String = ""

    private val listener: ReceivedShareActionListener? = actionListener

    /**
     * Counts only the notes, without the header row, and gives 0 before the first setItems.
     */
    fun getNoteCount() : Int {
        return items?.size ?: 0
    }

    interface ReceivedShareActionListener {
        fun onFolderClick()
        fun onNoteClick(elsaRex: ReceivedShareNoteList)
        fun onNoteMoreClick(view: View, elsaRex: ReceivedShareNoteList)
    }

    /**
     * The first call copies the list as given. Later calls replace a note with a matching sharedId
     * in place and append the rest: existing [A, B] plus incoming [B', C] gives [A, B', C].
     */
    fun setItems(items: List<ReceivedShareNoteList>) {
        if (this.items == null) {
            this.items = ArrayList()
            this.items!!.addAll(items)
        } else {
            for (item in items) {
                val index = this.items!!.indexOfFirst{
                    it.sharedId == item.sharedId
                }
                if (index == -1) {
                    this.items!!.add(item)
                } else {
                    this.items!!.removeAt(index)
                    this.items!!.add(index, item)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun clear() {
        items?.clear()
        notifyDataSetChanged()
    }

    fun setFolderName(folderName: String) {
        this.folderName = folderName
        notifyItemChanged(0)
    }

    fun setCount(count: Int) {
        this.count = count
        notifyItemChanged(0)
    }

    /**
     * The header sits at position 0 even when there are no notes.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_NOTE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder

        if (viewType == TYPE_HEADER) viewHolder = FolderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_home_title, parent, false), listener)
        else viewHolder = ShareNoteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_view, parent, false), listener)
        return viewHolder
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Note position p reads items[p - 1], so position 1 is the first note. Note rows exist
        // only when items has entries, which keeps the !! from failing.
        when (holder) {
            is FolderViewHolder -> holder.bindFolder(folderName, count)
            is ShareNoteViewHolder -> holder.bind(items!![position - 1])
        }
    }

    override fun getItemCount(): Int {
        // The extra one is the header, so an unset or empty list still shows one row.
        return (items?.size ?: 0) + 1
    }
}
