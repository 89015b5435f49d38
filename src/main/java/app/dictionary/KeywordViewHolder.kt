/*
 * Binds one inflated layout as either a keyword chip or the expand/fold button. Both kinds share
 * the same text view. The activated state sets them apart: true for a keyword and false for the
 * button, whose label shows the fold text when expanded and the more text when collapsed.
 */
package app.dictionary

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.ExtractedKeywordItemBinding

import com.linecorp.clova.note.R
import com.naver.clova.minute.my.dictionary.Keyword

class KeywordViewHolder(
    parent: ViewGroup,
    private val binding: ExtractedKeywordItemBinding =
        ExtractedKeywordItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(binding.root) {

    fun bindKeyword(keyword: Keyword) {
        binding.tvKeyword.text = keyword.text
        binding.tvKeyword.isActivated = true
    }

    fun bindExpandButton(expanded: Boolean) {
        binding.tvKeyword.setText(if (expanded) R.string.notemain_keyword_fold_btn else R.string.notemain_keyword_more_btn)
        binding.tvKeyword.isActivated = false
    }
}
