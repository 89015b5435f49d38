/*
 * Base class for screen tests: the rule starts the test backend first, then signIn prepares
 * NetTestSupport and signs in with a session before every test.
 */
package api

import backend.BackendRule
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Screen tests against the backend stand-in, signed in with the app's first ping done. */
@RunWith(RobolectricTestRunner::class)
abstract class SignedInTest {
    @get:Rule val backend = BackendRule()

    @Before
    fun signIn() {
        NetTestSupport.setUp()
        NetTestSupport.signInWithSession()
    }
}
