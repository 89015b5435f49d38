/*
 * Pairs a summary id with a list of replacement text strings.
 */
package com.naver.clova.minute.note.edit.model

data class EditSummary(
    var summaryId: String,
    var updatedTextList: List<String>
)
