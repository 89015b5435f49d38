/*
 * Menu availability states. fromName maps an exact constant name to that state and any other
 * string, including a lowercase name, to INACTIVATED.
 */
package com.naver.clova.minute.my.account

import androidx.annotation.Keep

@Keep
enum class Status {
    ENABLE,
    DISABLE,
    INACTIVATED;

    companion object {
        fun fromName(value: String): Status {
            var status = ENABLE
            if (ENABLE.name == value) {
                status = ENABLE
            } else if (DISABLE.name == value) {
                status = DISABLE
            } else {
                status = INACTIVATED
            }
            return status
        }
    }
}
