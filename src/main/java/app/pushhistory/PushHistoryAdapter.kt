package app.pushhistory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.push.model.PushHistory

class PushHistoryAdapter(private val listener: PushActionListener) : RecyclerView.Adapter<PushHistoryViewHolder>() {
    private val items = mutableListOf<PushHistory>()
    var hasMore: Boolean = false

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushHistoryViewHolder  =
        PushHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_push_history, parent, false), listener)

    /**
     * Page 0 replaces the list and other pages append. Pages must arrive in order, and duplicates
     * are kept.
     */
    fun addHistory(page: Int, newList: List<PushHistory>) {
        if (page == 0) {
            items.clear()
        }
        items.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * The last row is flagged to hide its divider. The full refresh rebinds the old last row after
     * a page is appended.
     */
    override fun onBindViewHolder(holder: PushHistoryViewHolder, position: Int) =
            holder.bind(items[position], position == itemCount - 1)

    override fun getItemCount(): Int = items.size

    interface PushActionListener {
        fun onHistoryClick(pushHistory: PushHistory)
    }
}
