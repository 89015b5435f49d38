/*
 * Carries time-quota figures: overall, base and event capacities, each paired with a used amount,
 * plus a list of per-entry details.
 */
package com.naver.clova.minute.network.model.auth

import java.util.ArrayList

data class Quota(
    val timeCapacity: Int,
    val timeUsed: Int,
    val baseQuotaCapacity: Int,
    val baseQuotaUsed: Int,
    val eventQuotaCapacity: Int,
    val eventQuotaUsed: Int,
    val updatedDate: String,
    val usedExtraTime: Boolean,
    val quotaList: ArrayList<QuotaDetail>
)
