/*
 * Carries a device's session key, an expiry flag, and three date strings.
 */
package com.naver.clova.minute.network.model.status

data class SessionInfo (
    val deviceId: String,
    val expirationDate: String,
    val expired: Boolean,
    val keepOnlineDate: String,
    val sessionKey: String
)
