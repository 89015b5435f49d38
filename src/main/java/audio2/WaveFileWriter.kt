/*
 * Writes captured audio as a 16 kHz, mono, 16-bit PCM WAV file named after the session id. open
 * lets the parent open the output, then writes a 44-byte header whose two size fields are zero.
 * write counts samples before passing them to the parent. finish lets the parent complete, then
 * patches both size fields in place through a separate RandomAccessFile. The calls must come in
 * the order open, write and finish, because the sizes are computed from the sampleCount that write
 * accumulates.
 */
package audio2

import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

class WaveFileWriter(path: String) : AudioWriter(path) {

    private val channels: Short = 1
    private val bitsPerSample: Short = 16
    private var sampleCount: Int = 0
    private var fileName: String? = null

    override fun open(sessionId: String) {
        super.open(sessionId)

        fileName = "$sessionId.wav"

        try {
            AppLogger.instance.debug(TAG, "open file : ${filePath()}")
            writeWaveHeader()
        } catch (e: FileNotFoundException) {
            AppLogger.instance.error(TAG, "${e.message}")
            cleanup(null)
        } catch (e: IOException) {
            AppLogger.instance.error(TAG, "${e.message}")
        }
    }

    override fun finish() {
        super.finish()

        // The sizes are patched last, once no more samples can be counted.
        writeChunkSizes()
    }

    override fun write(voiceArray: ShortArray) {
        sampleCount += voiceArray.size
        super.write(voiceArray)
    }

    private fun writeChunkSizes() {
        // Example: 16000 samples give 16000 * 1 * 16 / 8 = 32000 bytes and a global size of 32036.
        // The 36 is the 44-byte header minus the 8 bytes that the RIFF id and size fields take.
        val dataChunkSize: Int = sampleCount * channels * bitsPerSample / 8
        AppLogger.instance.debug(TAG, "writeNumberOfSamplesInfo(), dataChunkSize = $dataChunkSize")
        val globalChunkSize: Int = dataChunkSize + 36
        AppLogger.instance.debug(TAG, "writeNumberOfSamplesInfo(), globalChunkSize = $globalChunkSize")
        try {
            val bb: ByteBuffer = ByteBuffer.allocate(4)
            bb.order(ByteOrder.LITTLE_ENDIAN)
            // "rw" mode keeps the existing file contents, so only the two 4-byte fields are
            // overwritten.
            val out = RandomAccessFile(filePath(), "rw")
            bb.putInt(globalChunkSize)
            bb.flip()
            out.seek(4) // RIFF chunk size
            out.write(bb.array())

            // Clearing resets the position, so the second int also lands in bytes 0 to 3 of the
            // array.
            bb.clear()

            bb.putInt(dataChunkSize)

            bb.flip()
            out.seek(40) // data chunk size
            out.write(bb.array())

            bb.clear()

            out.close()
        } catch (e: FileNotFoundException) {
            AppLogger.instance.debug(TAG, "FileNotFoundException: $e")
            e.printStackTrace()
        } catch (e: IOException) {
            AppLogger.instance.debug(TAG, "IOException: $e")
            e.printStackTrace()
        }

        NeloLogger.log(TAG, "filename = $fileName,\tdataChunkSize=$dataChunkSize, globalChunkSize=$globalChunkSize")
    }

    @Throws(IOException::class)
    private fun writeWaveHeader() {
        AppLogger.instance.debug(TAG, "writeWaveHeader(), speechFile = ${outputStream()}")
        // Without an open stream from the parent, no header is written.
        if (outputStream() == null) return

        // For one channel at 16 bits: byteRate = 1 * 16000 * 16 / 8 = 32000, and blockAlign = 2
        // bytes per sample frame.
        val byteRate = channels * 16000 * bitsPerSample / 8
        val blockAlign = (channels * bitsPerSample / 8).toShort()

        val bb: ByteBuffer = ByteBuffer.allocate(44)
        bb.order(ByteOrder.LITTLE_ENDIAN)

        bb.put(RIFF_HEADER)     // "RIFF"
        bb.putInt(0)            // RIFF chunk size, updated when recording finishes
        bb.put(WAVE_HEADER)     // "WAVE"
        bb.put(FMT_HEADER)      // "fmt "
        bb.putInt(16)           // sub_chunk_1_size, linear PCM = 16
        bb.putShort(1)          // audio_format, 1 for PCM
        bb.putShort(channels)   // number_of_channel
        bb.putInt(16000)        // sample_rate
        bb.putInt(byteRate)     // byte_per_second
        bb.putShort(blockAlign) // block_align
        bb.putShort(bitsPerSample)    // bits_per_sample
        bb.put(DATA_HEADER)     // "data"
        bb.putInt(0)            // data chunk size, updated when recording finishes

        bb.flip()

        val stream = outputStream()!!

        stream.write(bb.array())
    }

    companion object {
        private val TAG = WaveFileWriter::class.java.simpleName
        private val RIFF_HEADER = byteArrayOf(82, 73, 70, 70)
        private val FMT_HEADER = byteArrayOf(102, 109, 116, 32)
        private val WAVE_HEADER = byteArrayOf(87, 65, 86, 69)
        private val DATA_HEADER = byteArrayOf(100, 97, 116, 97)
    }
}
