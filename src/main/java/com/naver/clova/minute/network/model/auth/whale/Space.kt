/*
 * Pairs a space name with its code; equality compares both fields.
 */
package com.naver.clova.minute.network.model.auth.whale

data class Space(
    val name: String,
    val code: String
)
