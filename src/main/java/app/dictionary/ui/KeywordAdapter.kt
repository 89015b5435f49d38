/*
 * Lists keywords in a RecyclerView and diffs each submitted list with MinuteDataDiffCallback. A
 * tap on a row reports its keyword to the listener's onKeywordSelected. Nothing here calls
 * onKeywordDeleted.
 */
package app.dictionary.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.utils.setOnClickAction
import membership.MinuteDataDiffCallback

class KeywordAdapter(val callback: KeywordListener) :
    ListAdapter<Keyword, KeywordSuggestionViewHolder>(MinuteDataDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordSuggestionViewHolder {
        // The viewType argument is shadowed, so every holder is built as Dictionary.
        val viewType = KeywordViewType.Dictionary
        val holder = KeywordSuggestionViewHolder(viewType, parent)
        holder.itemView.setOnClickAction {
            // The position is read at click time rather than bind time, so a shifted row reports
            // its current item, and NO_POSITION during a removal is ignored.
            val position = holder.absoluteAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickAction
            val item = getItem(position)
            callback.onKeywordSelected(item)
        }
        return holder
    }

    fun submitKeywords(newKeywords: List<Keyword>?) {
        // Passing null clears the list.
        submitList(newKeywords)
    }

    override fun onBindViewHolder(holder: KeywordSuggestionViewHolder, position: Int) {
        val keyword = getItem(position) ?: return
        holder.bind(keyword)
    }
}
