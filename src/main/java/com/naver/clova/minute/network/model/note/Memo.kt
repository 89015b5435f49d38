/*
 * Serializable memo in which createdDate defaults to construction time, start to 0, and
 * updatedDate is a plain string.
 */
package com.naver.clova.minute.network.model.note

import java.io.Serializable
import java.util.Date

data class Memo(
    var createdDate: Date = Date(),
    var memoId: String = "",
    var start: Long = 0,
    var text: String = "",
    var updatedDate: String = ""
):Serializable
