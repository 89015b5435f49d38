/*
 * Pairs a note id with its recognition status string and fractional progress.
 */
package com.naver.clova.minute.network.model.status

data class RecognizingInfo (
    val noteId: String,
    val status: String,
    val progress: Float
)
