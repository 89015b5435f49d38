/*
 * Decodes the audio of a content Uri to raw PCM with MediaExtractor and MediaCodec and returns it
 * in chunks of a requested duration. The constructor opens the source and records the audio track
 * indices. startTrack must then select a track, seek and start a decoder before readPcmChunk
 * returns data, and release frees the codec and the extractor. readPcmChunk alternates feedInput
 * and drainOutput, sizes chunks from the latest output format and carries extra bytes to the next
 * call in pendingChunk. The PcmConverter companion turns PCM bytes into shorts, averaging down to
 * 16000 samples per second when needed.
 */
package audio

import android.content.Context
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The constructor throws IOException if the data source cannot be opened.
 */
class AudioDecoder @Throws(IOException::class) constructor(targetFile: Uri, context: Context) {

    /**
     * Scratch state for one readPcmChunk call, shared by feedInput and drainOutput: compressed
     * byte count and last sample time from the input side, and a new output format or decoded
     * buffer from the output side.
     */
    class DecodeResult {
        var bytesRead: Long = 0
        var timestamp: Long = 0
        var format: MediaFormat? = null
        var formatChanged: Boolean = false
        var buffer: ByteArray? = null
    }

    private val mimePrefix = "audio/"
    /**
     * Output is capped at twice this many bytes per readPcmChunk call; a decoded buffer that would
     * reach the cap is held in pendingChunk for the next call.
     */
    private val bufferSize = 9553920
    /**
     * Dequeue timeout in microseconds, so each side of one loop pass waits at most about 10 ms.
     */
    private val timeoutUs = 10000L
    private val extractor: MediaExtractor = MediaExtractor()
    private val sourceUri = targetFile
    private val audioTracks = ArrayList<Int>()

    private var selectedFormat: MediaFormat? = null
    private var codec: MediaCodec? = null
    private var inputEos = false
    private var outputEos = false
    /**
     * Decoded bytes left over from the previous call, written first into the next chunk.
     */
    private var pendingChunk: ByteArray? = null
    private var running = false
    /**
     * Last format reported by the decoder; while it is null the chunk size is unknown.
     */
    private var outputFormat: MediaFormat? = null

    init {
        extractor.setDataSource(context, sourceUri, null)
        selectAudioTracks()
    }

