/*
 * Holds five reassignable string fields about a note; because they are var, equals and hashCode
 * change whenever a field is reassigned.
 */
package com.naver.clova.minute.network.model.share

data class ElsaRexType constructor(
    var noteId: String,
    var noteType: String,
    var sharedId: String,
    var expirationReason: String,
    var sharedData: String
) {
    companion object {
        /**
         * Nested in the companion, so referenced as ElsaRexType.Companion.NoteType.
         */
        enum class NoteType {
            SHARED, RECEIVED, NONE
        }
    }
}
