// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): the recognizer's options,
// read by the in-tree NESTOnDevice, DefaultNestOnDevice and AcousticModel. The asset paths name the model, vocabulary and
// auxiliary input the SDK would ship in the app's assets (none are here). A window of chunkFrames feature frames (10 ms each)
// is made of contextSize frames already heard and strideSize new ones, so chunkFrames = contextSize + strideSize.
package options;

public class RecognizerOptions {
    private int maxThreads = 4;
    private int maxAlternatives = 1;
    private int featureSize = 80;
    private double chunkScale = 1.0;
    private int chunkFrames = 96;
    private int contextSize = 16;
    private int strideSize = 80;
    private int queueMinutes = 1;
    private String modelPath = "nest/model.tflite";
    private String vocabPath = "nest/vocab.json";
    private String auxInputPath = "nest/aux_input.json";

    public int getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    /** How many alternatives the decoder may keep. */
    public int getMaxAlternatives() {
        return maxAlternatives;
    }

    public void setMaxAlternatives(int maxAlternatives) {
        this.maxAlternatives = maxAlternatives;
    }

    /** Threads of the acoustic model. */
    public int getNumThreads() {
        return maxThreads;
    }

    /** Filterbank features per frame. */
    public int getFeatureSize() {
        return featureSize;
    }

    public double getChunkScale() {
        return chunkScale;
    }

    public int getChunkFrames() {
        return chunkFrames;
    }

    public int getContextSize() {
        return contextSize;
    }

    public int getStrideSize() {
        return strideSize;
    }

    /** Minutes of audio the queue holds. */
    public int getQueueMinutes() {
        return queueMinutes;
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getVocabPath() {
        return vocabPath;
    }

    public String getAuxInputPath() {
        return auxInputPath;
    }

    public DecoderOptions getDecoderOptions() {
        return new DecoderOptions(maxAlternatives, 0);
    }
}
