/*
 * Holds one summary's start value, id and list of text lines.
 */
package com.naver.clova.minute.network.model.summary

data class Summary (
    var start: Long,
    var summaryId: String,
    var updatedTextList: List<String>
)
