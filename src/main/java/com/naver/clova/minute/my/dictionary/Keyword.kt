/*
 * A dictionary keyword whose dates default to now and whose id defaults to empty. For list
 * diffing, identity compares only text.
 */
package com.naver.clova.minute.my.dictionary

import androidx.annotation.Keep
import com.naver.clova.minute.network.model.keyword.MinuteData
import java.util.Date

@Keep
data class Keyword(val createdDate: Date = Date(), val updatedDate: Date = Date(), val keywordId: String = "", val text: String) : MinuteData {
    override fun isSameItem(other: MinuteData): Boolean {
        // A non-Keyword gives null here, which never equals the non-null text, so the result is
        // false.
        return (other as? Keyword)?.text == text
    }

    companion object {
        const val maxSuggestedKeywordListSize = 10
        const val defaultMaxTextSize = 20
        const val defaultMinTextSize = 2
        const val defaultMaxDictionarySize = 500
    }
}
