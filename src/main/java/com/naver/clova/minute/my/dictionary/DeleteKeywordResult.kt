/*
 * Holds a keyword deletion outcome: extracted keywords, failed ones and an update date.
 */
package com.naver.clova.minute.my.dictionary

import androidx.annotation.Keep
import java.util.Date

@Keep
data class DeleteKeywordResult(
    val extractedKeywordList: List<Keyword>,
    val failedExtractedKeywordList: List<Keyword>,
    val userUpdatedDate: Date
)
