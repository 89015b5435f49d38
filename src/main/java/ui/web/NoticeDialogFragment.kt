/*
 * Shows a notice web page in a dialog, at most once per user and notice id. show() passes the URL,
 * notice id and repeat flag as arguments. onCreate reads them and dismisses when either the URL or
 * the id is missing or the notice is already recorded as seen. onCreateView configures the
 * WebView, and onViewCreated loads the URL. Every navigation inside the page is intercepted: a
 * close link records the notice as seen, the legacy scheme starts an intent, anything else opens a
 * browser, and the dialog then dismisses.
 */
package ui.web

import com.naver.clova.minute.utils.StringUtils
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.browser.BrowserHelper
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.browser.InAppBrowserActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NeloLogger

class NoticeDialogFragment : AppCompatDialogFragment() {

    /**
     * Stays null if inflating or configuring the view fails.
     */
    private var webView: WebView? = null

    private var url: String? = null
    private var notificationId: Long = NOTIFICATION_ID_INVALID
    private var repeat = false

    companion object {
        /**
         * Also serves as the fragment tag that show() uses to find an existing dialog.
         */
        private val TAG = NoticeDialogFragment::class.java.simpleName + "_"

        private const val URL_KEY = "url"
        private const val NOTIFICATION_ID_KEY = "notificationId"
        private const val REPEAT_KEY = "repeat"

        private const val APP_SCHEME = "clova"
        private const val LEGACY_SCHEME = "navaerclovanote"
        private const val CLOSE_HOST = "close"

        private const val NOTIFICATION_ID_INVALID = -1L

        /**
         * A null manager does nothing, and a visible dialog with the same tag blocks a second one.
         * A dialog with the tag that is not visible does not block it.
         */
        fun show(manager: FragmentManager?, url: String?, notificationId: Long, repeat: Boolean) {
            manager ?: return

            val f: Fragment? = manager.findFragmentByTag(TAG)
            if (f != null && f.isVisible) {
                AppLogger.instance.debug(TAG, "dialog is already shown.")
                return
            }

            val dialog = NoticeDialogFragment()
            val arguments = Bundle()
            arguments.putString(URL_KEY, url)
            arguments.putLong(NOTIFICATION_ID_KEY, notificationId)
            arguments.putBoolean(REPEAT_KEY, repeat)
            dialog.arguments = arguments
            dialog.setStyle(STYLE_NORMAL, R.style.AppTheme_TransparentStatusBar)
            dialog.show(manager, TAG)
        }
    }

    /**
     * Only the exact query value "1" opens a custom tab: "?openExternalBrowser=1" goes there,
     * while "=true" or no parameter opens the in-app browser. The in-app browser is skipped if the
     * fragment has no activity.
     */
    private fun openExternalUrl(url: String) {
        val externalBrowser = "1"
        val parsedUrl: Uri = Uri.parse(url)
        val customTabs = parsedUrl.getQueryParameter("openExternalBrowser")
        if (customTabs == externalBrowser) {
            BrowserHelper.openCustomTab(activity, url)
        } else {
            activity?.let {
                InAppBrowserActivity.start(it, url)
            }
        }
    }

