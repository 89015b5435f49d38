/*
 * Wraps a TensorFlow Lite interpreter for chunked acoustic inference. The constructor reads the
 * feature size, auxiliary tensor, vocabulary size and frame count from config. It then fixes input
 * 0 to the auxiliary tensor's shape and input 1 to [1, frameCount, featureSize] before allocating
 * tensors. infer reshapes a flat filterbank array into frames, feeds both inputs and returns
 * output 0 in a FloatBuffer. After close, infer still returns a buffer, but it is left all zeros.
 */
package com.naver.speech.nestondevicesdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.tensorflow.lite.Interpreter;

import options.RecognizerOptions;
import utils.ResourceLoader;

/**
 * This class is used to inference from audio data of chunk.
 */

class AcousticModel {

    // Constants
    private final int frameCount;    // max frame count
    /**
     * Floats per frame, which is also the stride used when slicing the flat filterbank array.
     */
    private final int featureSize;   // filterbank feature size
    /**
     * Only the vocabulary size is kept. It sets the width of each output step.
     */
    private final int vocabSize;     // vocabulary size

    /**
     * Loaded once and passed as input 0 on every call. Its first row's dimensions define the input
     * shape, so it must be non-empty.
     */
    private final float[][][] auxInput;
    /**
     * Set to null by close, which infer checks.
     */
    private Interpreter interpreter;

    /**
     * Loads the model into the interpreter and resizes its inputs.
     */
    AcousticModel(@NonNull Context context,
                  @NonNull String filepath,
                  @NonNull RecognizerOptions config,
                  @NonNull ByteBuffer fp32modelFile)
                  throws IOException, JSONException {
        this.featureSize = config.getFeatureSize();
        this.auxInput = ResourceLoader.loadAuxInput(context, config.getAuxInputPath());
        this.vocabSize = ResourceLoader.loadVocabulary(context, filepath).size();

        final Interpreter.Options interpreterOptions = new Interpreter.Options();
        interpreterOptions.setUseNNAPI(false);
        interpreterOptions.setNumThreads(config.getNumThreads());

        // Truncating cast: a scale of 1.0 with 96 chunk frames gives 96, and 1.5 gives 144.
        this.frameCount = (int)(config.getChunkScale() * config.getChunkFrames());

        this.interpreter = new Interpreter(fp32modelFile, interpreterOptions);

        // Both resizes must happen before allocateTensors, because resizing invalidates earlier
        // allocations.
        this.interpreter.resizeInput(0, new int[]{1, auxInput[0].length, auxInput[0][0].length});
        this.interpreter.resizeInput(1, new int[]{1, frameCount, featureSize});

        interpreter.allocateTensors();
    }

    /**
     * Reshape to [1, frameCount, featureSize]
     */
    private float[][][] reshapeFeatures(float[] fbankFrames, int frameCount) {
        // fbankFrames needs at least frameCount × featureSize values, or arraycopy throws. Extra
        // values are ignored. With featureSize 80, frame 2 starts at index 160.
        float[][][] reshaped = new float[1][frameCount][featureSize];
        for(int i = 0; i < frameCount; i++) {
            System.arraycopy(fbankFrames, i * featureSize, reshaped[0][i], 0, featureSize);
        }
        return reshaped;
    }

    /**
     * Release the interpreter.
     */
    void close() {
        // Safe to call twice, because the null check skips the second close.
        if (interpreter != null) {
            interpreter.close();
            interpreter = null;
        }
    }

    /**
     * Runs the model on the auxiliary input and the filterbank frames.
     */
    Map<Integer, Object> infer(float[] fbankFrames) {
        // Array order maps to interpreter input indices: auxiliary tensor first, features second.
        Object[] somethingForward = {this.auxInput, reshapeFeatures(fbankFrames, this.frameCount)};

        Map<Integer, Object> outputs = new HashMap<>();
        // Sized for (frameCount + 9) / 4 output steps by integer division, times vocabSize. For 96
        // frames that gives 105 / 4 = 26 steps.
        outputs.put(0, FloatBuffer.allocate(((this.frameCount + 9) / 4) * this.vocabSize));
        if (this.interpreter != null) {
            interpreter.runForMultipleInputsOutputs(somethingForward, outputs);
        }
        return outputs;
    }
}
