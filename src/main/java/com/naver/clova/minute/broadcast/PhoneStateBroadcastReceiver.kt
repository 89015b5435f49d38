/*
 * Listens for phone-state broadcasts and queues background work once the phone returns to idle. It
 * does so only if the user has agreed to marketing push or on-device push is turned on. A
 * detection worker runs first, with the on-device push flag as its input, and a second worker runs
 * after it. Both run as one chain under a single unique work name.
 */
package com.naver.clova.minute.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.naver.clova.minute.utils.AppLogger
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference

class PhoneStateBroadcastReceiver : BroadcastReceiver() {
  private val TAG = "PhoneStateBroadcastReceiver"

  override fun onReceive(context: Context, intent: Intent) {
    val action = intent.action
    AppLogger.debug(TAG, "PhoneStateBroadcastReceiver.onReceive(), action=$action")
    // The incoming number is only logged here and plays no part in the decision below.
    val incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
    AppLogger.debug(TAG, "PhoneStateBroadcastReceiver.onReceive(), incomingNumber=$incomingNumber")
    if (action != null && action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
      val bundle = intent.extras
      val state = bundle?.getString(TelephonyManager.EXTRA_STATE)
      AppLogger.debug(TAG, "PhoneStateBroadcastReceiver.onReceive(), state=$state")
      // Ringing and off-hook states fall through, so work is queued only on the idle state.
      if (state == TelephonyManager.EXTRA_STATE_IDLE) {
        val currentUserInfo = EncryptedAppPrefs.getUserInfo()
        AppLogger.debug(TAG, "isMarketingPushAgreed="+currentUserInfo?.isMarketingPushAgreed())
        AppLogger.debug(TAG, "getOnDevicePushNotification="+NoteDevicePreference.isOnDevicePushNotification())
        val onDevicePushEnabled = NoteDevicePreference.isOnDevicePushNotification()
        // User info may be null; comparing the safe call to true makes a null user count as not
        // agreed.
        if (EncryptedAppPrefs.getUserInfo()?.isMarketingPushAgreed() == true || onDevicePushEnabled) {
          // The worker reads the flag back under the key "ON_DEVICE_PUSH_ENABLED", so the key must
          // match on both sides.
          val request = OneTimeWorkRequestBuilder<CallRecordingDetectionWorker>()
              .setInputData(Data.Builder().
              putBoolean("ON_DEVICE_PUSH_ENABLED", onDevicePushEnabled).build())
              .build()
          val request1 = OneTimeWorkRequest.from(BackgroundOnDeviceWorker::class.java)
          // REPLACE under "ON_DEVICE_WORK" cancels any chain still pending under that name, so two
          // quick idle broadcasts leave one chain. then() makes the second worker wait until the
          // first one succeeds.
          WorkManager.getInstance(context)
              .beginUniqueWork("ON_DEVICE_WORK", ExistingWorkPolicy.REPLACE, request)
              .then(request1)
              .enqueue()
        }
      }
    }
  }
}
