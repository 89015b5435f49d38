/*
 * One record of added time; both Date fields default to the moment the object is built when not
 * passed.
 */
package com.naver.clova.minute.network.model.auth

import java.util.Date

data class QuotaHistory(
    val promotionId: String,
    val additionalTime: Int,
    val description: String,
    val updatedDate: Date = Date(),
    val userId: String,
    val type: String,
    val expireDate: Date = Date(),
    val visibleExpireDate: String
)
