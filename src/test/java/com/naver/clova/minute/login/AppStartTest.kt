/*
 * Launches LoginActivity as the launcher does and walks each start path: cold start, new-user
 * sign-up through the terms page, returning user, device limit, withdrawn account, logout and deep
 * links. Each step builds with Robolectric the activity named by the intent the previous screen
 * started, or hands a result back with receiveResult. Other devices are simulated by switching
 * ShadowDeviceSettings.androidId while signing in and then clearing EncryptedAppPrefs, so this
 * install starts with nothing stored. A local idleUntil polls the main looper with a ten-second
 * timeout.
 */
package com.naver.clova.minute.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendRule
import com.linecorp.clova.note.R
import com.linecorp.linesdk.auth.LineAuthenticationActivity
import com.naver.clova.minute.MinuteApplication
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.appscheme.AppSchemeActivity
import com.naver.clova.minute.my.account.SettingAccountActivity
import com.naver.clova.minute.my.interest.SettingInterestActivity
import api.NetTestSupport
import app.device.ShadowDeviceSettings
import app.device.prepareDevice
import app.healthcheck.ApiClient
import app.prefs.EncryptedAppPrefs
import app.session.LogoutManager
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The program's start as the manifest declares it: MinuteApplication, the launcher's sign-in screen,
 * then the sign-in stand-in, the terms page and sign-up against the backend stand-in, up to the main
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val backend = BackendRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = prepareDevice(context)

    private fun launch(): LoginActivity {
        // The same action and category the launcher uses, aimed at LoginActivity.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(context, LoginActivity::class.java.name)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun idleUntil(done: () -> Boolean) {
        // Polls on wall-clock time: it idles the main looper and sleeps 5 ms so that background
        // threads can progress, for up to 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle()
            Thread.sleep(5)
        }
        // The condition is checked once more after the loop, so it passes if it came true during
        // the last sleep, and otherwise fails with "timed out".
        assertTrue("timed out", done())
    }

    @Test
    fun coldStartShowsIntroPagesAndSignInButton() {
        // Under the test runner the application is the class the manifest declares.
        assertTrue(context is MinuteApplication)
        val login = launch()
        idleUntil { login.requireViewById<View>(R.id.groupLogin).visibility == View.VISIBLE }
        assertEquals(View.GONE, login.requireViewById<View>(R.id.layout_splash).visibility)
        // Four intro pages.
        assertEquals(4, login.requireViewById<ViewPager2>(R.id.pager).adapter!!.itemCount)
        assertTrue(login.requireViewById<View>(R.id.btn_login).isEnabled)
    }

    /** Taps sign-in: the stand-in answers at once; tokens, session (new user) and the terms address come from the backend stand-in. */
    private fun signInToTerms(login: LoginActivity): Intent {
        idleUntil { login.requireViewById<View>(R.id.groupLogin).visibility == View.VISIBLE }
        login.requireViewById<View>(R.id.btn_login).performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        val sdk = Robolectric.buildActivity(LineAuthenticationActivity::class.java, signIn.intent).setup().get()
        // The result code and intent that the sign-in activity set are delivered to the login
        // screen as its activity result.
        shadowOf(login).receiveResult(signIn.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        var terms: Intent? = null
        idleUntil { terms = shadowOf(login).peekNextStartedActivity(); terms?.component?.className == ClovaNoteTermsActivity::class.java.name }
        return shadowOf(login).nextStartedActivity
    }

    /** The terms page's answer: clova://agreement-success?[query]. */
    private fun agree(terms: ClovaNoteTermsActivity, query: String) {
        val webView = terms.requireViewById<WebView>(R.id.webView)
        val agreed = object : WebResourceRequest {
            // The query carries the answers as name=Y pairs and an optional friendInviteCode, as
            // the tests pass them.
            override fun getUrl() = Uri.parse("clova://agreement-success?$query")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // True means the page's client handles this scheme itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, agreed))
    }

    /**
     * Null while no dialog is showing, or when the latest one has been dismissed, so the waits
     * below only end on a showing dialog with the expected title.
     */
    private fun dialogTitle(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.txt_title)?.text?.toString()

    private fun startedScreen(from: Activity): Intent {
        // Waits until some activity has been started, then takes the latest one off the queue.
        idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /** A user signed up on [device] earlier (with [line]); this install keeps nothing of it. */
    private fun signedUpElsewhere(device: String, line: String = "line-" + UUID.randomUUID()): String {
        // The user signs up under the given device id, then the default id is restored and stored
        // prefs are cleared. The returned id lets a test give this install that user's tokens.
        ShadowDeviceSettings.androidId = device
        NetTestSupport.signIn(line)
        ShadowDeviceSettings.androidId = ShadowDeviceSettings.DEVICE
        EncryptedAppPrefs.getPrefs().clear()
        return line
    }

    @Test
    fun newUserSignsInAgreesToTermsAndReachesMainScreen() {
        val login = launch()
        val terms = signInToTerms(login)
        val termsActivity = Robolectric.buildActivity(ClovaNoteTermsActivity::class.java, terms).setup().get()
        // Terms and service improvement are both answered with Y.
        agree(termsActivity, "termsAndCons=Y&serviceImprovement=Y")
        idleUntil { termsActivity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(termsActivity).resultCode)

        // The terms result goes back to the login screen as RESULT_OK, with no data.
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, null)
        // the main screen, and over it the field of interest in its sign-up form (latest first)
        val interest = shadowOf(login).nextStartedActivity
        assertEquals(SettingInterestActivity::class.java.name, interest.component!!.className)
        // The interest screen is opened with its login-flow flag set.
        assertTrue(interest.getBooleanExtra(SettingInterestActivity.getLoginFlowKey(), false))
        val main = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val mainActivity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertEquals(View.VISIBLE, mainActivity.requireViewById<View>(R.id.layout_bottom_buttons).visibility)
    }

    @Test
    fun inviteCodeAtSignUpIsRefusedWhenWrongAndTakenWhenRight() {
        // The inviter signs up under another device id to get a real invite code, then the device
        // id and stored prefs are reset, so this install starts signed out.
        ShadowDeviceSettings.androidId = "inviter-device"
        NetTestSupport.signIn()
        val code = runBlocking { NetTestSupport.auth.getUser().body()!!.contents!!.inviteCode }
        ShadowDeviceSettings.androidId = ShadowDeviceSettings.DEVICE
        EncryptedAppPrefs.getPrefs().clear()

        val terms = Robolectric.buildActivity(ClovaNoteTermsActivity::class.java, signInToTerms(launch())).setup().get()
        // WRONG234 is no user's code: the refusal dialog shows, and the terms page stays open to
        // be answered again.
        agree(terms, "termsAndCons=Y&friendInviteCode=WRONG234")
        idleUntil { dialogTitle() == context.getString(R.string.common_invitationcode_error_unavailable_popup_title) }
        assertTrue(!terms.isFinishing)

        // A second answer on the same page, with the inviter's code, is accepted.
        agree(terms, "termsAndCons=Y&friendInviteCode=$code")
        idleUntil { terms.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(terms).resultCode)
    }

    @Test
    fun returningUserWithValidTokensGoesStraightToMainScreen() {
        // Signed up on this device before: the tokens stay, the session was deleted at the last exit.
        NetTestSupport.signIn()
        assertEquals(MainActivity::class.java.name, startedScreen(launch()).component!!.className)
        assertTrue(LogoutManager.isLoggedIn())
    }

    @Test
    fun deviceLimitAnswerShowsItsDialogAndYesSignsInHere() {
        // Signed in on three other devices; this one has valid tokens of the same user.
        NetTestSupport.token(signedUpElsewhere("device-1"))
        for (device in listOf("device-2", "device-3")) {
            ShadowDeviceSettings.androidId = device
            runBlocking { NetTestSupport.auth.createSession("line", device, false) }
        }
        ShadowDeviceSettings.androidId = ShadowDeviceSettings.DEVICE

        val login = launch()
        idleUntil { dialogTitle() == context.getString(R.string.login_error_devicelimit_popup_title) }
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_positive).performClick()
        // Confirming the dialog signs in on this device and starts the main screen.
        assertEquals(MainActivity::class.java.name, startedScreen(login).component!!.className)
    }

    @Test
    fun leftUserAnswerShowsItsDialogAndReturnsToSignIn() {
        NetTestSupport.signIn()
        // The account is deleted with the stored session, and its success is asserted so the
        // launch below meets a deleted account.
        assertTrue(runBlocking { ApiClient.instance.authService.deleteUser() }.isSuccessful)

        val login = launch()
        idleUntil { dialogTitle() == context.getString(R.string.registration_error_already_unsubscribed_popup_title) }
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_positive).performClick()
        idleUntil { login.requireViewById<View>(R.id.groupLogin).visibility == View.VISIBLE }
        // Confirming the dialog also removes the stored access token.
        assertTrue(EncryptedAppPrefs.getMinuteAccessToken().isNullOrEmpty())
    }

    @Test
    fun logoutReturnsToSignInWithLocalDataCleared() {
        NetTestSupport.signIn()
        // Waits for the main screen to start. The intent is only taken off the queue, not built.
        startedScreen(launch())
        assertTrue(LogoutManager.isLoggedIn())

        // Built without an intent, because the logout path needs no extras.
        val account = Robolectric.buildActivity(SettingAccountActivity::class.java).setup().get()
        account.requireViewById<View>(R.id.btn_logout).performClick()
        // Confirms the logout in the dialog.
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_positive).performClick()
        val back = startedScreen(account)
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        assertTrue(!LogoutManager.isLoggedIn())
        assertTrue(EncryptedAppPrefs.getMinuteAccessToken().isNullOrEmpty())

        // The returned intent builds a fresh LoginActivity, which must show its sign-in group
        // again.
        val login = Robolectric.buildActivity(LoginActivity::class.java, back).setup().get()
        idleUntil { login.requireViewById<View>(R.id.groupLogin).visibility == View.VISIBLE }
    }

    @Test
    fun deepLinkOpensTheMainScreenWithItsLink() {
        NetTestSupport.signIn()
        val link = Uri.parse("lineclovanote://home.note?noteId=note-1")
        // A VIEW intent carrying a home.note link for a signed-in user.
        val scheme = Robolectric.buildActivity(AppSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val main = startedScreen(scheme)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The main screen receives the same URI as its data.
        assertEquals(link, main.data)
    }

    @Test
    fun deepLinkBeforeSignInIsKeptThroughSignIn() {
        val link = Uri.parse("lineclovanote://home.note?noteId=note-2")
        val scheme = Robolectric.buildActivity(AppSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        // Signed out, the scheme activity sends the user to the login screen first.
        val toLogin = startedScreen(scheme)
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        val terms = signInToTerms(login)
        val termsActivity = Robolectric.buildActivity(ClovaNoteTermsActivity::class.java, terms).setup().get()
        agree(termsActivity, "termsAndCons=Y")
        idleUntil { termsActivity.isFinishing }
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, null)
        shadowOf(login).nextStartedActivity // the field of interest, over the main screen
        // After sign-up the main-screen intent, next in the queue, still carries the link.
        assertEquals(link, shadowOf(login).nextStartedActivity.data)
    }
}
