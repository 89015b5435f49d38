/*
 * Decides, for each navigation in the in-app browser, whether the WebView loads the URL itself.
 * URLs containing intent: go to handleIntentUrl, which either shows a toast or opens the market
 * page, and then calls onLinkOpened. Other URLs that shouldOpenInApp accepts are handed to
 * AppSchemeActivity. Cookies are flushed after each page, and load errors are logged.
 */
package app.browser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.linecorp.clova.note.R
import com.naver.clova.minute.appscheme.AppSchemeActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.navercorp.nelo2.android.util.StringUtils
import app.ui.widget.ClovaToast

open class InAppBrowserWebViewClient : WebViewClient() {

    private val logTag = "InAppBrowserWebViewClient_"
    private val marketUrlPrefix = "market://details?id="
    private val intentPrefix = "intent:"
    /**
     * Holds the last toast so showToast can cancel it, keeping at most one of this client's toasts
     * on screen.
     */
    private var toast: Toast? = null

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        // This is a substring test, so intent: anywhere in the URL routes here, not only as the
        // scheme.
        if (uri.toString().contains(intentPrefix)) {
            // intent: 链接单独处理。
            return handleIntentUrl(request.url.toString(), view)
        } else {
            val context = view?.context
            if (context != null && shouldOpenInApp(uri, context.packageName)) {
                val intent = Intent(context, AppSchemeActivity::class.java)
                intent.data = request.url
                context.startActivity(intent)
                // AppSchemeActivity handles it, so the WebView does not load it as well.
                return true
            }
        }
        // Returning false lets the WebView go on loading the URL itself.
        return false
    }

    private fun handleIntentUrl(url: String, view: WebView?): Boolean {
        if (view == null) {
            return false
        }
        try {
            // parseUri throws on malformed input, and startActivity throws when no market app
            // exists. Both go to the catch, which returns false so the WebView tries the URL
            // itself.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            if (intent != null) {
                view.stopLoading()
                if (containsPackageIntent(url, view.context?.packageName)) {
                    showToast(R.string.setting_error_url_toastpopup, view)
                } else {
                    if (StringUtils.isNotEmpty(intent.`package`)) {
                        // 到市场下载安装。
                        val marketIntent = Intent(Intent.ACTION_VIEW)
                        marketIntent.data = Uri.parse(marketUrlPrefix + intent.`package`)
                        view.context.startActivity(marketIntent)
                    } else {
                        // 跳转失败！提示！
                        showToast(R.string.setting_error_url_toastpopup, view)
                    }
                }
                // Reached after every branch for a parsed intent, so subclasses are told even when
                // only a toast was shown.
                onLinkOpened()
                return true
            }
        } catch (e: Exception) {
            AppLogger.errorWithThrowable(logTag, "Error intent - url: $url", e)
        }
        return false
    }

    private fun showToast(resId: Int, view: WebView?) {
        toast?.cancel()
        toast = ClovaToast(view?.context).setMessageRes(resId).show()
    }

    /**
     * Hook for subclasses; it runs only after an intent link was handled, never for normal page
     * loads.
     */
    open fun onLinkOpened() {
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Writes in-memory cookies to persistent storage so a session set by the page outlasts the
        // process.
        CookieManager.getInstance().flush()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        val errorCode = error?.errorCode
        val description = error?.description
        val url = request?.url?.toString()
        // The same message goes to both NeloLogger and AppLogger, after super keeps the WebView's
        // default error handling.
        NeloLogger.log("InAppBrowserWebViewClient", "error code=$errorCode : description=$description : url=$url")
        AppLogger.error("InAppBrowserWebViewClient", "error code=$errorCode : description=$description : url=${request?.url?.toString()}")
    }
}
