/*
 * Writes raw samples through three calls in order: open makes the directory and a buffered stream,
 * write appends each array, and finish flushes and closes. A write before open or after finish
 * drops the samples without error because the stream is null. The file stays set, so filePath
 * still works after finish.
 */
package audio2

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes 16-bit little-endian PCM samples to "<path>/<sessionId>.wav". Subclasses add the file's
 * header and trailer around the samples.
 */
open class AudioWriter(private val path: String) {

    private var file: File? = null
    private var stream: OutputStream? = null

    open fun open(sessionId: String) {
        File(path).mkdirs()
        // An existing file for the same sessionId is truncated and rewritten.
        file = File(path, "$sessionId.wav")
        stream = BufferedOutputStream(FileOutputStream(file))
    }

    open fun write(voiceArray: ShortArray) {
        // Each sample takes two bytes, low byte first: 0x1234 becomes 34 12.
        val bb = ByteBuffer.allocate(voiceArray.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        voiceArray.forEach { bb.putShort(it) }
        stream?.write(bb.array())
    }

    open fun finish() {
        stream?.flush()
        stream?.close()
        stream = null
    }

    protected fun filePath(): String = file?.absolutePath ?: ""

    protected fun outputStream(): OutputStream? = stream

    /**
     * Drops the stream and the partly written file, for example when it could not be opened.
     */
    protected fun cleanup(error: Throwable?) {
        try {
            stream?.close()
        } catch (e: Exception) {
        }
        stream = null
        file?.delete()
    }
}
