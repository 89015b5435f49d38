/*
 * Holds one app-wide FirebaseAnalytics instance that only init and clear can change. init enables
 * collection and stores it, and clear drops it, so readers get null before init and after clear.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseTracker {
    var firebaseAnalytics: FirebaseAnalytics? = null
        private set

    fun init(firebaseAnalytics: FirebaseAnalytics) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        this.firebaseAnalytics = firebaseAnalytics
    }

    fun clear() {
        firebaseAnalytics = null
    }
}
