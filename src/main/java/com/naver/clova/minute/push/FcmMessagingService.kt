/*
 * Receives Firebase Cloud Messaging messages and token changes. For a message, it returns early
 * unless a stored user id is present; otherwise it builds a Push from the message data, shows a
 * notification through PushNotifications, and posts work to the main thread. That work refreshes
 * the current fragment when the foreground activity is a started MainActivity. A nonblank new
 * token is saved to EncryptedAppPrefs first, and only then is the argument-less
 * PushNotifications.registerPushToken called.
 */
package com.naver.clova.minute.push

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.config.BaseApplication
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.push.model.Push
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import app.prefs.EncryptedAppPrefs
import push.PushNotifications
import com.naver.clova.minute.utils.StringUtils

class FcmMessagingService : FirebaseMessagingService() {
    private val logTag = "FCMService_"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            // 로그인하지 않은 경우 처리하지 않음.
            if (StringUtils.isBlank(EncryptedAppPrefs.getUserInfo()?.userId)) {
                NeloLogger.debug("PushMessage", "FcmMessagingService, user is not logged in. msg=${remoteMessage.data}")
                return
            }

            val push = Push(remoteMessage.data)
            AppLogger.debug(logTag, "push=${push}, data=${remoteMessage.data}")
            NeloLogger.debug("PushMessage", "FcmMessagingService, message=${remoteMessage.data}")

            PushNotifications.showNotification(this, push)

            // The activity is read here on the service's thread, and the refresh is posted to the
            // main looper because UI calls must run there.
            val currentActivity = BaseApplication.instance.currentActivity
            Handler(Looper.getMainLooper()).post {
                showPendingPopup(currentActivity)
            }
        } catch (e: Exception) {
            AppLogger.error(logTag, "onMessageReceived: error message=${e.message}")
        }
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        AppLogger.debug("PushUtils_", "onNewToken >> newToken=${newToken}, ${EncryptedAppPrefs.getFcmPushToken()}")
        // Only a nonblank token is stored and registered; a blank one is just logged.
        if (!StringUtils.isBlank(newToken)) {
            AppLogger.debug("PushUtils_", "onNewToken >> token will be registered.")
            EncryptedAppPrefs.setFcmPushToken(newToken)
            NeloLogger.debug("PushToken", "FcmMessagingService, fcm token will be registered. token=${newToken}")
            PushNotifications.registerPushToken()
        } else {
            NeloLogger.debug("PushToken", "FcmMessagingService, fcm token already registered. token=${newToken}, lastToken=${EncryptedAppPrefs.getFcmPushToken()}")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Does nothing for null, for any other activity type, or for a MainActivity that is not
         * started.
         */
        private fun showPendingPopup(activity: Activity?) {
            if (activity is MainActivity && activity.isStarted()) {
                activity.refreshCurrentFragment()
            }
        }
    }
}
