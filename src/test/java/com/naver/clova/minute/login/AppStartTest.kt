package com.naver.clova.minute.login

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import app.prefs.SecurePrefs
import backend.BackendRule
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.linecorp.clova.note.R
import com.linecorp.linesdk.auth.LineAuthenticationActivity
import com.naver.clova.minute.MinuteApplication
import com.naver.clova.minute.main.MainActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Play services are missing under Robolectric; the device of these tests has them. */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** Every device has an ANDROID_ID (the app derives its device id from it); Robolectric's settings start empty. */
@Implements(Settings.Secure::class)
class ShadowDeviceSettings {
    companion object {
        @JvmStatic
        @Implementation
        fun getString(cr: ContentResolver, name: String): String? =
            if (name == Settings.Secure.ANDROID_ID) "start-test-device" else null
    }
}

/**
 * The program's start as the manifest declares it: MinuteApplication, the launcher's sign-in screen,
 * then the sign-in stand-in, the terms page and sign-up against the backend stand-in, up to the main
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlayServices::class, ShadowDeviceSettings::class])
class AppStartTest {
    @get:Rule val backend = BackendRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // No Android keystore here: the encrypted preferences are backed by plain ones.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val prefs = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, SecurePrefs::class.java)
        SecurePrefs::class.java.getDeclaredField("preferences").apply { isAccessible = true }
            .set(prefs, context.getSharedPreferences("start-test", Context.MODE_PRIVATE))
        SecurePrefs::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, prefs)
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    private fun launch(): LoginActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(context, LoginActivity::class.java.name)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle()
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun coldStartShowsIntroPagesAndSignInButton() {
        assertTrue(context is MinuteApplication)
        val login = launch()
        idleUntil { login.requireViewById<View>(R.id.groupLogin).visibility == View.VISIBLE }
        assertEquals(View.GONE, login.requireViewById<View>(R.id.layout_splash).visibility)
        assertEquals(4, login.requireViewById<ViewPager2>(R.id.pager).adapter!!.itemCount)
        assertTrue(login.requireViewById<View>(R.id.btn_login).isEnabled)
    }

    @Test
    fun newUserSignsInAgreesToTermsAndReachesMainScreen() {
        val login = launch()
        idleUntil { login.requireViewById<View>(R.id.groupLogin).visibility == View.VISIBLE }
        login.requireViewById<View>(R.id.btn_login).performClick()

        // The sign-in stand-in answers at once.
        val signIn = shadowOf(login).nextStartedActivityForResult
        val sdk = Robolectric.buildActivity(LineAuthenticationActivity::class.java, signIn.intent).setup().get()
        shadowOf(login).receiveResult(signIn.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)

        // Tokens, session (new user), texts and the terms address come from the backend stand-in.
        var terms: Intent? = null
        idleUntil { terms = shadowOf(login).peekNextStartedActivity(); terms?.component?.className == ClovaNoteTermsActivity::class.java.name }
        assertEquals(ClovaNoteTermsActivity::class.java.name, terms!!.component!!.className)

        val termsActivity = Robolectric.buildActivity(ClovaNoteTermsActivity::class.java, terms).setup().get()
        val webView = termsActivity.requireViewById<WebView>(R.id.webView)
        val agreed = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("clova://agreement-success?termsAndCons=Y&serviceImprovement=Y")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, agreed))
        idleUntil { termsActivity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(termsActivity).resultCode)

        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, null)
        val main = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val mainActivity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertEquals(View.VISIBLE, mainActivity.requireViewById<View>(R.id.layout_bottom_buttons).visibility)
    }
}