    private fun bytesForTime(format: MediaFormat, time: Int): Long {
        // Size of time seconds of PCM is sampleRate × channels × bytes per sample × time. For
        // example, 44100 Hz stereo 16-bit over 2 s is 352800 bytes. Zero or negative time gives 0,
        // which readPcmChunk treats as having no size target.
        if (time <= 0) return 0L
        val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        var bytesPerSample = 2
        // MediaFormat.getInteger throws NullPointerException when the key is absent, so a format
        // without KEY_PCM_ENCODING keeps the 2-byte default; encodings other than 8-bit also count
        // as 2 bytes.
        try {
            val encoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING)
            if (encoding == AudioFormat.ENCODING_PCM_16BIT) {
                bytesPerSample = 2
            } else if (encoding == AudioFormat.ENCODING_PCM_8BIT) {
                bytesPerSample = 1
            }
        } catch (e: NullPointerException) {
        }
        return (sampleRate * channels * bytesPerSample).toLong() * time
    }

    private fun releaseCodec() {
        // Resets the end-of-stream flags so a later startTrack decodes from a fresh state; the
        // codec field keeps its reference.
        running = false
        inputEos = false
        outputEos = false
        codec?.release()
    }

    private fun feedInput(decoder: MediaCodec, decodeResult: DecodeResult): Boolean {
        // Returns true only when the extractor has run out of samples and an end-of-stream buffer
        // was queued; if no input buffer frees up within the timeout, it returns false.
        val inputIndex = decoder.dequeueInputBuffer(timeoutUs)
        var sawEos = false
        if (inputIndex >= 0) {
            val inputBuffer = decoder.getInputBuffer(inputIndex)
            val sampleSize = inputBuffer?.let { extractor.readSampleData(it, 0) } ?: 0
            if (-1 == sampleSize) {
                decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                sawEos = true
            } else {
                val presentationTimeUs = extractor.sampleTime
                // bytesRead counts compressed sample bytes, not decoded PCM.
                decodeResult.bytesRead += sampleSize
                decodeResult.timestamp = presentationTimeUs
                decoder.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, 0)
                // Advancing only after queueing keeps sampleTime and readSampleData on the same
                // sample.
                extractor.advance()
            }
        }
        return sawEos
    }

    private fun drainOutput(decoder: MediaCodec, decodeResult: DecodeResult): Boolean {
        val bufferInfo = MediaCodec.BufferInfo()
        // Returns true only for a buffer flagged end of stream; format changes, buffer changes and
        // timeouts return false after recording what they report.
        val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, timeoutUs)
        when {
            outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                decodeResult.formatChanged = true
                decodeResult.format = decoder.outputFormat
                return false
            }
            outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> return false
            outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER -> {
                if (outputIndex >= 0) {
                    val outputBuffer = decoder.getOutputBuffer(outputIndex)
                    // The decoded bytes are copied out before the buffer is handed back to the
                    // codec with releaseOutputBuffer.
                    decodeResult.buffer = ByteArray(bufferInfo.size - bufferInfo.offset)
                    decodeResult.buffer?.let {
                        outputBuffer?.get(it)
                        outputBuffer?.clear()
                    }
                    decoder.releaseOutputBuffer(outputIndex, false)
                    return bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == MediaCodec.BUFFER_FLAG_END_OF_STREAM
                }
                return false
            }
            else -> return false
        }
    }

    private fun selectAudioTracks() {
        // Collects every track whose MIME type starts with audio/; these indices are what
        // startTrack takes.
        val trackCount = extractor.trackCount
        for (i in 0 until trackCount) {
            val mimeType = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)
            if (mimeType != null && mimeType.startsWith(mimePrefix)) {
                audioTracks.add(i)
            }
        }
    }

    @Throws(IOException::class)
    fun readPcmChunk(secondsPerChunk: Int): ByteArray? {
        val decodeResult = DecodeResult()
        val output = ByteArrayOutputStream(bufferSize * 2)
        if (!running) return null
        if (codec == null) {
            running = false
            return null
        }
        pendingChunk?.let {
            output.write(it)
            pendingChunk = null
        }
        var requiredBytes = outputFormat?.let { bytesForTime(it, secondsPerChunk) } ?: 0L
        do {
            if (!inputEos) {
                inputEos = feedInput(codec!!, decodeResult)
            }
            if (drainOutput(codec!!, decodeResult)) {
                outputEos = true
            }
            decodeResult.buffer?.let { data ->
                if (output.size() + data.size >= bufferSize * 2) {
                    pendingChunk = data
                    val chunk = output.toByteArray()
                    output.close()
                    return chunk
                }
                // A format recorded by drainOutput waits in decodeResult until the next decoded
                // buffer, then resets the chunk target for this call and later ones.
                decodeResult.format?.let { el ->
                    outputFormat = el
                    requiredBytes = bytesForTime(el, secondsPerChunk)
                    decodeResult.format = null
                }
                output.write(data)
            }
            decodeResult.buffer = null
            if (requiredBytes > 0L && output.size() >= requiredBytes) {
                val readyChunk = output.toByteArray()
                if (readyChunk.size > requiredBytes) {
                    val reqSize = requiredBytes.toInt()
                    val chunk = ByteArray(reqSize)
                    val remainder = ByteArray(readyChunk.size - reqSize)
                    System.arraycopy(readyChunk, 0, chunk, 0, reqSize)
                    System.arraycopy(readyChunk, reqSize, remainder, 0, readyChunk.size - reqSize)
                    pendingChunk = remainder
                    output.close()
                    return chunk
                }
                output.close()
                return readyChunk
            }
        } while (!outputEos)
        // At end of stream the codec is released, so the next call returns null; the bytes
        // gathered so far form a final chunk that may be shorter than requested.
        releaseCodec()
        val finalBytes = output.toByteArray()
        output.close()
        return finalBytes
    }

    /**
     * Frees the codec and the extractor.
     */
    fun release() {
        releaseCodec()
        extractor.release()
    }

    @Throws(IOException::class)
    fun startTrack(trackIndex: Int, startPosition: Int = 0) {
        // Releases any previous decoder, so calling startTrack again restarts decoding.
        releaseCodec()
        selectedFormat = extractor.getTrackFormat(trackIndex)
        extractor.selectTrack(trackIndex)
        // startPosition is in seconds and is converted to microseconds, so 5 becomes 5000000;
        // reading resumes at the closest sync sample.
        extractor.seekTo(startPosition * 1000 * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        codec = MediaCodec.createDecoderByType(selectedFormat!!.getString(MediaFormat.KEY_MIME).toString())
        if (codec == null) {
            running = false
            return
        }
        codec!!.configure(selectedFormat, null, null, 0)
        codec!!.start()
        running = true
    }

    fun getOutputFormat() = outputFormat

    /**
     * Returns a copy, so callers cannot change the stored indices.
     */
    fun getAudioTracks(): List<Int> = audioTracks.toList()

    fun isRunning() = running

    companion object PcmConverter {
        /**
         * Target rate, in samples per second, for toShorts.
         */
        private val sampleRate = 16000

        /**
         * Integer mean of window values starting at smoothIndex, truncated toward zero.
         */
        private fun averageWindow(data: ShortArray, smoothIndex: Int, window: Int): Short {
            var sum = 0
            for (j in 0 until window) {
                sum += data[smoothIndex + j].toInt()
            }
            return (sum / window).toShort()
        }

        /**
         * Averages windows of interleaved samples down to 16000 per second, mixing the channels.
         * At 44100 Hz the rate is 2.75625, and winLen rounds up to 3, so a stereo window spans 6
         * shorts. length counts whole seconds only: 88200 stereo shorts give 16001 entries, the
         * last left 0. An odd-length input returns an empty array.
         */
        private fun resample(data: ShortArray, bytesPerSecond: Int, channels: Int): ShortArray {
            if (data.size % 2 != 0) return ShortArray(0)
            val rate: Double = bytesPerSecond.toDouble() / sampleRate
            var winLen = bytesPerSecond / sampleRate
            winLen = if (rate - winLen < 0.5) winLen else winLen + 1
            val windowSize = winLen * channels
            val length = (data.size / bytesPerSecond / channels) * sampleRate + 1
            val shorts = ShortArray(length)

            for (i in 0 until length - 1) {
                val center = (i * channels * rate).toInt()
                shorts[i] = averageWindow(data, center, windowSize)
            }
            return shorts
        }

        /**
         * The value read from KEY_SAMPLE_RATE into bytesPerSecond is used as samples per second by
         * resample.
         */
        fun toShorts(format: MediaFormat, data: ByteArray): ShortArray {
            val bytesPerSecond = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            /* If frame data is same as resampling value, map byte[] to short[] */
            if (bytesPerSecond == sampleRate && channels == 1) {
                val shorts = ShortArray(data.size / 2)
                ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).asShortBuffer().get(shorts)
                return shorts
            }
            /* Map byte[] to short[], then Resampling */
            val shortData = ShortArray(data.size / 2)
            ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).asShortBuffer().get(shortData)
            val resampleData = resample(shortData, bytesPerSecond, channels)
            return resampleData
        }
    }
}
