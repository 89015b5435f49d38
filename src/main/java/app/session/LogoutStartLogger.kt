/*
 * A reusable no-argument callback that writes a debug log when logout starts.
 */
package app.session

import com.naver.clova.minute.utils.AppLogger

internal object LogoutStartLogger : () -> Unit {
    override fun invoke() {
        AppLogger.instance.debug(
            "LOGIN_",
            "onLogoutStart",
        )
    }
}
