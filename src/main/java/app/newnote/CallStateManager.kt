/*
 * Watches the device call state and keeps a busy flag that describes the current call. On Android
 * S and later it registers a TelephonyCallback, and on older versions a PhoneStateListener; both
 * paths run the same state logic. On any non-idle state, busyChecker decides the flag and fallback
 * receives the state. When the state returns to idle, onIdle gets the flag and the flag is
 * cleared. startListening must run before stopListening, which unregisters whatever it stored.
 */
package app.newnote

import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils

@Suppress("DEPRECATION")
class CallStateManager(val onIdle: ((Boolean) -> Unit)?, val fallback: ((Int) -> Unit)?, val busyChecker:((Int) -> Boolean)) {

    private var busy = false
    /**
     * Typed Any so that either listener kind fits in one field; stopListening casts it back
     * according to the same version check.
     */
    private var callback: Any? = null

    var isBusy: Boolean
        get() = busy
        set(value) {
            busy = value
        }

    fun startListening(context: Context) {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return
        if (AppVersionUtils.isAndroidSOrLater()) {
            @RequiresApi(Build.VERSION_CODES.S)
            class TelephonyStateCallback : TelephonyCallback(), TelephonyCallback.CallStateListener {
                override fun onCallStateChanged(state: Int) {
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        AppLogger.debug("<TelephonyCallbackManager>", "hang up the phone.")
                        // The flag is handed over before it is reset. For example, if busyChecker
                        // returned true for CALL_STATE_OFFHOOK, the following idle invokes
                        // onIdle(true).
                        onIdle?.invoke(isBusy)
                        busy = false
                    } else {
                        busy = busyChecker(state)
                        fallback?.invoke(state)
                    }
                }
            }

            val callback = TelephonyStateCallback()
            try {
                // A registration failure is only logged, and the callback is still stored below.
                tm.registerTelephonyCallback(context.mainExecutor, callback)
            } catch (ignore: Exception) {
                AppLogger.debug("<TelephonyCallbackManager>", "registerTelephonyCallback occurred exception")
            }
            this.callback = callback
        } else {
            val listener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                    super.onCallStateChanged(state, phoneNumber)
                    // Same idle and non-idle handling as the TelephonyCallback path above.
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        AppLogger.debug("<TelephonyCallbackManager>", "hang up the phone.")
                        onIdle?.invoke(isBusy)
                        busy = false
                    } else {
                        busy = busyChecker(state)
                        fallback?.invoke(state)
                    }
                }
            }

            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
            this.callback = listener
        }
    }

    fun stopListening(context: Context) {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return
        if (AppVersionUtils.isAndroidSOrLater()) {
            (callback as? TelephonyCallback)?.let {
                tm.unregisterTelephonyCallback(it)
            }
        } else {
            (callback as? PhoneStateListener)?.let {
                tm.listen(it, PhoneStateListener.LISTEN_NONE)
            }
        }
        // Cleared so that a later startListening begins in the not-busy state.
        busy = false
        callback = null
    }

    companion object
}
