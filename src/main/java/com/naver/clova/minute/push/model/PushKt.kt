@file:JvmName("PushKt")

package com.naver.clova.minute.push.model

/**
 * Fixed notification ids counted down from Int.MAX_VALUE. Their offsets are distinct, so the seven
 * ids differ from one another.
 */
val NOTIFICATION_ID_CALL_ONDEVICE = Int.MAX_VALUE - 7
val NOTIFICATION_ID_MARKETING = Int.MAX_VALUE - 6
val NOTIFICATION_ID_MEDIA_PLAYER = Int.MAX_VALUE - 5
val NOTIFICATION_ID_UPLOADING = Int.MAX_VALUE - 4
val NOTIFICATION_ID_UPLOADING_ERROR = Int.MAX_VALUE - 8
val NOTIFICATION_ID_RECORD_5_MIN_LEFT = Int.MAX_VALUE - 3
val NOTIFICATION_ID_RECORD = Int.MAX_VALUE - 2
