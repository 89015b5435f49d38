/*
 * Serializable master record in which every field defaults to an empty string.
 */
package com.naver.clova.minute.network.model.note

import java.io.Serializable

data class Master(
    var masterId: String = "",
    var masterName: String = "",
    var profile: String = "",
): Serializable
