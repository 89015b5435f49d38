/*
 * Groups the share data for a note: dates, URLs, password and fail count, and a list of
 * ConnectionHistory entries.
 */
package com.naver.clova.minute.network.model.share

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * Java serialization works here only because ArrayList, Date and ConnectionHistory are
 * serializable; adding a field of a non-serializable type would make writing an instance fail.
 */
data class ElsaRex(
    val connectionHistory: ArrayList<ConnectionHistory>,
    val createdDate: Date,
    val expirationDate: Date,
    val expirationReason: String,
    val extension: Int,
    val noteId: String,
    val password: String,
    val pwFailCount: Int,
    val sharedId: String,
    val updatedDate: Date,
    val urlOriginal: String,
    val urlKey: String,
    val urlShort: String,
    val userId: String,
    val sharedKey: String,
    val urlSelected: String
) : Serializable {
    companion object {
        /**
         * The enum sits inside the companion, so it is referenced as ElsaRex.Companion.UrlSelect.
         */
        enum class UrlSelect {
            ORIGINAL,
            KEY
        }
    }
}
