/*
 * Holds the regex string list nested in CallResponse's nullable androidCall field.
 */
package com.naver.clova.minute.network.model.config

import java.util.ArrayList

data class AndroidCall(
    val regex: ArrayList<String>
)
