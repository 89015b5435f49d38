package http2

import java.io.IOException

/**
 * Keeps the reset code for callers; the message includes it as well.
 */
class StreamResetException(@JvmField val errorCode: NotificationChannel2) : IOException("stream was reset: $errorCode")
