/*
 * Common base for My tab rows, carrying the menu type and default flag.
 */
package com.naver.clova.minute.my.tab.datamodel

import androidx.annotation.Keep
import mytab.model.MenuCategory

@Keep
open class MyTabMenu(
        open val type: MenuCategory,
        open val isDefault: Boolean
)
