/*
 * Records which note and device an upload concerns, plus its start text.
 */
package com.naver.clova.minute.network.model.status

data class UploadingInfo(
    val noteId: String,
    val deviceId: String,
    val startDate: String
)
