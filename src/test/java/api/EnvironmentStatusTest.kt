/*
 * Checks against a test backend that the environment, status, quota and push-token calls succeed
 * and that their results end up where the app later reads them. BackendRule supplies the backend
 * for every test, and setUp prepares network support and signs in before each one, so all calls
 * run as a signed-in user. The first test waits for both config jobs to finish before reading
 * AppPrefs. It then compares what the environment repository returns with the copies kept in
 * HeaderStore and EncryptedAppPrefs.
 */
package api

import app.config.BaseApplication
import app.config.ConfigViewModel
import app.config.HeaderStore
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import backend.BackendRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvironmentStatusTest {
    @get:Rule val backend = BackendRule()
    private val env = EnvironmentRepository()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
    }

    @Test
    fun environmentIsFetchedAndStored() = runBlocking {
        val model = ConfigViewModel()
        val config = model.fetchConfig()
        val call = model.fetchAndroidCallRegex()
        // Both jobs must be complete before the AppPrefs reads below, which would otherwise find
        // null and fail on the !!.
        NetTestSupport.idleUntil { config.isCompleted && call.isCompleted }
        assertTrue(AppPrefs.config!!.pingInterval > 0)
        assertTrue(AppPrefs.androidCall!!.regex.isNotEmpty())

        val xlt = env.getXlt()!!
        assertTrue(xlt.isNotEmpty())
        assertEquals(xlt, HeaderStore.headers)
        val menus = env.getSettings()
        assertTrue(menus.isNotEmpty())
        assertEquals(menus, EncryptedAppPrefs.getSettingMenus())
        assertTrue(env.getLandingUrls().contents!!.TERMS.contains("?"))
        assertNotNull(env.getBanners().body()!!.contents)
    }

    @Test
    fun statusAndQuotaAreRead() = runBlocking {
        // The empty string is passed as the since value, and the quota inside the returned status
        // must show time left.
        val status = StatusRepository().getStatusSince("").body()!!.contents!!
        assertTrue(status.quotaInfo.timeRemain > 0)
        assertTrue(NetTestSupport.auth.getSummaryQuota().isSuccessful)
        assertNotNull(EncryptedAppPrefs.getSummaryQuota())
        assertTrue(NetTestSupport.auth.getQuotaHistory(0, 20).isSuccessful)
    }

    @Test
    fun pushTokenIsRegistered() = runBlocking {
        // The call is expected to answer with code 0.
        assertEquals(0, env.sendPushToken(BaseApplication.instance.deviceUuid.toString(), "FCM", "fcm-token").code)
    }
}
