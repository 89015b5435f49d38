/*
 * Carries an invite code together with its status and the reason for that status.
 */
package com.naver.clova.minute.event

import androidx.annotation.Keep

@Keep
data class InviteCodeStatus(val inviteCode: String, val status: String, val statusReason: String)
