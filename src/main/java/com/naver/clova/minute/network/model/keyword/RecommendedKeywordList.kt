/*
 * Recommended keyword strings grouped under one interest; @Keep preserves its field names.
 */
package com.naver.clova.minute.network.model.keyword

import androidx.annotation.Keep

@Keep
data class RecommendedKeywordList(
    val interest: String,
    val keywordList: List<String>
)