    private fun handleUrlLoading(url: String): Boolean {
        AppLogger.instance.debug(TAG, "shouldOverrideUrlLoading: url=$url")
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        if (scheme == APP_SCHEME) { //app url
            when (uri.host) {
                CLOSE_HOST -> {
                    val deviceId = EncryptedAppPrefs.userInfo?.userId ?: ""
                    // Keyed by the stored user id, which is what hasNoticeId in onCreate checks,
                    // so the same notice can still show for a different user.
                    NoteDevicePreference.addNoticeId(deviceId, notificationId.toString())
                }
                else -> {
                    // Not supported
                }
            }
        } else if (scheme == LEGACY_SCHEME) {
            // The intent carries only the URI, with no action or component, so the system resolves
            // it by its data.
            val legacyIntent = Intent()
            legacyIntent.data = uri
            //legacy scheme
            activity?.startActivity(legacyIntent)
        } else {
            //default
            openExternalUrl(url)
        }
        dismissAllowingStateLoss()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads what show() stored; when arguments are absent, the fields keep their invalid
        // defaults and the check below dismisses.
        arguments?.run {
            url = getString(URL_KEY)
            notificationId = getLong(NOTIFICATION_ID_KEY, NOTIFICATION_ID_INVALID)
            repeat = getBoolean(REPEAT_KEY, false)
        }

        AppLogger.instance.debug(TAG, "url=$url : notificationId=$notificationId")

        // url 또는 notificationId가 없는 것은 에러 상황임
        if (StringUtils.isNullOrEmpty(url) || notificationId == NOTIFICATION_ID_INVALID) {
            // Dismissing here does not stop the lifecycle, so the view can still be created before
            // the dialog goes away.
            dismissAllowingStateLoss()
        } else {
            // notice Id : 지금까지 사용자가 봤던 공지 아이디
            val deviceId = EncryptedAppPrefs.userInfo?.userId ?: ""
            // Matches the ids recorded through addNoticeId when the page sends its close link.
            val alreadyShown = NoteDevicePreference.hasNoticeId(deviceId, notificationId.toString())
            if (alreadyShown) {
                dismissAllowingStateLoss()
            }
        }

        // Autofill services are disabled for the whole activity on Android O and later.
        if (AppVersionUtils.isAndroidOOrLater()) {
            activity?.let { activity ->
                activity.getSystemService(
                    AutofillManager::class.java
                )?.disableAutofillServices()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return try {
            val view = inflater.inflate(R.layout.dialog_line_notice, container)
            webView = view.findViewById<WebView>(R.id.webView).also {
                // A transparent background lets the dialog theme show through, and the WebView
                // draws in software.
                it.setBackgroundColor(0)
                it.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

                val webSettings = it.settings
                webSettings.domStorageEnabled = true
                webSettings.builtInZoomControls = true
                webSettings.displayZoomControls = false
                webSettings.useWideViewPort = true
                webSettings.javaScriptEnabled = true
                // Form data saving is turned off only below Android O; clearFormData runs on every
                // version.
                if (!AppVersionUtils.isAndroidOOrLater()) {
                    webSettings.saveFormData = false
                }
                it.clearFormData()
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                // Both overloads route to handleUrlLoading, so older and newer WebView callbacks
                // behave the same.
                it.webViewClient = object : WebViewClient() {

                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        return handleUrlLoading(url)
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        return handleUrlLoading(request.url.toString())
                    }
                }
                it.webChromeClient = NoticeChromeClient()

                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                // Third-party cookies are accepted only for this WebView instance.
                cookieManager.setAcceptThirdPartyCookies(it, true)
            }
            view
        } catch (e: Exception) {
            // The error is logged, and a toast appears only when the message mentions "webview" in
            // any case. The dialog is then dismissed and a null view returned, so onViewCreated
            // does not run.
            NeloLogger.error("NoticeDialogFragment_", "webview error. message=${e.message}")
            // WebView 관련 오류인 경우에만 토스트를 보여준다.
            if (e.message?.lowercase()?.contains("webview") == true) {
                ClovaToast(requireContext()).setMessageRes(R.string.common_etc_error_toastpopup).show()
            }
            dismiss()
            null
        }
    }

    override fun onDestroy() {
        val context = requireActivity()
        // The WebView cache is cleared each time this fragment is destroyed, using the hosting
        // activity as context.
        BrowserHelper.clearWebViewCache(context)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.instance.debug(TAG, "url=$url")
        // Loads only when both a URL and a configured WebView exist.
        url?.let { webView?.loadUrl(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    private class NoticeChromeClient : WebChromeClient() {
        /**
         * Returning true marks console messages as handled, so the default handler does not log
         * them.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return true
        }
    }
}
