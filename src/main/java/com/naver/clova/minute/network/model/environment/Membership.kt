/*
 * Membership limits and type, kept as raw strings with no parsing.
 */
package com.naver.clova.minute.network.model.environment

data class Membership(
    val simultaneousConnection: String,
    val timeCapacity: String,
    val type: String
)
