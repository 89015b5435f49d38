/*
 * Category whose name is fixed to the companion constant, so only the type string varies between
 * instances.
 */
package com.naver.clova.minute.event

import androidx.annotation.Keep

@Keep
abstract class Invite private constructor(type: String) :
        EventCategory(categoryName, type) {
    companion object InviteCompanion {
        const val categoryName = "EVENT_CATEGORY_INVITE"
    }
}
