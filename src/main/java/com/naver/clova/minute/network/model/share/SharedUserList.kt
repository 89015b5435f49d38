/*
 * Holds shared users alongside an all-user count kept as its own field.
 */
package com.naver.clova.minute.network.model.share

data class SharedUserList (
    val allUserCount: Int,
    val userList: ArrayList<SharedUser>
) {

}
