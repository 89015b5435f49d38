/*
 * Category whose name is fixed to the companion constant, so only the quota type string varies
 * between instances.
 */
package com.naver.clova.minute.event

import androidx.annotation.Keep

@Keep
abstract class UseQuota private constructor(quotaType: String) :
        EventCategory(UseQuota.categoryName, quotaType) {
    companion object UseQuotaCompanion {
        const val categoryName = "EVENT_CATEGORY_USE_QUOTA"
    }
}
