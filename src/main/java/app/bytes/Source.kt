package app.bytes

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

/**
 * Byte input pulled in chunks through read. As a Closeable it must be closed after use.
 */
interface Source : Closeable {

  /**
   * Reads up to `byteCount` bytes from this source into `sink` and returns the number of bytes
   * read.
   */
  @Throws(IOException::class)
  fun read(
    sink: Buffer,
    byteCount: Long
  ): Long

  /** Returns the timeout for this source. */
  fun timeout(): Timeout

  /** Closes this source. */
  @Throws(IOException::class)
  override fun close()
}
