/*
 * An interface only; each implementing row decides what makes two rows the same item.
 */
package com.naver.clova.minute.network.model.keyword

/**
 * A list row that can tell whether another row stands for the same item, for DiffUtil.
 */
interface MinuteData {
    fun isSameItem(other: MinuteData): Boolean
}
