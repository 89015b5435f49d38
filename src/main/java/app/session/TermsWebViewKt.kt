/*
 * Extension for the terms activity's HTTP auth callback; its body ignores the view, the handler
 * and the host.
 */
package app.session

import android.webkit.HttpAuthHandler
import android.webkit.WebView
import com.naver.clova.minute.login.ClovaNoteTermsActivity

fun ClovaNoteTermsActivity.handleHttpAuth(
    view: WebView?,
    handler: HttpAuthHandler?,
    host: String?,
) {
    // Do nothing
}
