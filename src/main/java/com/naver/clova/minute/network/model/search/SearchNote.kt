/*
 * Describes one note found by search, with its identifiers, name, summary, dates, recording
 * duration, attendees and counts of matches in memo and script.
 */
package com.naver.clova.minute.network.model.search

import java.util.Date

data class SearchNote(
    val scriptSummary: String?,
    val createdDate: Date?,
    val updatedDate: Date?,
    val memoMatchedCount: Int,
    val noteId: String,
    val recordingDuration: Long,
    val scriptMatchedCount: Int,
    val noteName: String?,
    val attendee: ArrayList<String>,
    val sharedId: String
)
