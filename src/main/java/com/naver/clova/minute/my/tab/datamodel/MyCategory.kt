/*
 * Header row in the My tab menu list, always typed as Category and marked default.
 */
package com.naver.clova.minute.my.tab.datamodel

import androidx.annotation.Keep
import mytab.model.MenuCategory

@Keep
data class MyCategory(
        val categoryType: CategoryType,
        val nameResId: Int
) : MyTabMenu(MenuCategory.Category, true) {

    enum class CategoryType {
        Usage, Service, Device, Support
    }

}
