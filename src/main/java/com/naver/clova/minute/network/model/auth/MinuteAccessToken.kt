/*
 * Pairs an access token string with its refresh token string.
 */
package com.naver.clova.minute.network.model.auth

data class MinuteAccessToken(
        val accessToken: String,
        val refreshToken: String
)
