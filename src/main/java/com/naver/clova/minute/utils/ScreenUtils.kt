/*
 * Returns the window width in pixels, computed once and cached in a file-level variable for later
 * calls.
 */
package com.naver.clova.minute.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager

private var width: Int = 0

@Suppress("DEPRECATION")
fun getScreenWidth(activity: Activity): Int {
    // Only a positive width is cached, so a zero result is recomputed next time; later activities
    // get the first cached value.
    if (width > 0) return width

    width = if (AppVersionUtils.isAndroidROrLater()) {
        val windowMetrics = activity.windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets
            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        // Example: bounds 1080 wide with a 126-pixel bar on the right gives 1080 − 0 − 126 = 954.
        windowMetrics.bounds.width() - insets.left - insets.right
    } else {
        val displayMetrics = DisplayMetrics()
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // If the window manager cast fails, the metrics keep their default width of 0.
        displayMetrics.widthPixels
    }
    return width
}
