/*
 * Menu item row for the My tab list. It takes its own menu type, and description is its only
 * mutable field.
 */
package com.naver.clova.minute.my.tab.datamodel

import androidx.annotation.Keep
import mytab.model.MenuCategory

@Keep
data class MyMenu(
        override val type: MenuCategory,
        val configKey: String,
        val nameResId: Int,
        var description: String?,
        val hasArrow: Boolean,
        override val isDefault: Boolean = true
) : MyTabMenu(type, isDefault)
