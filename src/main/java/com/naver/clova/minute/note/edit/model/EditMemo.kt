/*
 * Pairs a memo id with the replacement text for that memo.
 */
package com.naver.clova.minute.note.edit.model

data class EditMemo (
    var memoId: String,
    var updatedText: String
)
