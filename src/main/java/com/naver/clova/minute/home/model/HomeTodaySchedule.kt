/*
 * Pairs a schedule title with its time, which is held as a string rather than a Date.
 */
package com.naver.clova.minute.home.model

data class HomeTodaySchedule(
    val title: String,
    val scheduleTime: String
)
