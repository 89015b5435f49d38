package ui.web

import android.webkit.WebView
import api.SignedInTest
import app.prefs.EncryptedAppPrefs
import com.google.gson.Gson
import com.linecorp.clova.note.R
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.network.model.auth.UserInfo
import jp.quatenex.common.android.notice.LineNotice
import jp.quatenex.common.android.notice.notification.model.NotificationData
import jp.quatenex.common.android.notice.notification.model.NotificationType
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** An event-page notice of the notice SDK, open now. */
fun pageNotice(id: Long, url: String) = NotificationData().apply {
    this.id = id
    type = NotificationType.page
    contentUrl = url
}

/** The notice shown over a fresh main screen, if any. */
fun noticeOnMainScreen(): NoticeDialogFragment? {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    ShadowLooper.shadowMainLooper().idle()
    return main.supportFragmentManager.fragments.filterIsInstance<NoticeDialogFragment>().singleOrNull()
}

class NoticeDialogFragmentTest : SignedInTest() {
    @After
    fun tearDown() = LineNotice.setNotices(emptyList())

    @Test
    fun noticeShowsOncePerUser() {
        LineNotice.setNotices(listOf(pageNotice(42, "https://notice.example/42")))
        val notice = noticeOnMainScreen()!!

        // the user closes it from the page
        val page = notice.requireView().requireViewById<WebView>(R.id.webView)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "clova://close")
        assertNull(noticeOnMainScreen())

        // another user of this device still gets it
        EncryptedAppPrefs.setUserInfo(Gson().fromJson("""{"userId":"user-2","userName":"v"}""", UserInfo::class.java))
        assertNotNull(noticeOnMainScreen())
    }
}
