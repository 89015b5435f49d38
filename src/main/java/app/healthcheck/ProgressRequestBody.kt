/*
 * Wraps another request body so that each write reports the running byte count to a listener,
 * tagged with an audio index. writeTo places a buffer over a counting sink. The delegate writes
 * into the buffer, and each chunk the buffer passes down is added to the total before the listener
 * is called. The final flush pushes the remaining buffered bytes through, so they are counted too.
 */
package app.healthcheck

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import java.io.IOException

class ProgressRequestBody(
    private val audioIndex: Int,
    private val delegate: RequestBody,
    private val listener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(audioIndex: Int, bytesWritten: Long, contentLength: Long)
    }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long {
        return try {
            delegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
            -1
        }
    }

    inner class CountingSink(delegate: Sink?) : ForwardingSink(delegate!!) {
        private var bytesWritten = 0L

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            // The content length is fetched again on every write. It is -1 when the delegate's
            // length throws.
            listener.onProgress(audioIndex, bytesWritten, contentLength())
        }
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink)
        val bufferedSink = countingSink.buffer()
        delegate.writeTo(bufferedSink)
        bufferedSink.flush()
    }
}
