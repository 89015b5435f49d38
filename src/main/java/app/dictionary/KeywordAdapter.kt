/*
 * Shows keywords as chips followed by an optional expand/fold button at the end of the list. The
 * caller's calculateItemSize decides, from the expanded flag, how many keywords are shown and
 * whether the button appears. Tapping a keyword runs searchKeyword with its text, and a long press
 * asks requestDeleteItem to delete it. Tapping the button flips expanded and refreshes the whole
 * list, so the count is worked out again.
 */
package app.dictionary

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.analytics.NoteDetailEvents

import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.utils.setOnClickHandler

class KeywordAdapter(
    private val requestDeleteItem: ((View, keyword: Keyword) -> Unit)? = null,
    private val calculateItemSize: (expanded: Boolean) -> Pair<Boolean, Int>,
    private val searchKeyword: (keyword: String) -> Unit
) : RecyclerView.Adapter<KeywordViewHolder>() {
    enum class ViewType { Keyword, Expand }

    private val items: ArrayList<Keyword> = arrayListOf()

    /**
     * Set as a side effect of getItemCount, so getItemViewType reads it only after going through
     * itemCount.
     */
    private var showExpand = false
    private var expanded = false

    fun submitKeywords(keywordList: List<Keyword>) {
        items.clear()
        items += keywordList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
        if (getItemViewType(position) == ViewType.Expand.ordinal) {
            holder.bindExpandButton(expanded)
        } else {
            holder.bindKeyword(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder {
        return KeywordViewHolder(parent).apply {
            itemView.setOnLongClickListener { view ->
                if (ViewType.Keyword.ordinal == viewType) {
                    // Returning true uses up the long press so that no click follows; the button
                    // returns false and lets the press pass on.
                    requestDeleteItem?.invoke(view, items[absoluteAdapterPosition])
                    true
                } else {
                    false
                }
            }
            itemView.setOnClickHandler {
                if (ViewType.Expand.ordinal == viewType) {
                    expanded = !expanded
                    NoteDetailEvents().trackKeywordExpand(expanded)
                    // A full refresh is needed because flipping expanded can change both the row
                    // count and the button label.
                    notifyDataSetChanged()
                } else {
                    searchKeyword(items[absoluteAdapterPosition].text)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Worked out again on every call, which is why it goes through calculateItemSize and not
        // items.size.
        val size = calculateItemSize(expanded)
        showExpand = size.first
        return size.second + if (showExpand) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the button. With a count of 6 and showExpand true,
        // position 5 is Expand and positions 0 to 4 are keywords.
        return if (position == itemCount - 1) {
            if (showExpand) ViewType.Expand.ordinal else ViewType.Keyword.ordinal
        } else {
            ViewType.Keyword.ordinal
        }
    }
}
