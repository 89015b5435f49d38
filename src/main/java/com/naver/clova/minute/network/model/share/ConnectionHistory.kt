/*
 * Records one connection entry as five strings; it is Serializable so the ElsaRex objects that
 * list these entries can be serialized too.
 */
package com.naver.clova.minute.network.model.share

import java.io.Serializable

data class ConnectionHistory constructor(
    val clientIp: String,
    val clientType: String,
    val createdDate: String,
    val result: String,
    val userAgent: String
) : Serializable
