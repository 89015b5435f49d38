/*
 * URL checks for the browser code. shouldOpenInApp decides whether a link stays in the app, using
 * containsPackageIntent and the isTrustedHost host list. UrlUtils exposes isTrustedHost as a plain
 * function.
 */
package app.browser

import android.net.Uri
import java.util.Locale
import java.util.regex.Pattern

// 内部页面跳转。防止第三方页面跳转。
fun shouldOpenInApp(uri: Uri, packageName: String?): Boolean {
    // Only the lineclovanote scheme, or http(s) on the listed hosts, can return true. Every other
    // scheme returns false.
    var shouldOpenInApp = false
    if (uri.scheme == "lineclovanote") {
        shouldOpenInApp = true
    } else if (uri.scheme == "https" || uri.scheme == "http") {
        shouldOpenInApp = true
        val url = uri.toString()
        if (containsPackageIntent(url, packageName)) {
            shouldOpenInApp = false
        } else if (!uri.isTrustedHost() && uri.host != "notesapp.onelink.example") {
            shouldOpenInApp = false
        } else if (uri.path?.toLowerCase(Locale.ROOT)?.contains("/r/n") == true) {
            shouldOpenInApp = false
        }
    }
    return shouldOpenInApp
}

fun containsPackageIntent(url: String, packageName: String?): Boolean {
    // Without a package name every URL counts as a match, so shouldOpenInApp rejects all http
    // links and handleIntentUrl shows its toast.
    if (packageName == null) {
        return true
    }
    // Matches intent: followed anywhere later by the package name. It ignores case because both
    // sides are lowercased.
    val pattern = Pattern.compile("(" + "intent:" + ")" + ".*" + "(" + packageName.toLowerCase(Locale.ROOT) + ")")
    val lowUrl = url.toLowerCase(Locale.ROOT)
    val matcher = pattern.matcher(lowUrl)
    return matcher.find()
}

fun Uri.isTrustedHost(): Boolean {
    val host = host ?: return false
    return (host == "notesapp.example"
            || host == "test.notesapp.example"
            || host == "dev.notesapp.example")
}

/** Call form used by BaseAppSchemeActivity: UrlUtils.isTrustedHost(uri). */
object UrlUtils {
    fun isTrustedHost(uri: Uri): Boolean = uri.isTrustedHost()
}
