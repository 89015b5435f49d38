/*
 * Sends analytics events to Firebase Analytics. initAnalytics hands a FirebaseAnalytics instance
 * to FirebaseTracker, destroyAnalytics clears it, and sendLog and trackEvent log an EventData's
 * name and params through it.
 */
package app.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.naver.clova.minute.utils.AppLogger

object AnalyticsTracker {
    @JvmStatic
    fun destroyAnalytics() {
        AppLogger.instance.debug("Usertracker", "destroy FA")
        FirebaseTracker.clear()
    }

    @JvmStatic
    fun initAnalytics(context: Context) {
        AppLogger.instance.debug("Usertracker", "init FA")
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        FirebaseTracker.init(firebaseAnalytics)
    }

    @JvmStatic
    fun sendLog(analyticsLog: EventData) {
        AppLogger.instance.debug("Usertracker", "send Firebase Log : ${analyticsLog.eventName}, ${analyticsLog.params}")
        // When FirebaseTracker holds no instance, the safe call skips sending, so the event only
        // reaches the debug log.
        FirebaseTracker.firebaseAnalytics?.logEvent(analyticsLog.eventName, analyticsLog.params)
    }

    @JvmStatic
    fun trackEvent(analyticsLog: EventData) {
        sendLog(analyticsLog)
    }
}
