/*
 * Carries a block id, its speaker id and the block's replacement text.
 */
package com.naver.clova.minute.note.edit.model

data class EditScript(
    var blockId: String,
    var speakerId: String,
    var updatedText: String
)
