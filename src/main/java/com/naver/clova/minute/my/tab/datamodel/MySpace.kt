/*
 * Spacer row for the My tab list, tagged with a category and a dimension resource.
 */
package com.naver.clova.minute.my.tab.datamodel

import androidx.annotation.Keep
import mytab.model.MenuCategory

@Keep
data class MySpace(
        val categoryType: MyCategory.CategoryType,
        val dimenResId: Int
) : MyTabMenu(MenuCategory.Space, true)
