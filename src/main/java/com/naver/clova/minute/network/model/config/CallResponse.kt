/*
 * Pairs a numeric code and a message with an androidCall that may be null.
 */
package com.naver.clova.minute.network.model.config

data class CallResponse(
    val code: Int,
    val androidCall: AndroidCall?,
    val message: String
)
