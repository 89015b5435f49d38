/*
 * Closes a resource without letting a close failure hide an earlier error.
 */
package app.io

import java.io.Closeable
import java.io.IOException

internal object CloseableUtils {

    @JvmStatic
    @Throws(IOException::class)
    fun closeWithSuppressed(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return

        // A close error is added to cause as suppressed; with no cause, it propagates.
        if (cause != null) {
            try {
                closeable.close()
            } catch (closeError: Throwable) {
                //noinspection ThrowableResultIgnored
                cause.addSuppressed(closeError)
            }
        } else {
            closeable.close()
        }
    }
}
