/*
 * Wraps one AudioRecord that captures 16 kHz mono 16-bit PCM from the microphone and is shared
 * through getInstance. initialize must run before any other call, because every method
 * dereferences the record with !!. After that the order is start, repeated readSamples, stop and
 * release. readSamples fills and returns the same 320-sample buffer each time, which is 20 ms of
 * audio at 16 kHz, so a caller has to copy it before the next read.
 */
package audio2

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.naver.clova.minute.utils.AppLogger

class AudioCapture {
    private var audioRecord: AudioRecord? = null

    private val buffer: ShortArray = ShortArray(320)

    @Throws(AudioReadException::class)
    fun readSamples(): ShortArray {
        val ret = audioRecord!!.read(buffer, 0, 320)
        // Negative results are error codes; each one is turned into an AudioReadException whose
        // message names the code.
        if (ret < 0) {
            if (ret == AudioRecord.ERROR_INVALID_OPERATION) {
                throw AudioReadException("AudioRecord.read didn't work : AudioRecord.ERROR_INVALID_OPERATION")
            } else if (ret == AudioRecord.ERROR_BAD_VALUE) {
                throw AudioReadException("AudioRecord.read didn't work : AudioRecord.ERROR_BAD_VALUE")
            } else if (ret == AudioRecord.ERROR) {
                throw AudioReadException("AudioRecord.read didn't work : AudioRecord.ERROR")
            } else {
                throw AudioReadException("AudioRecord.read didn't work : $ret")
            }
        }

        return buffer
    }

    fun initialize() {
        // 32000 bytes is one second of audio at 16000 samples of 2 bytes each. The larger of that
        // and the platform minimum is used.
        val bufferSize = Math.max(32000, AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
        audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC,
                16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
    }

    fun release() {
        if (audioRecord!!.state == AudioRecord.STATE_INITIALIZED) {
            AppLogger.instance.debug(TAG, "Audio Capture Release")

            audioRecord!!.release()
        }
    }

    fun start() {
        if (audioRecord!!.state == AudioRecord.STATE_INITIALIZED) {
            AppLogger.instance.debug(TAG, "Audio Capture Start")

            audioRecord!!.startRecording()
        }
    }

    fun stop() {
        if (audioRecord!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            AppLogger.instance.debug(TAG, "Audio Capture Stop")

            audioRecord!!.stop()
        }
    }

    companion object {
        private val TAG = AudioCapture::class.java.simpleName

        private var instance: AudioCapture? = null

        /**
         * Creates the shared instance on first use and returns it on every later call.
         */
        fun getInstance(): AudioCapture? {
            if (instance == null)
                instance = AudioCapture()

            return instance
        }
    }
}
