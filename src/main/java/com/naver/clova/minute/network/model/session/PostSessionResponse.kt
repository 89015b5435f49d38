/*
 * Holds a session key, a mutable ArrayList of MinuteSession values and a UserInfo as one value
 * object.
 */
package com.naver.clova.minute.network.model.session

import com.naver.clova.minute.network.model.auth.MinuteSession
import com.naver.clova.minute.network.model.auth.UserInfo

import java.util.ArrayList

data class PostSessionResponse(
    val sessionKey: String,
    val sessionList: ArrayList<MinuteSession>,
    val userInfo: UserInfo
)
