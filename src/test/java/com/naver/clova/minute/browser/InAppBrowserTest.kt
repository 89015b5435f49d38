/*
 * Starts from a notice page shown on the main screen. There the page's WebViewClient hands a
 * tapped web link to InAppBrowserActivity, which loads that address. A shared-note link tapped
 * inside that browser goes back into the app through AppSchemeActivity with the same URI as its
 * data. tap builds the request a user's tap would give: a GET on the main frame with a gesture and
 * no headers.
 */
package com.naver.clova.minute.browser

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import api.SignedInTest
import com.linecorp.clova.note.R
import com.naver.clova.minute.appscheme.AppSchemeActivity
import jp.quatenex.common.android.notice.LineNotice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ui.web.noticeOnMainScreen
import ui.web.pageNotice

class InAppBrowserTest : SignedInTest() {
    @After
    fun tearDown() = LineNotice.setNotices(emptyList())

    private fun tap(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun webLinkOpensInTheInAppBrowserAndAppLinksRouteBack() {
        // a link on a notice page
        LineNotice.setNotices(listOf(pageNotice(7, "https://notice.example/7")))
        val notice = noticeOnMainScreen()!!
        val page = notice.requireView().requireViewById<WebView>(R.id.webView)
        // The return value is not checked here; the activity that was started is.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, tap("https://www.example.com/guide"))
        val opened = shadowOf(notice.requireActivity()).nextStartedActivity
        assertEquals(InAppBrowserActivity::class.java.name, opened.component!!.className)

        val browser = Robolectric.buildActivity(InAppBrowserActivity::class.java, opened).setup().get()
        val web = browser.requireViewById<WebView>(R.id.webView)
        assertEquals("https://www.example.com/guide", shadowOf(web).lastLoadedUrl)

        // a shared-note link inside the page comes back into the app
        val shared = tap("https://notesapp.example/s/ab12s")
        // True means the browser's WebView does not load the link itself.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, shared))
        val back = shadowOf(browser).nextStartedActivity
        assertEquals(AppSchemeActivity::class.java.name, back.component!!.className)
        // The shared link reaches AppSchemeActivity unchanged, as its data URI.
        assertEquals(shared.url, back.data)
    }
}
