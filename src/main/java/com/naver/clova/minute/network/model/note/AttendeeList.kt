/*
 * Holds two Attendee lists, one for failures, and an update date string that defaults to empty.
 */
package com.naver.clova.minute.network.model.note

data class AttendeeList(
    val attendeeList: List<Attendee>,
    val failedAttendeeList: List<Attendee>,
    val userUpdatedDate: String = ""
)
