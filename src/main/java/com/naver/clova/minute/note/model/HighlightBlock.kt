/*
 * Groups one block's highlights under its blockId.
 */
package com.naver.clova.minute.note.model

import androidx.annotation.Keep

@Keep
data class HighlightBlock(
        var blockId: String,
        var highlightList: MutableList<Highlight>
)
