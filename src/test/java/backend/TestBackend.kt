/*
 * Starts the test backend server by reflection and wraps that start in a JUnit rule for test
 * classes.
 */
package backend

import org.junit.rules.ExternalResource

/**
 * Starts the backend stand-in (stubs/backend/BackendServer) once per test JVM, on port 443 or
 * -Dbackend.port. It is loaded through the system class loader, outside Robolectric's sandbox, so every
 * sandbox shares the one server and its state. The app reaches it through the surefire argLine settings
 * -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore (files made by build/backend-cert.sh).
 */
object TestBackend {
    @JvmStatic
    fun start() {
        // start takes the port as a primitive int, so the method is looked up with Int's primitive
        // class; Integer.getInteger falls back to 443 when the property is unset.
        ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer")
            .getMethod("start", Int::class.javaPrimitiveType)
            .invoke(null, Integer.getInteger("backend.port", 443))
    }
}

/** `@get:Rule val backend = BackendRule()` starts the stand-in before each test (once per JVM). */
class BackendRule : ExternalResource() {
    override fun before() = TestBackend.start()
}
