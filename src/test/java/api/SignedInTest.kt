package api

import app.database.ShadowSupportFactory
import backend.BackendRule
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Screen tests against the backend stand-in, signed in with the app's first ping done. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowSupportFactory::class],
    instrumentedPackages = ["net.sqlcipher.database"],
)
abstract class SignedInTest {
    @get:Rule val backend = BackendRule()

    @Before
    fun signIn() {
        NetTestSupport.setUp()
        NetTestSupport.signInWithSession()
    }
}
