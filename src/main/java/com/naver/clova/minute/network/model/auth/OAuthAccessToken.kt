/*
 * Holds OAuth token fields named as in standard token responses.
 */
package com.naver.clova.minute.network.model.auth

data class OAuthAccessToken(
    val token_type: String,
    val expires_in: Int,
    val access_token: String,
    val refresh_token: String
)
