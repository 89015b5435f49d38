/*
 * Pairs a key with its text; data class equality and copy only.
 */
package com.naver.clova.minute.network.model.environment

data class Xlt(
    val key: String,
    val text: String
)
