/*
 * Shows sign-up terms in a WebView and turns the page's custom-scheme links into account creation.
 * onCreate inflates the layout and sets up the view model and the WebView, then loads the intent's
 * "url" extra. handleUrl catches "clova" links and, by host, gathers consent flags into a map.
 * That map goes to LoginViewModel, either straight through createUser or first through
 * checkAvailableEvent. The view model's LiveData results return through the companion callbacks,
 * which may show an invite-code dialog or a quality popup before createUser is called.
 * isSubmitting and the two dialog slots allow only one submission and one open dialog at a time.
 */
package com.naver.clova.minute.login

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.autofill.AutofillManager
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.clova.note.R
import app.analytics.AnalyticsLogger
import app.analytics.TermsEvents
import app.binding.InAppBrowserBinding
import app.browser.InAppBrowserWebViewClient
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.session.LoginViewModel as BaseLoginViewModel
import app.session.InviteCodeDialog
import session.LoginViewModel
import app.session.notifyAgreementAlert
import app.session.showInvitationCodeError
import app.session.handleHttpAuth
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.network.model.auth.UserInfo
import popup.createPopupConfig
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.getNormalizedQueryParam
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.StringUtils
import java.util.Locale

class ClovaNoteTermsActivity : AppCompatActivity() {
    private var binding: InAppBrowserBinding? = null
    private var viewModel: LoginViewModel? = null
    /**
     * Set when an agreement-success link starts a submission. Cleared on every state change, on
     * rejected terms and when the terms popup result arrives. While it is set, further
     * agreement-success links are swallowed.
     */
    private var isSubmitting = false
    /**
     * Read once in onCreate and used for the authDomain parameter and the bearer cookie. handleUrl
     * and the dialogs read EncryptedAppPrefs.loginType again instead of this copy.
     */
    private var loginType: NoteLoginType? = null
    /**
     * Only one dialog of each kind is kept. Every show method dismisses both before storing a new
     * one, and onDestroy dismisses them so no dialog outlives the activity's window.
     */
    var inviteCodeDialog: InviteCodeDialog? = null
    var termsDialog: AlertDialog? = null
    /**
     * Taken from the friendInviteCode query parameter of the start URL, and passed to
     * InviteCodeDialog to prefill it.
     */
    private var inviteCode: String? = null
    private var toast: Toast? = null
    var logTag = "${TAG}_"
    /**
     * Last agreement-alert URL that was shown. The same URL arriving again is not shown twice in a
     * row.
     */
    var alertUrl: String? = null
    private val resultReporter = TermsEvents()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Inflating a layout that holds a WebView can throw. The activity closes in that case,
            // and a toast appears only when the exception message mentions "webview", in any
            // letter case.
            binding = InAppBrowserBinding.inflate(layoutInflater)
            setContentView(binding!!.root)
        } catch (e: Exception) {
            NeloLogger.warn(logTag, "webview error. message=${e.message}")
            val showToast = e.message?.lowercase(Locale.ROOT)?.contains("webview") ?: false
            if (showToast) {
                val msgId = R.string.common_etc_error_toastpopup
                ClovaToast(this)
                    .setMessageRes(msgId)
                    .show()
            }
            finish()
            return
        }

        // Remote debugging of page content is turned on only when isRealLine is false and debug
        // mode is enabled.
        if (!isRealLine() && AppPrefs.isDebugModeEnabled())
            WebView.setWebContentsDebuggingEnabled(true)

        if (AppVersionUtils.isAndroidOOrLater()) {
            // AutofillManager exists only from Android O, hence the version check.
            val autofillManager = getSystemService(AutofillManager::class.java)
            autofillManager?.disableAutofillServices()
        }

        val url = intent.getStringExtra("url")
        // With no start URL there is nothing to show, so the activity closes at once.
        if (url == null || url.isEmpty()) {
            finish()
            return
        }

        loginType = EncryptedAppPrefs.loginType
        AppLogger.d(logTag, "loginType = $loginType")

        // The view model observers and WebView clients must be in place before loadPage starts
        // navigating. Otherwise intercepted links and results would have nowhere to go.
        setupViewModel()
        setupWebView()
        loadPage(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        termsDialog?.dismiss()
        termsDialog = null
        inviteCodeDialog?.dismiss()
        inviteCodeDialog = null
    }

    private fun setupViewModel() {
        val viewModel: LoginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // Each observer forwards to a companion function that takes the activity explicitly.
        viewModel.state.observe(this) { step -> onStepChanged(viewModel, this, step) }
        viewModel.termsAndTime.observe(this) { pair -> onTermsResult(this, pair) }
        viewModel.eventResult.observe(this) { pair -> onTermsLoaded(this, viewModel, pair) }
        viewModel.inviteCodeResult.observe(this) { errorCode -> onInvitationResult(this, errorCode) }
        this.viewModel = viewModel
    }

    private fun setupWebView() {
        binding?.webView?.apply {
            settings.apply {
                // setAppCacheEnabled is called only below Android Q, and saveFormData is touched
                // only below O.
                if (!AppVersionUtils.isAndroidQOrLater()) {
                    @Suppress("DEPRECATION")
                    setAppCacheEnabled(false)
                }
                // With multiple windows on, links that open a new window reach
                // TermsWebChromeClient.onCreateWindow instead of loading in place.
                setSupportMultipleWindows(true)
                javaScriptEnabled = true
                // No cache, cleared form data and no file access: each load fetches the terms
                // fresh, and nothing typed is kept.
                cacheMode = WebSettings.LOAD_NO_CACHE
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                if (!AppVersionUtils.isAndroidOOrLater()) {
                    @Suppress("DEPRECATION")
                    saveFormData = false
                }
                clearFormData()
                allowFileAccess = false
            }
        }

        binding?.webView?.webViewClient = PageWebViewClient()
        binding?.webView?.webChromeClient = TermsWebChromeClient()
    }

    private fun loadPage(originUrl: String) {
        AppLogger.d(logTag, "originUrl=$originUrl")
        var url = originUrl
        if (url.contains("friendInviteCode")) {
            val uri = Uri.parse(url)
            inviteCode = uri.getQueryParameter("friendInviteCode")
            url = url.subSequence(0, url.indexOf("&friendInviteCode")).toString()
        }

        var pageUrl = url
        if (!pageUrl.contains("authDomain")) {
            pageUrl += "&authDomain=${loginType?.domainCode}"
        }

        // Cookies are set for the cut url, not for pageUrl, before loading. flush writes the
        // client-type cookie to storage.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.acceptThirdPartyCookies(binding?.webView)

        cookieManager.setCookie(url, "NoteClientType=2101; secure")
        cookieManager.flush()

        // Whale logins also get the stored access token as a bearer cookie.
        if (loginType is NoteLoginType.Whale) {
            cookieManager.setCookie(url, "NoteAuthorization=Bearer ${EncryptedAppPrefs.minuteAccessToken}; secure")
        }

        AppLogger.d(logTag, "loadUrl url=$pageUrl, uri.host=$url")
        AppLogger.d(logTag, "inviteCode=$inviteCode")
        AppLogger.d(logTag, "cookie set=" + (cookieManager.getCookie(url) != null))

        binding?.webView?.loadUrl(pageUrl)
    }

    /**
     * Back only steps through the WebView's history. When there is no history, the press is
     * consumed and the activity stays open.
     */
    override fun onBackPressed() {
        val webView = binding?.webView
        if (webView?.canGoBack() == true) {
            webView.goBack()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Returns false for any scheme other than "clova", so the WebView loads it as usual. Every
     * "clova" link returns true, including unknown hosts, which are then ignored, so the WebView
     * never tries to load one.
     */
    private fun handleUrl(url: String): Boolean {
        AppLogger.d(logTag, "handleUrl url=$url")
        val uri = Uri.parse(url)
        if (("clova" == uri.scheme) == false) {
            return false
        }

        when (uri.host) {
            "agreement-success" -> {
                // A second success link while a request is pending is swallowed.
                if (isSubmitting) {
                    return true
                }
                isSubmitting = true

                // Each query parameter becomes a map entry. For example,
                // "?termsAndCons=Y&marketingPush=N" gives {termsAndCons=Y, marketingPush=N}.
                // Parameters for which getNormalizedQueryParam returns null are dropped.
                val keys = uri.queryParameterNames
                val termsMap = HashMap<String, String>()
                for (key in keys) {
                    val value = uri.getNormalizedQueryParam(key)
                    if (null != value) {
                        termsMap[key] = value
                    }
                }

                // Any value but "Y" for termsAndCons, including a missing key, counts as a
                // rejection and releases isSubmitting.
                val agree = "Y" == termsMap[UserInfo.Terms.termsAndCons.name]
                if (agree == false) {
                    showTermsRejectedDialog()
                    isSubmitting = false
                    return true
                }

                // Whale accounts send the service improvement consent as third-party info consent
                if (EncryptedAppPrefs.loginType is NoteLoginType.Whale) {
                    // Example: {serviceImprovement=Y, marketingPush=N} becomes
                    // {privateInfoTo3rd=Y}. A missing serviceImprovement yields "N".
                    termsMap[UserInfo.Terms.privateInfoTo3rd.name] = termsMap[UserInfo.Terms.serviceImprovement.name] ?: "N"
                    termsMap.remove(UserInfo.Terms.serviceImprovement.name)
                    termsMap.remove(UserInfo.Terms.marketingPush.name)
                }

                // Naver logins first go through checkAvailableEvent, whose eventResult may lead to
                // the invite-code dialog. All other types create the user at once.
                if (EncryptedAppPrefs.loginType is NoteLoginType.Naver) {
                    viewModel?.checkAvailableEvent(termsMap)
                } else {
                    viewModel?.createUser(termsMap)
                }
            }

            "agreement-failure" -> {
                showTermsRejectedDialog()
                // Unlike the success path, this reports the disagreement event and leaves
                // isSubmitting untouched.
                resultReporter.termsDisagreement.report()
            }

            "agreement-alert" -> {
                // alertUrl is never cleared, so repeating an identical alert link does nothing
                // until a different alert URL comes in.
                if (StringUtils.isNullOrEmpty(alertUrl) || alertUrl != url) {
                    alertUrl = url
                    notifyAgreementAlert(uri)
                }
            }

            "agreement-web" -> {
                // Hands the "url" parameter to another app through ACTION_VIEW. A missing
                // parameter is ignored.
                val urlParam = uri.getQueryParameter("url")
                urlParam?.let {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(it)
                    startActivity(intent)
                }
            }
        }

        return true
    }

    /**
     * Dismisses any open dialog and replaces termsDialog. Whale logins get the age-disagreement
     * text, and all others the service-terms text.
     */
    private fun showTermsRejectedDialog() {
        inviteCodeDialog?.dismiss()
        termsDialog?.dismiss()

        termsDialog =
            if (EncryptedAppPrefs.loginType is NoteLoginType.Whale) {
                ClovaAlertDialog.Builder(this).setTitle(R.string.registration_error_popup_whale_age_disagreement_title)
                    .setMessage(R.string.registration_error_popup_whale_age_disagreement_dsc)
                    .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            } else {
                ClovaAlertDialog.Builder(this).setTitle(R.string.registration_error_popup_service_terms_disagreement_title)
                    .setMessage(R.string.registration_error_popup_service_terms_disagreement_dsc)
                    .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
    }

    /**
     * Shown for LoginState.Error. Like the other dialogs, it takes the single termsDialog slot.
     */
    private fun showSignupErrorDialog() {
        inviteCodeDialog?.dismiss()
        termsDialog?.dismiss()
        termsDialog = ClovaAlertDialog.Builder(this).setTitle(R.string.common_signup_error_popup_title)
            .setMessage(R.string.common_signup_error_popup_dsc)
            .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Cancels the previous toast first so that repeated errors do not stack up.
     */
    private fun showEtcErrorToast() {
        toast?.cancel()
        toast =
            ClovaToast(this).setMessageRes(R.string.common_etc_error_toastpopup)
                .setDuration(3000)
                .show()
    }

    /**
     * Every closing path ends in createUser with this same termsMap instance. onSubmit first adds
     * friendInviteCode, and onCancel submits the map without it. onResend only asks the view model
     * to check the code. That answer comes back in onInvitationResult and sets this dialog's
     * status, leaving it open.
     */
    private fun showInviteCodeDialog(termsMap: HashMap<String, String>) {
        termsDialog?.dismiss()
        inviteCodeDialog?.dismiss()

        val dialog = InviteCodeDialog(this, inviteCode)

        dialog.setListener(object : InviteCodeDialog.InviteCodeListener {
            override fun onSubmit(inviteCode: String) {
                termsMap[UserInfo.Terms.friendInviteCode.name] = inviteCode
                viewModel?.createUser(termsMap)
                dialog.dismiss()
                AnalyticsLogger.instance.logInvitationCodeOk()
                resultReporter.invitationcodeOk.report()
            }

            override fun onCancel() {
                viewModel?.createUser(termsMap)
                AnalyticsLogger.instance.logInvitationCodeSkip()
                resultReporter.invitationcodeSkip.report()
                dialog.dismiss()
            }

            override fun onResend(inviteCode: String) {
                viewModel?.checkAvailableInviteCode(inviteCode)
                AnalyticsLogger.instance.logInvitationCodeCertification()
                resultReporter.invitationcodeCertification.report()
            }
        })
        inviteCodeDialog = dialog
        dialog.show()
    }

    /**
     * A termsSeq of -1 returns with no popup and no createUser call. Agree sets privateInfoTo3rd
     * (Whale) or serviceImprovement (all others) to "Y" before createUser. Disagree sends the map
     * unchanged.
     */
    private fun showTermsDialog(termsMap: HashMap<String, String>, termsSeq: Long) {
        if (termsSeq == -1L) {
            return
        }

        val popupConfig = createPopupConfig()
        inviteCodeDialog?.dismiss()
        termsDialog?.dismiss()
        termsDialog = ClovaAlertDialog.Builder(this).setTitle(popupConfig.qualityEnhancementPopup.title)
            .setMessage(popupConfig.qualityEnhancementPopup.resolveMessage(this))
            .setPositiveButton(R.string.common_agree) { dialog, _ ->
                dialog.dismiss()

                AnalyticsLogger.instance.logDataTermDisagreePopup(true)
                if (EncryptedAppPrefs.loginType is NoteLoginType.Whale) {
                    termsMap[UserInfo.Terms.privateInfoTo3rd.name] = "Y"
                } else {
                    termsMap[UserInfo.Terms.serviceImprovement.name] = "Y"
                }
                viewModel?.createUser(termsMap)
            }
            .setNegativeButton(R.string.common_disagree) { dialog, _ ->
                dialog.dismiss()

                AnalyticsLogger.instance.logDataTermDisagreePopup(false)
                viewModel?.createUser(termsMap)
            }
            .show()
    }

    inner class TermsWebChromeClient : WebChromeClient() {
        /**
         * For a new-window request, the link from the WebView's last hit test is opened in another
         * app. Returning false tells the WebView that no window was created.
         */
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            view ?: return false

            val result = view.hitTestResult
            val data = result.extra
            if (data != null) {
                try {
                    val context = view.context
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                    context.startActivity(browserIntent)
                } catch (e: Exception) {
                    // A failed launch, for example when no app can handle the link, is only
                    // logged.
                    AppLogger.d(logTag, "error : $e")
                }
            }
            return false
        }
    }


    inner class PageWebViewClient : InAppBrowserWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            AppLogger.d(logTag, "onPageFinished url=$url")
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            AppLogger.d(logTag, "onPageStarted url=$url")
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Passes the challenge to the shared handleHttpAuth extension before calling the base
         * implementation.
         */
        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            this@ClovaNoteTermsActivity.handleHttpAuth(view, handler, host)
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        /**
         * Every navigation that has a URL goes through handleUrl, whose result decides whether the
         * WebView loads it.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return if (request?.url != null)
                handleUrl(request.url.toString())
            else
                false
        }
    }

    companion object {
        private val TAG = "Login_${ClovaNoteTermsActivity::class.java.simpleName}"
        private const val TERMS_STATUS_KEY = "termsStatus"

        /**
         * Any state change ends a pending submission. Complete closes with RESULT_OK and
         * SessionTimeOut with RESULT_CANCELED. Invitation and generic errors show UI and keep the
         * page open, and other states are ignored.
         */
        private fun onStepChanged(viewModel: LoginViewModel, activity: ClovaNoteTermsActivity, step: BaseLoginViewModel.LoginState?) {
            AppLogger.d(viewModel.tag, "step=${step?.name}")
            NeloLogger.debug("Login_", "ClovaNoteTermsActivity.LoginViewModel :: step=${step?.name}")
            activity.isSubmitting = false
            when (step) {
                BaseLoginViewModel.LoginState.Complete -> {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }

                BaseLoginViewModel.LoginState.SessionTimeOut -> {
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }

                BaseLoginViewModel.LoginState.InvalidInvitationCode -> {
                    activity.showInvitationCodeError()
                }

                BaseLoginViewModel.LoginState.Error -> {
                    activity.showSignupErrorDialog()
                }

                else -> {
                }
            }
        }

        /**
         * Unchecked casts: first must be the terms map, and second any Number, widened to Long for
         * showTermsDialog.
         */
        private fun onTermsResult(activity: ClovaNoteTermsActivity, pair: Pair<*, *>) {
            activity.isSubmitting = false
            activity.showTermsDialog(pair.first as HashMap<String, String>, (pair.second as Number).toLong())
        }

        /**
         * An empty map is ignored. A null second element sends the map straight to createUser.
         * Otherwise the map is stored on the view model, and the invite-code dialog collects an
         * optional code before submitting.
         */
        private fun onTermsLoaded(activity: ClovaNoteTermsActivity, viewModel: LoginViewModel, pair: Pair<*, *>) {
            val termsMap = pair.first as HashMap<String, String>
            if (termsMap.isEmpty()) {
                return
            }

            if (termsMap.isNotEmpty() && pair.second == null) {
                activity.viewModel?.createUser(termsMap)
                return
            }

            viewModel.termsMap = termsMap
            activity.showInviteCodeDialog(termsMap)
        }

        /**
         * A null code shows the generic error toast. Otherwise the code picks the status of the
         * open invite-code dialog: 0 marks it certified, 4125 and 4000 show the invalid text, 4126
         * the unavailable text, and any other code the network text.
         */
        private fun onInvitationResult(activity: ClovaNoteTermsActivity, errorCode: Int?) {
            if (errorCode == null) {
                activity.showEtcErrorToast()
                return
            }

            when (errorCode) {
                0 -> {
                    activity.inviteCodeDialog?.setStatus(R.string.common_invitationcode_popup_certification_ok, true)
                }

                4125, 4000 -> {
                    activity.inviteCodeDialog?.setStatus(R.string.common_invitationcode_popup_error_invalid, false)
                }

                4126 -> {
                    activity.inviteCodeDialog?.setStatus(R.string.common_invitationcode_popup_error_unavailable, false)
                }

                else -> {
                    activity.inviteCodeDialog?.setStatus(R.string.common_invitationcode_popup_error_network, false)
                }
            }
        }
    }
}
