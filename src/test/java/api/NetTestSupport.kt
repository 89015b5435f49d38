/*
 * Shared set-up for the network tests. setUp clears the client and stored session, token stores
 * minute tokens, and signIn creates a user through the session-then-sign-up sequence. idleUntil
 * pumps the Robolectric main looper, so LiveData posts and coroutines posted to the main thread
 * complete. Tests call setUp first, then signIn or signInWithSession, before any authenticated
 * call.
 */
package api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.database.DataTestSupport
import app.device.ShadowDeviceSettings
import app.healthcheck.ApiClient
import app.healthcheck.HealthCheckManager
import app.prefs.EncryptedAppPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.network.model.session.PostSessionResponse
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
import java.util.UUID

/**
 * Common set-up of the network tests: the test device (with its Wi-Fi network), fresh clients, and a
 * user signed in through the app's own repositories against the backend stand-in (started by
 * backend.BackendRule).
 */
object NetTestSupport {
    /**
     * A single repository is shared by all tests; it reads the tokens that token() writes to the
     * prefs.
     */
    val auth = DefaultClovaAuthRepository()
    val context: Context get() = DataTestSupport.context

    fun setUp() {
        DataTestSupport.setUp()
        // Dropping the cached client and both session values keeps an earlier test's session out
        // of the next one.
        ApiClient.clearInstance()
        EncryptedAppPrefs.minuteSession = null
        EncryptedAppPrefs.minuteSessionKey = null
    }

    /**
     * The fake Android id becomes this device's id for later session calls.
     */
    fun setDevice(androidId: String) { ShadowDeviceSettings.androidId = androidId }

    /** Minute tokens for a new LINE user, as LoginViewModel stores them. */
    fun token(lineToken: String = "line-" + UUID.randomUUID()) = runBlocking {
        // Every call uses a new random LINE token by default, so each one gets a new user.
        val token = auth.requestAccessToken(lineToken, null).body()!!.contents!!
        EncryptedAppPrefs.setLoginType(NoteLoginType.Line())
        EncryptedAppPrefs.minuteAccessToken = token.accessToken
        EncryptedAppPrefs.setMinuteRefreshToken(token.refreshToken)
        token
    }

    /** First sign-in: the session answer 4121 carries the new session key, then sign-up with it. */
    fun signIn(lineToken: String = "line-" + UUID.randomUUID()) = runBlocking {
        token(lineToken)
        // The first session request is expected to fail. Its error body is parsed because that is
        // where the new session key comes from.
        val first = auth.createSession("line", "test", false)
        // The TypeToken keeps the generic type, so Gson can build
        // MinuteResponse<PostSessionResponse> from the error body.
        val error = Gson().fromJson<MinuteResponse<PostSessionResponse>>(
            first.errorBody()!!.string(), object : TypeToken<MinuteResponse<PostSessionResponse>>() {}.type
        )
        // Any code other than 4121 stops set-up, and the message shows the whole parsed response.
        check(error.code == 4121) { "session: $error" }
        EncryptedAppPrefs.minuteSessionKey = error.contents!!.sessionKey
        // Sign-up sends the session key stored just above and agrees to both terms.
        val user = auth.signUp(hashMapOf("termsAndCons" to "Y", "serviceImprovement" to "Y"), null)
        check(user.isSuccessful) { "sign-up: ${user.errorBody()?.string()}" }
        // The LINE token is returned, so a caller can sign the same user in again.
        lineToken
    }

    /** Signs in and lets the app's ping take the session, as the sign-in screen does before the main screen. */
    fun signInWithSession() {
        signIn()
        var ready = false
        HealthCheckManager.refreshPing({ ready = true })
        // It also waits for refreshing to end, so no refresh is still running when the test goes
        // on.
        idleUntil { ready && !HealthCheckManager.refreshing }
    }

    /** A note of the signed-in user, created as a file upload creates it; returns its id. */
    fun newNote(name: String) = runBlocking {
        MinuteRepository().createNoteWithUploadType(null, name, null, "FILE").body()!!.contents!!.noteId
    }

    /** Runs the main looper until [done] or 10 s. */
    fun idleUntil(done: () -> Boolean) {
        // The deadline is 10 seconds of wall time from the first call.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, which is where LiveData values and
            // main-thread jobs arrive.
            ShadowLooper.shadowMainLooper().idle()
            // The short sleep lets background threads make progress between looper passes.
            Thread.sleep(5)
        }
        // If the condition still fails at the deadline, check throws IllegalStateException with
        // "timed out".
        check(done()) { "timed out" }
    }

    /** Actions the app broadcasts to its logout receiver. */
    fun recordLogoutActions(vararg actions: String): MutableList<String> {
        val seen = mutableListOf<String>()
        val filter = IntentFilter().apply { actions.forEach { addAction(it) } }
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                seen += intent.action!!
            }
        }, filter)
        // The list fills as broadcasts arrive, so callers poll its size through idleUntil.
        return seen
    }
}
