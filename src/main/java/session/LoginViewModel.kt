/*
 * Gives the login screens a concrete view model over the shared login flow. It exposes the
 * inherited tag and invite-code flag, and maps the screens' flags onto getMinuteSession. The
 * top-level resetLoginState stops the health-check ping and drops the cached API client.
 */
package session

import app.healthcheck.ApiClient
import app.healthcheck.HealthCheckManager

/**
 * The login screens' view model. ViewModelProvider needs a concrete class; the flow itself lives
 * in app.session.LoginViewModel.
 */
class LoginViewModel : app.session.LoginViewModel() {

    val TAG: String
        get() = tag

    fun hasInviteCode(): Boolean = hasInviteCode

    /**
     * Called once the minute token is stored: creates the session, which moves the state on to
     * Complete, or to the terms agreement for a new user.
     */
    fun startSession(isNeedSyncToken: Boolean, deviceName: String) =
        getMinuteSession(implicitExecution = !isNeedSyncToken, initSession = true, deviceName = deviceName)

    /**
     * The caller passes the implicit flag directly, and forceConnect becomes ignoreSessionLimit.
     * initSession is always true.
     */
    fun getMinuteSession(isAutoLogin: Boolean, deviceName: String, forceConnect: Boolean) =
        getMinuteSession(implicitExecution = isAutoLogin, initSession = true, deviceName = deviceName, ignoreSessionLimit = forceConnect)
}

/**
 * Drops the API state of the previous login after its tokens are cleared: the ping stops and the
 * next ApiClient.getInstance() builds a fresh client.
 */
fun resetLoginState() {
    // The ping is stopped before the client is cleared, so no ping keeps running on the client
    // being discarded.
    HealthCheckManager.clearPing()
    ApiClient.clearInstance()
}
