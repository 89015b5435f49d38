/*
 * Inflates a one-row layout whose root is used as a TextView, and fills it with a keyword's text
 * and a leading icon.
 */
package app.dictionary.ui

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.linecorp.clova.note.R
import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.utils.inflateView

class KeywordSuggestionViewHolder(val adapterType: KeywordViewType, parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateView(R.layout.layout_custom_dictionary_suggestion_item, parent, false)) {
    fun bind(keyword: Keyword) {
        (itemView as TextView).apply {
            text = keyword.text
            // Dictionary rows always get the remove icon. Other rows get the add icon while
            // keywordId is empty and the check icon once it is set.
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (KeywordViewType.Dictionary == adapterType) {
                    R.drawable.btn_remove_gray
                } else {
                    if (keyword.keywordId.isEmpty()) R.drawable.btn_add_gray else R.drawable.btn_check_green
                },
                0, 0, 0
            )
        }
    }
}
