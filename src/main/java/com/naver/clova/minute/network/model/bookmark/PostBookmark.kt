/*
 * Holds one user's bookmark time strings for a note, with creation and update dates.
 */
package com.naver.clova.minute.network.model.bookmark

import java.util.Date

data class PostBookmark (
    val userId: String,
    val noteId: String,
    val createdDate: Date,
    val updatedDate: Date,
    val bookmarkTimeList: List<String>
)
