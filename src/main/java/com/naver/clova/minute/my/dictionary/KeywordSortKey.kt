/*
 * A closed set of two sort keys. Each pairs a fixed string key with a label resource. Only the
 * created key exposes its string, through a companion getter.
 */
package com.naver.clova.minute.my.dictionary

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.linecorp.clova.note.R

@Keep
sealed class KeywordSortKey(val key: String, @StringRes val keyNameResourceId: Int) {
    class TextSortKey : KeywordSortKey(textKey, R.string.customdictionary_setting_sorting_abc) {
        companion object {
            private const val textKey = "TEXT"
        }
    }

    class CreatedSortKey : KeywordSortKey(createdKey, R.string.customdictionary_setting_sorting_latest) {
        companion object {
            /**
             * Lets callers compare against the created key string without making an instance. The
             * text key has no such accessor.
             */
            val keyValue get() = createdKey
            private const val createdKey = "CREATED"
        }
    }
}
