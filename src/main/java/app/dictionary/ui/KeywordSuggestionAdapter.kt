/*
 * Displays keywords in a RecyclerView list, optionally preceded by one header row, and lets
 * ListAdapter diff each new list through MinuteDataDiffCallback. Every submission rebuilds the
 * whole list with the header first, so view types depend only on whether an item is a HeaderItem.
 * Taps are wired once per holder in onCreateViewHolder. The header logs an event and forwards the
 * tap to the callback, while keyword rows look up their item at tap time and report it to the
 * KeywordListener.
 */
package app.dictionary.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.analytics.CustomDictionaryEvents
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.network.model.keyword.MinuteData
import com.naver.clova.minute.utils.inflateView
import com.naver.clova.minute.utils.setOnClickAction
import membership.MinuteDataDiffCallback

import java.util.ArrayList

class KeywordSuggestionAdapter(
        private val adapterType: KeywordViewType,
        private val callback: KeywordListener,
        private val useHeader: Boolean,
        private val screenLogger: CustomDictionaryEvents
) : ListAdapter<MinuteData, RecyclerView.ViewHolder>(MinuteDataDiffCallback<MinuteData>()) {
    private val suggestedKeywordMarker = "<SuggestedKeyword>"

    /**
     * With a header, the list shows that row even before any keywords arrive.
     */
    init {
        if (useHeader) {
            val data = ArrayList<MinuteData>()
            data.add(HeaderItem())
            submitList(data)
        }
    }

    /**
     * A null list counts as empty. The header stays at index 0, so with three keywords the list
     * holds four items and the keywords sit at positions 1 to 3.
     */
    fun submitKeywords(list: List<Keyword>?) {
        val data = mutableListOf<MinuteData>()
        if (useHeader) {
            data.add(HeaderItem())
        }

        data.addAll(list ?: emptyList())
        submitList(data)
    }

    /**
     * Any item that is not a HeaderItem is treated as a keyword row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is HeaderItem) {
            ItemViewType.Header.ordinal
        } else {
            ItemViewType.KeywordItem.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (ItemViewType.Header.ordinal == viewType) {
            HeaderViewHolder(parent).apply {
                // If the callback does not also implement HeaderClickListener, a tap only sends
                // the log event.
                itemView.setOnClickAction {
                    screenLogger.suggestedKeywordMore.send()
                    (callback as? HeaderClickListener)?.onHeaderClick()
                }
            }
        } else {
            KeywordSuggestionViewHolder(adapterType, parent).apply {
                itemView.layoutParams.apply {
                    // Keyword rows fill the parent's height when the header is used and wrap their
                    // content otherwise.
                    height = if (useHeader) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                }
                itemView.setOnClickAction {
                    // Rows holding no Keyword, or without a position while being removed, ignore the tap.
                    val keyword = currentList.getOrNull(this.absoluteAdapterPosition) as? Keyword
                            ?: return@setOnClickAction

                    // Dictionary lists take this branch for every row, other lists only for
                    // keywords that already have a keywordId. These are the rows
                    // KeywordSuggestionViewHolder draws with a remove or check icon.
                    if (KeywordViewType.Dictionary == this.adapterType
                            || keyword.keywordId.isNotEmpty()) {
                        screenLogger.deleteKeyword.send()
                        callback.onKeywordSelected(keyword)
                    } else {
                        screenLogger.suggestedKeyword.send()
                        callback.onKeywordDeleted(keyword)
                    }
                }
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is KeywordSuggestionViewHolder) {
            // Header holders get nothing bound, and a keyword holder whose item is not a Keyword
            // keeps its previous content.
            val keyword = getItem(position) as? Keyword ?: return
            holder.bind(keyword)
        }
    }

    /**
     * Any two HeaderItem instances count as the same item, so diffing keeps the header row in
     * place across submissions.
     */
    class HeaderItem : MinuteData {
        override fun isSameItem(other: MinuteData): Boolean {
            return other is HeaderItem
        }
    }

    class HeaderViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(parent.inflateView(R.layout.layout_custom_dictionary_suggestion_header, parent, false))

    enum class ItemViewType {
        Header,
        KeywordItem,
    }
}
