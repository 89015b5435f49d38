/*
 * Wraps a ResponseBody so that reading it reports the cumulative byte count to an optional
 * listener. Content type and length are delegated unchanged to the wrapped body, and the wrapping
 * source is created as soon as the object is built.
 */
package net.garrobex

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(private val responseBody: ResponseBody,
                           private val progressListener: ProgressListener?) : ResponseBody() {
    private var bufferedSource: BufferedSource? = wrapSource(responseBody.source()).buffer()

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = responseBody.source()
        }
        return bufferedSource!!
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {

            private var totalBytesRead = 0L

            /**
             * Example with a content length of 150: reads of 100, 50 and then -1 report
             * (100,150,false), (150,150,false) and (150,150,true). The length passed on is the
             * wrapped body's, which may be -1 when unknown.
             */
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                progressListener?.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }
    }

    interface ProgressListener {
        fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
    }
}
