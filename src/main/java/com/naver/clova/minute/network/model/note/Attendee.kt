/*
 * Serializable attendee record whose type string is compared against the role constants kept in
 * the companion object.
 */
package com.naver.clova.minute.network.model.note

import java.io.Serializable

data class Attendee(
    var attendeeId: String = "",
    var attendeeName: String,
    var attendeeProfile: String = "",
    var type: String = ""
): Serializable {
    /**
     * True only when type exactly equals "MASTER", so the empty default type is not master.
     */
    fun isMaster() = master == this.type

    companion object {
        const val master = "MASTER" // 마스터 계정
        const val attendee = "ATTENDEE" // 참석자 계정
        const val stt = "STT" // 음성 추출 계정
    }
}
