package com.naver.clova.minute.utils

import java.util.Calendar

// Returns 1..4
fun Calendar.quarterOf(): Int = get(Calendar.MONTH) / 3 + 1
