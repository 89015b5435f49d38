package api

import app.config.BaseApplication
import app.healthcheck.ApiClient
import app.healthcheck.HealthCheckManager
import app.prefs.EncryptedAppPrefs
import app.session.SessionErrorType
import backend.BackendRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthSessionTest {
    @get:Rule val backend = BackendRule()
    /**
     * This is the shared repository from NetTestSupport, so it uses the tokens that signIn stored.
     */
    private val auth = NetTestSupport.auth

    @Before
    fun setUp() = NetTestSupport.setUp()

    @Test
    fun tokensAreGeneratedAndRefreshed() = runBlocking {
        val token = NetTestSupport.token()
        // A JSON Web Token has three dot-separated parts: header, payload and signature.
        assertEquals(3, token.accessToken.split(".").size)
        Thread.sleep(1100) // a later iat gives another token
        val refreshed = auth.refreshAccessToken(token.accessToken, token.refreshToken).body()!!.contents!!
        assertNotEquals(token.accessToken, refreshed.accessToken)
        // A malformed refresh token must be refused even when it comes with a valid access token.
        assertFalse(auth.refreshAccessToken(token.accessToken, "not.a.token").isSuccessful)
    }

    @Test
    fun sessionIsCreatedPingedAndDeleted() = runBlocking {
        NetTestSupport.signIn()
        // Clearing the stored session makes the ping create a new session instead of reusing one.
        EncryptedAppPrefs.minuteSession = null
        var ran = false
        HealthCheckManager.refreshPing({ ran = true })
        NetTestSupport.idleUntil { ran }
        val key = EncryptedAppPrefs.minuteSessionKey!!
        // The session object and the separately stored key must hold the same key.
        assertEquals(key, EncryptedAppPrefs.minuteSession!!.sessionKey)
        assertFalse(HealthCheckManager.isSessionExpired())

        // The server records this device's UUID for the session.
        assertEquals(BaseApplication.instance.deviceUuid.toString(), auth.getSessionInfo().body()!!.contents!!.deviceId)

        // join waits for the deletion coroutine, so the checks below see its result.
        HealthCheckManager.launchDeleteSession().join()
        assertTrue(EncryptedAppPrefs.minuteSessionKey.isNullOrEmpty())
        // A client built on the old key must now have its ping refused.
        assertFalse(ApiClient.instance.createSessionService(key).pingSession().isSuccessful)
    }

    @Test
    fun userIsReadUpdatedAndDeleted() = runBlocking {
        NetTestSupport.signIn()
        val user = auth.getUser().body()!!.contents!!
        assertEquals(user.userId, EncryptedAppPrefs.userInfo!!.userId)
        assertEquals("Ann", auth.updateUserName("Ann").body()!!.contents!!.userName)
        assertEquals("Ann", auth.getUser().body()!!.contents!!.userName)
        assertTrue(auth.deleteUser().isSuccessful)
        // Once the user is deleted, reading the user must fail.
        assertFalse(auth.getUser().isSuccessful)
    }

    @Test
    fun serverEndingTheSessionLogsOut() = runBlocking {
        // The receiver is registered before anything can end the session, so no logout broadcast
        // is missed.
        val expired = NetTestSupport.recordLogoutActions(SessionErrorType.SessionExpired.name)
        // Device limit: three other devices took the sessions (the last one forcing this device out),
        // so this device's new session is refused (4101).
        NetTestSupport.signIn()
        for (other in listOf("d1", "d2", "d3")) {
            NetTestSupport.setDevice(other)
            // The third argument is true for every device here.
            assertTrue(auth.createSession("line", other, true).isSuccessful)
        }
        NetTestSupport.setDevice("test-device")
        // This switches back to the test device and drops its session, so the ping must ask for a
        // new one.
        EncryptedAppPrefs.minuteSession = null
        HealthCheckManager.refreshPing({})
        // The refresh ends (its queued jobs run on the main thread) before the next sign-in starts.
        NetTestSupport.idleUntil { expired.size == 1 && !HealthCheckManager.refreshing }

        // Session expired: the user left elsewhere, the ping answers 4110 and the new session is refused (4122).
        HealthCheckManager.clearPing()
        NetTestSupport.signIn()
        var ran = false
        HealthCheckManager.refreshPing({ ran = true })
        NetTestSupport.idleUntil { ran }
        // The user is deleted while the session is live. The next ping after clearPing then
        // triggers the second SessionExpired broadcast.
        assertTrue(auth.deleteUser().isSuccessful)
        HealthCheckManager.clearPing()
        HealthCheckManager.refreshPing({})
        NetTestSupport.idleUntil { expired.size == 2 }
    }
}
