/*
 * Holds the membership type, date strings, simultaneous connection count and time capacity as
 * plain values.
 */
package com.naver.clova.minute.network.model.auth

data class Membership(
    val membershipType: String,
    val endDate: String,
    val simultaneousConnection: Int,
    val startDate: String,
    val timeCapacity: String,
    val refreshDate: String
)
