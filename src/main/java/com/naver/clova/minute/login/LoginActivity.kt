/*
 * Signs the user in through the LINE Login SDK and passes the resulting tokens to the login view
 * model. Either button checks connectivity, sets hasStarted and termsShown, then launches the SDK
 * intent through a launcher registered in onCreate. The result returns to handleLoginResult; a
 * success carrying both tokens records the LINE login type and asks the view model for a service
 * token, whose accessToken change then starts the session.
 */
package com.naver.clova.minute.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.linecorp.clova.note.R
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationConfig
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.network.model.auth.MinuteAccessToken
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.onClick
import app.ui.widget.ClovaToast
import app.prefs.EncryptedAppPrefs
import session.LoginViewModel
import app.session.LogoutManager

/**
 * Login screen that signs the user in with LINE Login.
 */
class LoginActivity : BaseLoginActivity() {
    /**
     * Assigned in onCreate; before that it is null, so a launch attempted earlier is skipped by
     * the safe call.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    private fun buildAuthConfig(useEmail: Boolean): LineAuthenticationConfig {
        val builder = LineAuthenticationConfig.Builder(LoginMethodPreference.getLineChannelId())
        // On the email path the SDK is told not to hand off to the installed LINE app, so sign-in
        // runs in the SDK's web flow.
        if (useEmail) {
            builder.disableLineAppAuthentication()
        }
        return builder.build()
    }

    private fun buildAuthParams(): LineAuthenticationParams {
        // The OpenID Connect scope is what makes lineIdToken available, and handleLoginIntent
        // rejects a success without it.
        return LineAuthenticationParams.Builder()
            .scopes(listOf(Scope.PROFILE, Scope.OC_EMAIL, Scope.OPENID_CONNECT))
            .build()
    }

    private fun setupClickListeners() {
        binding?.loginButton?.onClick {
            // Offline taps only show a toast and leave both flags untouched; termsShown makes the
            // next proceedLogin call return early.
            if (!NetworkUtils.hasAnyTransport()) {
                ClovaToast(this).setMessageRes(R.string.common_error_networkunstable).show()
                return@onClick
            }
            hasStarted = true
            termsShown = true
            launchLoginIntent()
        }
        binding?.emailLoginButton?.onClick {
            if (!NetworkUtils.hasAnyTransport()) {
                ClovaToast(this).setMessageRes(R.string.common_error_networkunstable).show()
                return@onClick
            }
            hasStarted = true
            termsShown = true
            launchLoginIntent(true)
        }
    }

    private fun launchLoginIntent(useEmail: Boolean = false) {
        NeloLogger.debug("Login_", "login(): useEmail=$useEmail")
        try {
            val intent = LineLoginApi.getLoginIntent(this, buildAuthConfig(useEmail), buildAuthParams())
            loginLauncher?.launch(intent)
        } catch (e: Exception) {
            if (!useEmail) {
                launchLoginIntent(useEmail = true)
            }
            AppLogger.instance.errorWithThrowable(TAG, "Error on login", e)
        }
    }

    private fun handleLoginResult(result: ActivityResult?) {
        val data = result?.data
        if (data == null) {
            // No result data: re-enable the login button so the user can try again.
            binding?.loginButton?.isEnabled = true
            return
        }
        handleLoginIntent(data)
    }

    private fun handleLoginIntent(intent: Intent) {
        hasStarted = true
        val result = LineLoginApi.getLoginResultFromIntent(intent)

        val logger = AppLogger.instance
        logger.debug(TAG, "onLineLoginResult code: " + result.responseCode)

        // Cancellation and every failure code fall to the else branch, which only logs: no error
        // state is set and no button is re-enabled.
        when (result.responseCode) {
            LineApiResponseCode.SUCCESS -> {
                logger.debug(TAG, "onLineLoginResult " + result.lineProfile?.toString())
                val lineToken = result.lineCredential?.accessToken?.tokenString
                val idToken = result.lineIdToken?.rawString
                // Both tokens are passed to getMinuteToken; a success missing either is reported
                // as an error.
                if (lineToken.isNullOrEmpty() || idToken.isNullOrEmpty()) {
                    // Line login succeeded but without an access token or id token.
                    viewModel?.state?.value = app.session.LoginViewModel.LoginState.Error
                    return
                }
                // Falls back to a fixed placeholder when the profile has no user id, so the logger
                // always gets a non-null id.
                val userId = result.lineProfile?.userId ?: "CLOVA_UnknownUser"
                NeloLogger.setUserId(userId)
                EncryptedAppPrefs.setLoginType(NoteLoginType.Line())
                viewModel?.loginType = NoteLoginType.Line()
                viewModel?.getMinuteToken(lineToken, idToken)
            }
            else -> {
                // Log the responseCode
                NeloLogger.warn("Login_", "result.responseCode=" + result.responseCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleLoginResult(it)
        }
        viewModel?.accessToken?.observe(this) { onAccessTokenChanged(it) }
        setupClickListeners()
    }

    override fun proceedLogin() {
        AppLogger.instance.debug(TAG, "checkLogin()")
        // After a button tap, the first proceedLogin only clears termsShown and returns; later
        // calls reach the logged-in check.
        if (termsShown) {
            termsShown = false
            return
        } else {
            if (LogoutManager.isLoggedIn()) {
                navigateToMain()
                return
            } else {
                // Not logged in: assumes LINE as the login type, swaps the login buttons for the
                // splash layout and checks for a stored service token.
                EncryptedAppPrefs.setLoginType(NoteLoginType.Line())
                viewModel?.loginType = NoteLoginType.Line()
                binding?.splashLayout?.visibility = View.VISIBLE
                binding?.loginGroup?.visibility = View.GONE
                checkMinuteToken()
            }
        }
    }

    override fun resetSession(is_reset: Boolean) {
        super.resetSession(is_reset)
        // Both buttons stay disabled while is_reset is true and are re-enabled when it is false.
        binding?.loginButton?.isEnabled = !is_reset
        binding?.emailLoginButton?.isEnabled = !is_reset
    }

    private fun onAccessTokenChanged(token: MinuteAccessToken?) {
        // The token value is ignored; every emission, null included, starts a session with token
        // sync and the device model as its name.
        viewModel?.startSession(isNeedSyncToken = true, deviceName = Build.MODEL)
    }

}
