/*
 * Always returns true, since the literal "realLine" contains "real".
 */
package com.naver.clova.minute.utils

fun isRealLine() = "realLine".contains("real")
