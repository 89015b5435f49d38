package app.bytes

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger
import okio.AsyncTimeout

/**
 * Closes the watched socket when an operation on it times out.
 */
internal class SocketTimeout(private val socket: Socket) : AsyncTimeout() {
  private val logger = Logger.getLogger("okio.Okio")

  /**
   * The original failure is kept as the cause so callers still see it.
   */
  override fun newTimeoutException(cause: IOException?): IOException {
    val ioe = SocketTimeoutException("timeout")
    if (cause != null) {
      ioe.initCause(cause)
    }
    return ioe
  }

  /**
   * Closing the socket makes a read or write blocked on it fail, which ends the timed-out
   * operation.
   */
  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      // Only this Android-specific AssertionError is logged; any other AssertionError still
      // propagates.
      if (e.isAndroidGetsocknameError) {
        // Catch and log.
        logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
      } else {
        throw e
      }
    }
  }
}

/** The AssertionError some Android versions throw from Socket.close when getsockname fails. */
private val AssertionError.isAndroidGetsocknameError: Boolean
  get() = cause != null && message?.contains("getsockname failed") == true
