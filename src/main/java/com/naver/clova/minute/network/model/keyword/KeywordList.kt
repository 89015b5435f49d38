/*
 * Keywords for one userId; @Keep stops code shrinking from renaming or removing its fields.
 */
package com.naver.clova.minute.network.model.keyword

import androidx.annotation.Keep
import com.naver.clova.minute.my.dictionary.Keyword

@Keep
data class KeywordList (
    val createdDate: String = "",
    val keywordList: List<Keyword>,
    val updatedDate: String = "",
    val userId: String
)
