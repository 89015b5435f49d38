/*
 * One quota entry: a time capacity, a type, and dates held as strings.
 */
package com.naver.clova.minute.network.model.auth

data class QuotaDetail(
    val timeCapacity: Int,
    val updateDate: String,
    val type: String,
    val startDate: String,
    val endDate: String
)
