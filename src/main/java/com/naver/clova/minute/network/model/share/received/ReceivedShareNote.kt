/*
 * Carries the same fields as the Room entity ReceivedShareNoteList, but with no defaults or table
 * mapping.
 */
package com.naver.clova.minute.network.model.share.received

import java.util.Date

data class ReceivedShareNote (
    val createdDate: Date,
    val expirationReason: String,
    val firstBlock: String,
    val noteCreatedDate: Date,
    val noteName: String,
    val recordingDuration: Long,
    val sharedId: String,
    val updatedDate: Date
) {

}
