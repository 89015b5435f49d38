/*
 * Copies an input stream to an output stream in buffered chunks and returns the number of bytes
 * copied.
 */
package app.io

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Throws(IOException::class)
fun InputStream.copyStream(out: OutputStream, bufferSize: Int = 0x2000): Long { // 8kb
    var transferred: Long = 0
    val buffer = ByteArray(bufferSize)
    var read: Int = this.read(buffer)
    // A negative read marks the end of the stream. Neither stream is closed here.
    while (read >= 0) {
        out.write(buffer, 0, read)
        transferred += read.toLong()
        read = this.read(buffer)
    }
    return transferred
}
