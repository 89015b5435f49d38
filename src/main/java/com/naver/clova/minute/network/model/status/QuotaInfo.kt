/*
 * Holds remaining time quota alongside its update date, kept as plain text.
 */
package com.naver.clova.minute.network.model.status

data class QuotaInfo (
    val timeRemain: Int,
    val updatedDate: String
)
