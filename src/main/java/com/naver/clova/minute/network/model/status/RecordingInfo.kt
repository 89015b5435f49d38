/*
 * Describes one recording by note, device, status, start text and numeric duration.
 */
package com.naver.clova.minute.network.model.status

data class RecordingInfo(
    val noteId: String,
    val deviceId: String,
    val recordingStatus: String,
    val startDate: String,
    val recordingDuration: Long
)
