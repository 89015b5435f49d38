package com.naver.speech.nestondevicesdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import assets.AssetLoader;
import decoder.TextDecoder;
import exceptions.NestOnDeviceException;
import options.RecognizerOptions;
import utils.AudioQueue;

/**
 * NESTOnDevice 적용을 위해 사용되는 라이브러리이다.
 */
public abstract class NESTOnDevice {

    public final int handle;

    protected TextDecoder textDecoder;
    protected AcousticModel acousticModel;
    protected RecognizerOptions config;
    private final int windowSize;
    private final AudioQueue audioBuffer;
    private final ReentrantLock lock;

    /**
     * Initializes the library for use with a specific model file.
     *
     * @param config RecognizerOptions containing the model file path of config.
     */
    public NESTOnDevice(RecognizerOptions config) {
        // The native library must load before initialize(), the first native call.
        System.loadLibrary("nest-ondevice-lib");
        lock = new ReentrantLock();
        handle = initialize();

        this.config = config;
        // Input length per decode step. For chunkScale 1.0 and 96 chunk frames: (96 − 1) × 160 + 400 = 15,600 samples.
        windowSize = ((int) (config.getChunkScale() * config.getChunkFrames()) - 1) * 160 + 400;

        int frameSize = 16 * 10 * config.getChunkFrames();
        // The queue holds 16 × 1000 × 60 × queueMinutes entries, e.g. 960,000 for one minute.
        // frameSize is 160 per chunk frame.
        int queueSize = 16 * 1000 * 60 * config.getQueueMinutes();
        audioBuffer = new AudioQueue(queueSize, frameSize, config.getContextSize(), config.getStrideSize());
    }

    /**
     * Performs speech recognition on a short array of 16-bit PCM audio data of chunk.
     *
     * @param audioStream The array of 16-bit PCM audio data to be recognized. (chunk)
     * @return recognized sentences from audio data.
     */
    public RecognitionResult recognize(short[] audioStream) {
        lock.lock();
        // Result codes: −2 for null input, −1 for input longer than the whole queue capacity, 1
        // when input is queued but too short to decode, and 0 on success.
        if (audioStream == null || audioBuffer == null) {
            lock.unlock();
            return new RecognitionResult(-2, "Null pointer exception.");
        }

        if (audioStream.length > audioBuffer.getCapacity()) {
            lock.unlock();
            return new RecognitionResult(-1, "Buffer is too long. Consume the buffer before put.");
        }

        audioBuffer.put(audioStream);

        StringBuilder out = new StringBuilder();
        // Drains every full window while holding the lock. One call may decode several windows,
        // and any remainder waits for the next call.
        while (audioBuffer.size() >= windowSize) {
            out.append(decodeChunk(audioBuffer.take(windowSize)));
        }
        lock.unlock();

        if (out.length() == 0) {
            return new RecognitionResult(1, "Not enough buffer to inference. But buffer is queued.");
        }
        return new RecognitionResult(0, "Success", out.toString());
    }

    /**
     * Returns a split text in the form of a list of sentences.
     *
     * @param text are corresponding to text
     * @return a list of sentences, utterances are corresponding to sentences, text is corresponding to document.
     */
    abstract public ArrayList<String> splitSentences(String text);

    /**
     * Open a model file.
     *
     * @param context Context of android
     * @param filepath filepath of model
     * @return ByteBuffer of model file.
     */
    ByteBuffer loadModel(@NonNull Context context, @NonNull String filepath) throws NestOnDeviceException {
        ByteBuffer fp32;
        try {
            MappedByteBuffer mappedByteBuffer = AssetLoader.loadMappedFile(context, filepath);
            fp32 = ByteBuffer.allocateDirect(mappedByteBuffer.limit());

            int CHUNK_SIZE = 1024 * 1024;
            byte[] temp = new byte[CHUNK_SIZE];
            // Copies in 1 MiB pieces. The last piece is sized to exactly what remains, because
            // get(byte[]) must fill the whole array.
            while (mappedByteBuffer.hasRemaining()) {
                if (mappedByteBuffer.limit() - mappedByteBuffer.position() < CHUNK_SIZE) {
                    temp = new byte[mappedByteBuffer.limit() - mappedByteBuffer.position()];
                }
                mappedByteBuffer.get(temp);
                // Each piece passes through the native decrypt on its own.
                fp32.put(decrypt(handle, temp));
            }
        } catch(IOException e) {
            throw new NestOnDeviceException("Invalid model file.");
        }
        return fp32;
    }

    /**
     * Splits the paragraph into sentences and joins them again, each followed by ". ".
     *
     * @param paragraph text to be split and joined
     * @return the joined text, or the paragraph itself when it has at most one sentence.
     */
    public String joinSentences(String paragraph) {
        final ArrayList<String> sentences = splitSentences(paragraph);
        
        // Empty or single-sentence input comes back unchanged. Otherwise every sentence, including
        // the last, gets ". ", so the result ends with a space.
        if (sentences.size() <= 1) {
            return paragraph;
        }

        StringBuffer text = new StringBuffer();
        for (String sentence : sentences) {
            text.append(String.format("%s. ", sentence));
        }
        return text.toString();
    }

    /**
     * Decode chunks encoded audio data. Chunks encoded audio data correspond to chunks of text.
     *
     * @param audio chunk of 16-bit PCM audio data to be decoded.
     * @return recognized text by audio.
     */
    private String decodeChunk(@NonNull short[] audio) {
        final int inputFrameSize = (int)(config.getChunkScale() * config.getChunkFrames());
        float[] fbank = featureExtract(handle, audio, inputFrameSize);

        // size of logits will be (bsz, step / 4, # vocab)
        Map<Integer, Object> logits = acousticModel.infer(fbank);

        // array() needs a heap-backed buffer; infer allocates output 0 with FloatBuffer.allocate.
        float[] outputArray = ((FloatBuffer) logits.get(0)).array();
        // Must match the output buffer size in AcousticModel.infer. For 96 frames, (96 + 9) / 4 =
        // 26 steps.
        int outputSize = (inputFrameSize + 9) / 4;

        return textDecoder.decode(outputArray, outputSize);
    }

    /**
     * Releases the acoustic model and the native resources.
     */
    public void release() {
        // Taking the lock means release never runs in the middle of a recognize call. The model is
        // closed before the native handle is freed.
        lock.lock();
        acousticModel.close();
        finalizeJNI(handle);
        lock.unlock();
    }

    private native int initialize();

    private native void finalizeJNI(int handle);

    public native float[] featureExtract(int handle, short[] audio, int inputFrameSize);

    public native byte[] decrypt(int handle, byte[] data);
}
