/*
 * Callbacks for a tapped or deleted keyword; KeywordAdapter calls only onKeywordSelected.
 */
package app.dictionary.ui

import com.naver.clova.minute.my.dictionary.Keyword

interface KeywordListener {
    fun onKeywordSelected(keyword: Keyword)
    fun onKeywordDeleted(keyword: Keyword)
}
