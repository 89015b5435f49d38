/*
 * Pairs a block id with an enable value kept as text.
 */
package com.naver.clova.minute.note.edit.model

data class EditBookmark(
    var blockId: String,
    var enable: String
)
