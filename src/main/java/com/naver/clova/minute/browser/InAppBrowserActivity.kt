/*
 * Shows one WebView that loads the URL passed to start() in the "url" extra. onCreate inflates the
 * layout, may enable WebView debugging, and turns off autofill before it configures the WebView
 * and loads the page. If the layout fails to inflate or the URL is missing, the screen closes.
 * Back presses walk the WebView history before leaving, and the WebView cache is cleared when the
 * activity is destroyed.
 */
package com.naver.clova.minute.browser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.autofill.AutofillManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import app.config.PermissionActivity
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.isRealLine
import app.prefs.AppPrefs
import app.binding.InAppBrowserBinding
import app.browser.BrowserHelper
import app.browser.InAppBrowserWebViewClient
import app.ui.widget.ClovaToast

class InAppBrowserActivity : PermissionActivity() {
  companion object {
    fun start(context: Context, url: String?) {
      val intent = Intent(context, InAppBrowserActivity::class.java)
      intent.putExtra("url", url)
      context.startActivity(intent)
    }
  }

  private var binding: InAppBrowserBinding? = null
  private val logTag = "<InAppBrowserActivity>"

  /**
   * Returns quietly if the binding is null. It turns on JavaScript and DOM storage but turns off
   * caching, form saving and file access, and it clears any stored form data.
   */
  @SuppressLint("SetJavaScriptEnabled") private fun configureWebView() {
    val webView = binding?.webView ?: return

    val webSettings = webView.settings
    // The deprecated app-cache setting is only touched on versions below Q.
    if (!AppVersionUtils.isAndroidQOrLater()) {
      @Suppress("DEPRECATION")
      webSettings.setAppCacheEnabled(false)
    }

    webSettings.javaScriptEnabled = true
    webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
    webSettings.domStorageEnabled = true
    webSettings.loadWithOverviewMode = true
    webSettings.useWideViewPort = true

    if (!AppVersionUtils.isAndroidOOrLater()) {
      @Suppress("DEPRECATION")
      webSettings.saveFormData = false
    }
    webView.clearFormData()
    webSettings.allowFileAccess = false

    webView.webViewClient = InAppBrowserWebViewClient()
    webView.webChromeClient = WebChromeClient()
  }

  override fun finish() {
    super.finish()
    // The exit animation is set right after super.finish() so that it applies to this closing
    // transition.
    overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
  }

  override fun onBackPressed() {
    val webView = binding?.webView
    // Each back press pops one WebView history entry; the activity closes only when there is no
    // history left.
    if (webView?.canGoBack() == true) webView.goBack()
    else super.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

    try {
      binding = InAppBrowserBinding.inflate(layoutInflater)
      setContentView(binding?.root)
    } catch (e: Exception) {
      NeloLogger.error(logTag, "webview error. message=${e.message}")
      // The error toast is shown only when the message contains "webview", in any letter case.
      // Every other failure just logs and closes.
      if (e.message?.lowercase()?.contains("webview") == true) {
        ClovaToast(this).setMessageRes(R.string.common_etc_error_toastpopup).show()
      }
      finish()
      return
    }

    // WebView debugging is turned on only when isRealLine() returns false and debug mode is
    // enabled.
    if (!isRealLine() && AppPrefs.isDebugModeEnabled()) {
      WebView.setWebContentsDebuggingEnabled(true)
    }

    if (AppVersionUtils.isAndroidOOrLater()) {
      val am = getSystemService(AutofillManager::class.java)
      am?.disableAutofillServices()
    }

    val url = intent.getStringExtra("url")
    // A null or empty URL closes the screen before the WebView is configured.
    if (url.isNullOrEmpty()) {
      finish()
      return
    }
    configureWebView()
    binding?.webView?.loadUrl(url)
  }

  override fun onDestroy() {
    BrowserHelper.clearWebViewCache(this)
    super.onDestroy()
  }

  /**
   * Nothing waits on permissions, because the page is already loading from onCreate.
   */
  override fun onPermissionsReady() { }
}
