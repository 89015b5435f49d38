/*
 * Callback contract for stream events: request and response headers, data frames and resets, each
 * tagged with a stream id. DEFAULT is a shared listener that accepts everything and ignores
 * resets.
 */
package http2

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

interface StreamListener{

    companion object {
        @JvmField
        val DEFAULT: StreamListener = NoOpStreamListener()

        private class NoOpStreamListener : StreamListener {
            override fun onReset(streamId: Int, errorCode: ErrorCode) {}
            override fun onRequest(streamId: Int, requestHeaders: List<Header>) = true
            override fun onResponse(streamId: Int, responseHeaders: List<Header>, last: Boolean) = true
            // The no-op listener still skips byteCount bytes, so later reads from the source begin
            // after this payload.
            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean) = run {
                source.skip(byteCount.toLong())
                true
            }
        }
    }

     fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean
     fun onResponse(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean
    /**
     * onData reads from the given source and may throw IOException.
     */
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean
    fun onReset(streamId: Int, errorCode: ErrorCode)
}
