/*
 * Pairs one shared user's masked name with their masked email address.
 */
package com.naver.clova.minute.network.model.share

data class SharedUser (
    val maskedUserName: String,
    val maskedUserEmailAddress: String
) {

}
