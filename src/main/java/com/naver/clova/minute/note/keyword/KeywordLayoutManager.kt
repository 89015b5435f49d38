/*
 * Flexbox layout manager for keyword items whose secondary constructor lays them out in wrapping
 * rows.
 */
package com.naver.clova.minute.note.keyword

import android.content.Context
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class KeywordLayoutManager(context: Context?, flexDirection: Int, flexWrap: Int) : FlexboxLayoutManager(context, flexDirection, flexWrap) {
    constructor(context: Context?) : this(context, FlexDirection.ROW, FlexWrap.WRAP)

    init {
        // Set in init so that both constructors pack items toward the start of each line.
        justifyContent = JustifyContent.FLEX_START
    }

    companion object {
        val spanCount = 2
    }
}
