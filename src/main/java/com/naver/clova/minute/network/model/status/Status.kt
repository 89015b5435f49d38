/*
 * Groups quota, session, user and recognizing details into one read-only value.
 */
package com.naver.clova.minute.network.model.status

data class Status (
    val quotaInfo: QuotaInfo,
    val sessionInfo: SessionInfo,
    val userStatusInfo: UserStatusInfo,
    val recognizingInfo: RecognizingInfo
)
