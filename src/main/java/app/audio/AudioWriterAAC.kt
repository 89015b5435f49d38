/*
 * Records microphone audio with MediaRecorder as mono AAC at 44100 Hz and 64000 bit/s, written to
 * an MPEG-4 file. startRecording builds and starts the recorder, keeps it and the output file in
 * fields, and returns it, or returns null on failure. stopRecording works on that stored recorder,
 * so it has an effect only after startRecording has run. Failures are logged rather than thrown.
 */
package app.audio

import android.media.MediaRecorder
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import java.io.File
import java.io.IOException

class AudioWriterAAC {
    companion object {
        private const val TAG = "AudioWriterAAC"
        private const val LOG_TAG = "AudioService_"
        private const val AUDIO_SAMPLING_RATE = 44100
        private const val AUDIO_ENCODING_RATE = 64000
        private const val AUDIO_CHANNELS = 1
    }

    fun startRecording(path: String, fileName: String): MediaRecorder? {
        // For example, path "rec" and fileName "m1" give "rec/m1.aac".
        val fullFileName = "${path}/${fileName}.aac"
        try {
            outputFile = File(fullFileName)
        } catch (e: IOException) {
            AppLogger.instance.error(TAG, e.message ?: e.toString())
            return null
        }

        val recorder = MediaRecorder()
        // The recorder is stored before configuration, so it stays in the field even when a later
        // step returns null.
        this.recorder = recorder
        // The MediaRecorder setters are called in the order that class requires: source, then
        // format, then encoder, then output and encoding settings.
        recorder.apply {
            try {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(outputFile?.absolutePath)
                setAudioSamplingRate(AUDIO_SAMPLING_RATE)
                setAudioEncodingBitRate(AUDIO_ENCODING_RATE)
                setAudioChannels(AUDIO_CHANNELS)

            } catch (e: RuntimeException) {
                NeloLogger.warn(LOG_TAG, "[AudioWriterAAC_ startRecording] : MediaRecorder initialize error, filePath=${outputFile?.absolutePath}")
                return null
            }
        }

        // Any exception from prepare or start leads to one more attempt of both calls; a second
        // failure returns null.
        try {
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            NeloLogger.warn(LOG_TAG,"[AudioWriterAAC_ startRecording] : MediaRecorder 1st start error!!, filePath=${outputFile?.absolutePath}")

            // retry once before giving up
            try {
                recorder.prepare()
                recorder.start()
            }catch (e: Exception) {
                NeloLogger.warn(LOG_TAG,"[AudioWriterAAC_ startRecording] : MediaRecorder 2nd start error!!, filePath=${outputFile?.absolutePath}")
                return null
            }
        }
        NeloLogger.debug(LOG_TAG, "[AudioWriterAAC_ startRecording] : filePath=${outputFile?.absolutePath}")

        return recorder
    }

    fun stopRecording() {
        recorder?.let {
            // A RuntimeException from stop leads to one more stop attempt. Every other exception,
            // including one from that second attempt, is only logged.
            try {
                it.stop()
            } catch (e: RuntimeException) {
                NeloLogger.warn(LOG_TAG,"[AudioWriterAAC_ stopRecording] : MediaRecorder 1st stop error!!, filePath=${outputFile?.absolutePath}")
                try {
                    it.stop()
                }catch (e: Exception) {
                    NeloLogger.warn(LOG_TAG,"[AudioWriterAAC_ stopRecording] : MediaRecorder 2nd stop error!!, filePath=${outputFile?.absolutePath}")
                }
            } catch (e: Exception) { // unknown error
                NeloLogger.warn(LOG_TAG,"[AudioWriterAAC_ stopRecording] : MediaRecorder unknown stop error!!, filePath=${outputFile?.absolutePath}")
            }

            NeloLogger.debug(LOG_TAG, "[AudioWriterAAC_ stopRecording] : filePath=${outputFile?.absolutePath}")

            // Release runs after the stop attempts whatever their outcome. The field still refers
            // to the released recorder afterwards.
            it.release()
        }
    }

    /**
     * This state is shared by both methods, and each startRecording call overwrites it.
     */
    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
}
