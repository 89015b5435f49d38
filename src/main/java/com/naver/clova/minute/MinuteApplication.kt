/*
 * Builds the app's user-agent string from the package version name, OS release, device model,
 * package name and device UUID, and leaves initReal with no work to do.
 */
package com.naver.clova.minute

import android.os.Build
import app.config.BaseApplication

class MinuteApplication : BaseApplication() {

    override fun buildUserAgent() = buildString {
        append("Acme/Recorder/")
        append(packageManager.getPackageInfo(packageName, 0).versionName)
        append(" (Android OS ${Build.VERSION.RELEASE};")
        append("${Build.MODEL};")
        append("pkg=$packageName;")
        append("deviceId=${getDeviceUuid()}")
        append(")")
    }

    override fun initReal() { // do nothing
    }
}
