/*
 * Nests recording and uploading details under a user status string and date.
 */
package com.naver.clova.minute.network.model.status

data class UserStatusInfo (
    val updatedDate: String,
    val userStatus: String,
    val recordingInfo: RecordingInfo,
    val uploadingInfo: UploadingInfo
)
