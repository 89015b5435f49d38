/*
 * A setting menu entry is available only when its status is ENABLE.
 */
package com.naver.clova.minute.my.account

import androidx.annotation.Keep

@Keep
data class SettingMenu(
        val key: String,
        val status: Status
) {
    val isAvailable: Boolean get() = Status.ENABLE == status
}
