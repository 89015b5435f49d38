/*
 * Keeps family, given and full names as three independent stored strings.
 */
package com.naver.clova.minute.network.model.auth.whale

data class WhaleName(
    val familyName: String,
    val givenName: String,
    val fullName: String
)
