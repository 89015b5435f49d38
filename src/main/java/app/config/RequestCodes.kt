/*
 * Hands out request codes: four fixed values for permission and notice PendingIntents, and a
 * shared counter for one-off ones.
 */
package app.config

import java.util.concurrent.atomic.AtomicInteger

/**
 * Request codes of permission requests and PendingIntents. The fixed codes make a new notice of
 * the same kind replace the previous one's PendingIntent; nextRequestCode() gives a new code each
 * call, so those PendingIntents stay apart.
 */
object RequestCodes {

    private const val PERMISSION_REQUEST_CODE = 100
    private const val RECORD_TIME_REMINDER_CODE = 200
    private const val UPLOADING_ERROR_CODE = 201
    private const val UPLOADING_CODE = 202

    private val counter = AtomicInteger(1000)

    fun getPermissionRequestCode(): Int = PERMISSION_REQUEST_CODE

    fun recordTimeReminderCode(): Int = RECORD_TIME_REMINDER_CODE

    fun uploadingErrorCode(): Int = UPLOADING_ERROR_CODE

    fun code(): Int = UPLOADING_CODE

    /**
     * AtomicInteger gives concurrent callers distinct codes. The counter starts at 1000, so the
     * first call returns 1001 and the next 1002, all above the fixed codes 100 to 202.
     */
    fun nextRequestCode(): Int = counter.incrementAndGet()
}
