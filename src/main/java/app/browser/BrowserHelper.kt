/*
 * Opens web links and clears WebView storage. openCustomTab first tries a Custom Tab pinned to one
 * browser package. If that throws ActivityNotFoundException, it goes either straight to the in-app
 * WebView screen or to the default ACTION_VIEW handler, and the in-app screen is the last resort
 * in both paths. fallbackToInAppBrowser logs the failure message before starting that screen.
 * clearWebViewCache walks the app_webview folder with deleteRecursively, and BrowserHelper only
 * forwards to these top-level functions.
 */
package app.browser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R
import com.naver.clova.minute.browser.InAppBrowserActivity
import com.naver.clova.minute.utils.NeloLogger
import java.io.File
import java.io.IOException

fun clearWebViewCache(activity: Activity) {
    // Any exception ends the clearing and is only logged, so some files may already be gone. This
    // includes the NullPointerException thrown when filesDir has no parent and an IOException from
    // a failed delete.
    try {
        // 所有webview页面的文件夹。
        val webviewDir = File((activity.filesDir.parent ?: throw NullPointerException()) + "/app_webview")
        if (webviewDir.isDirectory) {
            // Only the folder's contents are removed; the app_webview directory itself is kept.
            deleteRecursively(webviewDir)
        }
    } catch (e: Exception) {
        Log.e("WebView_", "Failed to clear WebView caches: $e")
    }
}

private fun deleteRecursively(dirOrFile: File) {
    // 判断是不是文件夹。
    val listFiles = dirOrFile.listFiles() ?: throw IOException("not a readable directory: $dirOrFile")
    for (child in listFiles) {
        // Children are deleted depth-first, so a subfolder is emptied before its own delete call,
        // which fails on a non-empty directory.
        if (child.isDirectory) {
            deleteRecursively(child)
        }
        // 非文件夹，或者空文件夹删除。
        if (!child.delete()) {
            throw IOException("failed to delete file: $child")
        }
    }
}

fun openCustomTab(context: Context?, url: String, useInAppFallback: Boolean = true) {
    // A null context makes the call do nothing.
    val _context = context ?: return
    val uri = Uri.parse(url)
    try {
        val customTabsIntent = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setToolbarColor(ContextCompat.getColor(_context, R.color.colorPrimary))
                .build()
        // Pinning the package makes launchUrl throw ActivityNotFoundException when that browser is
        // missing, which triggers the fallbacks below.
        customTabsIntent.intent.setPackage("com.android.chrome")
        customTabsIntent.launchUrl(_context, uri)
    } catch (e: ActivityNotFoundException) {
        if (useInAppFallback) {
            // 使用应用内 webview
            fallbackToInAppBrowser(_context, url, e.message)
        } else {
            // 选择用户的默认浏览器
            try {
                _context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                fallbackToInAppBrowser(_context, url, e.message)
            }
        }
    }
}

private fun fallbackToInAppBrowser(_context: Context, url: String, message: String?) {
    NeloLogger.log("openCustomTab", "error ActivityNotFoundException code=$message")
    InAppBrowserActivity.start(_context, url)
}

/** Call form used by the screens: BrowserHelper.openCustomTab / BrowserHelper.clearWebViewCache. */
object BrowserHelper {
    fun openCustomTab(context: Context?, url: String, useInAppFallback: Boolean = true) =
        app.browser.openCustomTab(context, url, useInAppFallback)

    fun clearWebViewCache(activity: Activity) = app.browser.clearWebViewCache(activity)
}
