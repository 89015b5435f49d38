/*
 * Ends a user session. logout stops the recording, uploading and media-player services whose
 * notifications are showing. For one login type it first signs out through the LINE SDK; otherwise
 * it goes straight to wiping local state (notes, banners, health-check ping, both preference
 * stores, the API client) and then runs the caller's callback. logoutAndFinish adds a relaunch of
 * LoginActivity with the error type and URI, then finishes the activity's affinity. isLoggedIn
 * counts a session only when both the stored session and the user info exist.
 */
package app.session

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.BaseApplication
import app.database.BannerRepository
import app.database.NoteRepository
import app.healthcheck.ApiClient
import app.healthcheck.HealthCheckManager
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.audio.AudioService
import com.naver.clova.minute.login.LoginActivity
import com.naver.clova.minute.login.BaseLoginActivity
import com.naver.clova.minute.network.FileUploadService
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.note.player.MediaPlayerService
import com.naver.clova.minute.push.model.NOTIFICATION_ID_MEDIA_PLAYER
import com.naver.clova.minute.push.model.NOTIFICATION_ID_RECORD
import com.naver.clova.minute.push.model.NOTIFICATION_ID_UPLOADING
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger

/**
 * Wipes all data tied to the signed-in user. It runs only after a successful SDK sign-out, or
 * directly when no SDK sign-out is needed.
 */
private fun clearLocalState() {
    BaseApplication.getInstance().lastLogoutAction = null
    NoteRepository(BaseApplication.getInstance().applicationContext).clearAll()
    BannerRepository(BaseApplication.getInstance().applicationContext).clearAll()
    HealthCheckManager.getInstance().clearPing()
    AppPrefs.clear()
    EncryptedAppPrefs.getPrefs().clear()
    noOp()
    ApiClient.clearInstance()
}

fun isLoggedIn(): Boolean {
    return EncryptedAppPrefs.minuteSession != null && EncryptedAppPrefs.userInfo != null
}

fun logout(
    activity: Activity,
    reason: String? = null,
    doAfterLogout: () -> Unit,
) {
    AppLogger.instance.debug("Login_", "logout::loginType=${EncryptedAppPrefs.loginType}, reason=$reason")
    val app = BaseApplication.getInstance()
    // Set at the start and cleared again only when the SDK sign-out fails; a successful logout
    // leaves it true.
    app.isLogoutRequested = true
    BaseApplication.getInstance().currentScreen = null

    // "notification" is the value of Context.NOTIFICATION_SERVICE.
    val notificationManager = activity.getSystemService("notification") as NotificationManager

    // Each service is contacted only if its notification is active, so an idle service is not
    // started just to be stopped. Recording and uploading get a force-stop action, and the media
    // player gets a plain stopService.
    if (notificationManager.activeNotifications.any { it.id == NOTIFICATION_ID_RECORD }) {
        val intent = Intent(activity, AudioService::class.java)
        intent.action = "force_stop_as_logout"
        activity.startService(intent)
    }

    if (notificationManager.activeNotifications.any { it.id == NOTIFICATION_ID_UPLOADING }) {
        val intent = Intent(activity, FileUploadService::class.java)
        intent.action = "FORCE_STOP_UPLOADING"
        activity.startService(intent)
    }

    if (notificationManager.activeNotifications.any { it.id == NOTIFICATION_ID_MEDIA_PLAYER }) {
        val intent = Intent(activity, MediaPlayerService::class.java)
        activity.stopService(intent)
    }

    // This branch waits for the SDK. On success, local state is wiped and doAfterLogout runs on
    // the coroutine's background thread. On failure, the flag is reset, the error is logged, a
    // toast is shown, and doAfterLogout never runs.
    when (EncryptedAppPrefs.loginType) {
        is NoteLoginType.Naver -> {
            logoutWithLine(activity, LogoutStartLogger, {
                clearLocalState()
                doAfterLogout()
            }, {
                NeloLogger.error("Login_", "logout failed.")
                AppLogger.instance.error("Login_", "Error on logout method logout")
                BaseApplication.getInstance().isLogoutRequested = false
                ClovaToast(activity).setMessageRes(R.string.logout_error).show()
            })
        }

        else -> {
            // Every other login type skips the SDK and finishes synchronously on the caller's
            // thread.
            clearLocalState()
            doAfterLogout()
        }
    }
}

/**
 * Sent through LocalBroadcastManager, so only receivers in this app process get it; the intent
 * carries only the action.
 */
fun broadcastAction(action: String) {
    val intent = Intent()
    intent.action = action
    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent)
}

/**
 * Tells the login screen to skip its splash, and passes it errorType (possibly null) plus uri as
 * the intent data.
 */
private fun launchLoginActivity(
    activity: Activity,
    errorType: SessionErrorType?,
    uri: Uri?,
) {
    val intent = Intent(activity, LoginActivity::class.java)
    intent.data = uri
    intent.putExtra(BaseLoginActivity.EXTRA_HIDE_SPLASH, true)
    intent.putExtra(BaseLoginActivity.EXTRA_LOGOUT_ACTION, errorType)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    activity.startActivity(intent)
}

fun logoutAndFinish(
    activity: Activity,
    errorType: SessionErrorType? = null,
    uri: Uri? = null,
) {
    // The login screen is launched before finishAffinity, which then closes this activity and
    // those below it in the task that share its affinity.
    logout(activity) {
        launchLoginActivity(activity, errorType, uri)
        try {
            ActivityCompat.finishAffinity(activity)
        } catch (e: Exception) {
            AppLogger.instance.errorWithThrowable(
                "Login_",
                "logout finishAffinity()",
                e,
            )
        }
    }
}

/**
 * The logout functions above under the object the app calls them through. Every way back to the
 * login screen (startLogin, moveToLogin, logout with an error type) logs out first, because the
 * login screen goes straight on to the main screen while a session is stored.
 */
object LogoutManager {
    fun broadcastAction(action: String) = app.session.broadcastAction(action)

    fun isLoggedIn(): Boolean = app.session.isLoggedIn()

    fun logout(activity: Activity, reason: String? = null, doAfterLogout: () -> Unit) =
        app.session.logout(activity, reason, doAfterLogout)

    /**
     * Unlike the overload above, this one also relaunches login and finishes the activity.
     */
    fun logout(activity: Activity, errorType: SessionErrorType?, uri: Uri?) =
        logoutAndFinish(activity, errorType, uri)

    fun logoutAndFinish(activity: Activity, errorType: SessionErrorType? = null, uri: Uri? = null) =
        app.session.logoutAndFinish(activity, errorType, uri)

    fun startLogin(activity: Activity, loginData: Uri? = null) =
        logoutAndFinish(activity, null, loginData)

    fun moveToLogin(activity: Activity, errorType: SessionErrorType? = null, uri: Uri? = null) =
        logoutAndFinish(activity, errorType, uri)
}
