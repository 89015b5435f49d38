/*
 * Decides whether a background upload can go ahead. With a saved session, it registers the upload
 * callback unless a recording or upload is already running. Without a session, a Line login goes
 * through checkLoginAndUpload. Any other login type stops the foreground service.
 */
package com.naver.clova.minute.network

import app.config.BaseApplication
import app.healthcheck.BaseBackgroundFileUploadService
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.utils.AppLogger

class BackgroundFileUploadService : BaseBackgroundFileUploadService() {

    override fun prepareUpload() {
        val minuteSession = EncryptedAppPrefs.getMinuteSession()
        AppLogger.debug(logTag, "checkLogin(), session=$minuteSession")

        minuteSession?.run {
            if (isRunningRecordOrUpload()) return
            registerUploadCallback()
        } ?: run {
            val loginType = EncryptedAppPrefs.getLoginType()
            AppLogger.debug(logTag, "checkLoginType(), getLoginType=$loginType")
            when (loginType) {
                is NoteLoginType.Line -> {
                    checkLoginAndUpload()
                }
                else -> {
                    stopForeground(true)
                    stopSelf()
                }
            }
        }
    }

    private fun checkLoginAndUpload() {
        if (isRunningRecordOrUpload()) return

        // When no activity is current, getMinuteSession is called instead of registering the
        // callback directly.
        if (BaseApplication.getInstance().currentActivity == null) {
            getMinuteSession()
        } else {
            registerUploadCallback()
        }
    }
}
