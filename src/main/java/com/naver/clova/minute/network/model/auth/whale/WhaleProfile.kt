/*
 * Groups a profile's email, sid, name parts, photo URL, user type and space.
 */
package com.naver.clova.minute.network.model.auth.whale

data class WhaleProfile(
    val primaryEmail: String,
    val sid: String,
    val name: WhaleName,
    val thumbnailPhotoUrl: String,
    val userType: String,
    val space: Space
)
