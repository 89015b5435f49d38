// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): a greedy CTC decoder: the best
// token of each step, repeats merged, blanks dropped, tokens mapped through the vocabulary ("▁" starts a word). Windows overlap
// by contextSize of their contextSize + strideSize frames, so every window after the first drops its share of leading steps,
// which the window before has already decoded. Only the best path is kept, whatever maxAlternatives says.
package decoder;

import android.content.Context;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

import options.DecoderOptions;
import utils.ResourceLoader;

public class DefaultTextDecoder implements TextDecoder {
    private final List<String> vocabulary;
    private final int contextSize;
    private final int strideSize;
    private final int blankIndex;
    private int previousToken = -1;
    private boolean firstWindow = true;

    public DefaultTextDecoder(Context context, String vocabPath, int contextSize, int strideSize, DecoderOptions options)
            throws IOException, JSONException {
        this.vocabulary = ResourceLoader.loadVocabulary(context, vocabPath);
        this.contextSize = contextSize;
        this.strideSize = strideSize;
        this.blankIndex = options.getBlankIndex();
    }

    @Override
    public String decode(float[] logits, int steps) {
        int vocabSize = vocabulary.size();
        if (vocabSize == 0) {
            return "";
        }
        steps = Math.min(steps, logits.length / vocabSize);
        int start = 0;
        if (!firstWindow && contextSize + strideSize > 0) {
            start = Math.round((float) steps * contextSize / (contextSize + strideSize));
        }
        firstWindow = false;

        StringBuilder text = new StringBuilder();
        for (int step = start; step < steps; step++) {
            int best = 0;
            float bestScore = Float.NEGATIVE_INFINITY;
            for (int token = 0; token < vocabSize; token++) {
                float score = logits[step * vocabSize + token];
                if (score > bestScore) {
                    bestScore = score;
                    best = token;
                }
            }
            if (best != blankIndex && best != previousToken) {
                text.append(vocabulary.get(best));
            }
            previousToken = best;
        }
        return text.toString().replace('\u2581', ' ');
    }
}
