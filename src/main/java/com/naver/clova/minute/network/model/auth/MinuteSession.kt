/*
 * Holds session fields; expiration date, expired flag and session key are var, so they can change
 * after construction.
 */
package com.naver.clova.minute.network.model.auth

data class MinuteSession(
    val authDomain: String,
    val clientType: String,
    val deviceId: String,
    var expirationDate: String,
    var expired: Boolean,
    val loginDate: String,
    val logoutDate: String,
    var sessionKey: String,
    val updateDate: String,
    val userAgent: String,
    val userData: Any,
    val userId: String
)
