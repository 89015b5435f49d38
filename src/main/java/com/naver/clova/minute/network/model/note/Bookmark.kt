/*
 * Serializable bookmark keyed by bookmarkId, with created and updated times held as Date values.
 */
package com.naver.clova.minute.network.model.note

import java.io.Serializable
import java.util.Date

data class Bookmark(
    var bookmarkId: String,
    var createdDate: Date,
    var updatedDate: Date
) : Serializable
