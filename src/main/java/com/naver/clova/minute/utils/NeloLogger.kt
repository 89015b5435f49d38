/*
 * Thin static facade over the NeloLog library. init must run first: it registers the HTTPS
 * collector endpoint under "_store" and fixes crash mode, log source, log type, send mode and a
 * constant phase field. setUserId and setDeviceId then attach per-user custom fields. Every other
 * logging call ends in info or error, which append a timestamp and build metadata to the message
 * and, unless a location is given, attach the current thread's stack trace.
 */
package com.naver.clova.minute.utils

import android.app.Application
import app.prefs.EncryptedAppPrefs
import com.navercorp.nelo2.android.CrashReportMode
import com.navercorp.nelo2.android.HTTPSFactory
import com.navercorp.nelo2.android.NeloLog
import com.navercorp.nelo2.android.NeloSendMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NeloLogger {
    private const val TAG = "NeloHelper"
    private const val LOG_SOURCE = "Nelo2-logsource-with-annotation2"
    private const val LOG_TYPE = "Nelo2-logtype-annotation2"
    private const val PHASE_KEY = "phase"

    /**
     * Any exception during setup is logged through AppLogger and swallowed, so the settings after
     * the failing call are left unapplied.
     */
    @JvmStatic
    fun init(application: Application, collectorUrl: String, projectName: String) {
        try {
            NeloLog.init(
                application,
                "https://$collectorUrl/_store",
                HTTPSFactory(),
                projectName,
                "1.9.7"
            )
            NeloLog.setCrashMode(CrashReportMode.SLIENT)
            NeloLog.setLogSource(LOG_SOURCE)
            NeloLog.setLogType(LOG_TYPE)
            NeloLog.setNeloSendMode(NeloSendMode.ALL)
            NeloLog.putCustomMessage(PHASE_KEY, "realLine")
        } catch (e: Exception) {
            AppLogger.warn(TAG, e)
        }
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        // A null id becomes "", which is not an email and is sent as the user id unchanged; an
        // email is cut to the part before its first '@'.
        val id = userId.orEmpty()
        var result = id
        if (id.isEmail()) {
            result = id.takeWhile { it != '@' }
        }
        NeloLog.setUserID(result)
        EncryptedAppPrefs.loginType?.let {
            NeloLog.putCustomMessage("LoginType", it.domain)
        }
    }

    @JvmStatic
    fun setDeviceId(deviceId: String?) {
        NeloLog.putCustomMessage("DeviceID", deviceId.orEmpty())
    }

    @JvmStatic
    fun error(errorCode: String, message: String, location: String = stackTraceText()) {
        NeloLog.error(errorCode, appendMetadata(message), location)
    }

    @JvmStatic
    fun info(errorCode: String, message: String, location: String = stackTraceText()) {
        NeloLog.info(errorCode, appendMetadata(message), location)
    }

    /**
     * These aliases pass the tag as the error code to info, so the stack-trace default is computed
     * for each call.
     */
    @JvmStatic
    fun d(tag: String, message: String) = info(tag, message)

    @JvmStatic
    fun debug(tag: String, message: String) = info(tag, message)

    @JvmStatic
    fun log(tag: String, message: String) = info(tag, message)

    @JvmStatic
    fun logDebug(tag: String, message: String) = info(tag, message)

    @JvmStatic
    fun report(tag: String, message: String) = info(tag, message)

    @JvmStatic
    fun infoWithThrowable(tag: String, message: String) = info(tag, message)

    /**
     * These aliases all log at error level.
     */
    @JvmStatic
    fun e(tag: String, message: String) = error(tag, message)

    @JvmStatic
    fun warn(tag: String, message: String) = error(tag, message)

    @JvmStatic
    fun logError(tag: String, message: String) = error(tag, message)

    @JvmStatic
    fun errorWithThrowable(tag: String, message: String) = error(tag, message)

    /**
     * Runs on the calling thread; only the two frame-capturing frames are dropped, so the logger's
     * own frames stay in the trace.
     */
    private fun stackTraceText(): String = StringBuilder().apply {
        for (element in Thread.currentThread().stackTrace) {
            val message = element.toString()
            if (message.contains("dalvik.system.VMStack.getThreadStackTrace") || 
                message.contains("java.lang.Thread.getStackTrace")) continue
            append("at $element\n")
        }
    }.toString()

    /**
     * A fresh formatter per call means no formatter state is shared between threads.
     */
    private fun appendMetadata(message: String): String {
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US).format(Date())
        return "$message;;(timestampStr=$now/buildVersionName=1.9.7/buildVersionCode=9)"
    }
}
