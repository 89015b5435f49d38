/*
 * Decides where a scheme launch goes when the main screen is requested. For one stored login type,
 * it either replays schemes while several tasks run or asks the view model for a session. Every
 * other type starts the login flow with the launching intent's data.
 */
package com.naver.clova.minute.appscheme

import android.os.Build
import app.prefs.EncryptedAppPrefs
import app.scheme.BaseAppSchemeActivity
import app.session.LogoutManager
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.utils.AppLogger

class AppSchemeActivity : BaseAppSchemeActivity() {
    private fun handleLineLogin() {
        // A launch that arrives while recording or uploading is dropped, with no login or session
        // request.
        if (isRecordingOrUploading()) {
            return
        }

        if (isMultipleTaskRunning()) {
            handleSchemes()
        } else {
            viewModel?.getMinuteSession(
                true,
                true,
                Build.MODEL
            )
        }
    }

    override fun openMainScreen() {
        val loginType = EncryptedAppPrefs.loginType
        AppLogger.debug(logTag, "checkLoginType(), getLoginType=$loginType")
        when (loginType) {
            is NoteLoginType.Line -> {
                handleLineLogin()
            }
            else -> {
                LogoutManager.startLogin(this, loginData = intent.data)
            }
        }
    }
}
