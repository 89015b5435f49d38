/*
 * Shows summaries and memos in one RecyclerView list, with all summaries first and memos after
 * them. Each row binds its data, any in-progress edited text kept in the adapter's maps, and the
 * shared selectedPosition as its edit position. View holders receive the listener reference when
 * they are created, so it must be assigned before rows are created to reach them.
 */
package app.note.edit

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import app.note.edit2.MemoEditViewHolder
import app.note.edit2.SummaryEditViewHolder

import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.network.model.summary.Summary

class MemoSummaryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var summaryViewType = 0
    private val memoViewType = 1

    var memos: List<Memo> = ArrayList()
    var summaries: List<Summary> = ArrayList()
    var listener: MemoSummaryListener? = null

    private val memoTexts = mutableMapOf<Int, String>()
    private val summaryLines = mutableMapOf<Int, List<String>>()

    var selectedPosition = -1

    /**
     * With 2 summaries and 3 memos, positions 0–1 are summary rows and positions 2–4 are memo
     * rows.
     */
    override fun getItemViewType(position: Int) =
        if (position < summaries.size) {
            summaryViewType
        } else {
            memoViewType
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Memo rows read memos and memoTexts at i - summaries.size, so position 3 with 2 summaries
        // binds memo 1; summary rows use i directly. recording is true only when there is more
        // than one memo.
        when (holder) {
            is SummaryEditViewHolder -> holder.bind(
                    position = i,
                    data = summaries[i],
                    editingText = summaryLines[i],
                    editPosition = selectedPosition
            )
            is MemoEditViewHolder -> holder.bind(
                    position = i,
                    data = memos[i - summaries.size],
                    editingText = memoTexts[i - summaries.size],
                    editPosition = selectedPosition,
                    recording = memos.size > 1
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type picks the layout, and each holder is handed the current listener.
        return if(viewType == summaryViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_edit_summary, parent, false)
            SummaryEditViewHolder(view, listener)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_edit_memo, parent, false)
            MemoEditViewHolder(view, listener)
        }
    }

    override fun getItemCount() = summaries.size + memos.size

    /**
     * Keys are memo indexes, not adapter positions, matching the i - summaries.size lookup in
     * binding; null clears the entry so the row binds with no edited text.
     */
    fun setMemoText(position: Int, text: String?) {
        if (text == null) memoTexts.remove(position) else memoTexts[position] = text
    }

    /**
     * Keys are summary indexes, which equal adapter positions because summaries come first; null
     * clears the stored lines.
     */
    fun setSummaryLines(position: Int, lines: List<String>?) {
        if (lines == null) summaryLines.remove(position) else summaryLines[position] = lines
    }

    /**
     * Implemented by the host and passed to every holder when it is created.
     */
    interface MemoSummaryListener {
        fun onMemoChanged(position: Int, memo: Memo, text: String)
        fun onSummaryChanged(position: Int, summary: Summary, summaryLines: List<String>)
        fun onEditFocused(position: Int, target: Any, editText: EditText)
    }
}
