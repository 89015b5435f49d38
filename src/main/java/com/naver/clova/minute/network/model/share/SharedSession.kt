/*
 * Holds a shared session's id, key and two expiration dates, as one serializable object.
 */
package com.naver.clova.minute.network.model.share

import java.io.Serializable
import java.util.Date

data class SharedSession (
    val sharedId: String,
    val elsaRexExpirationDate: Date,
    val sharedSessionExpirationDate: Date,
    val sharedSessionKey: String
) : Serializable {

}
