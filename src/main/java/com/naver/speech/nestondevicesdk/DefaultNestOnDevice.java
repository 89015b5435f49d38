package com.naver.speech.nestondevicesdk;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

import decoder.DefaultTextDecoder;
import exceptions.NestOnDeviceException;
import nlp.SentenceSplitter;
import options.RecognizerOptions;

/**
 * NESTOnDevice 적용을 위해 사용되는 라이브러리이다.
 */
public class DefaultNestOnDevice extends NESTOnDevice {

    /**
     * Field initialisers run after super(config), so NESTOnDevice's constructor must not call
     * splitSentences.
     */
    private SentenceSplitter sentenceSplitter = new SentenceSplitter();

    /**
     * Initializes the library for use with a specific model file.
     *
     * @param config RecognizerOptions containing the model file path of config.
     */
    public DefaultNestOnDevice(Context context, RecognizerOptions config) throws NestOnDeviceException {
        super(config);

        try {
            // The vocab path feeds both the text decoder and the acoustic model, so both see the
            // same vocabulary size.
            this.textDecoder = new DefaultTextDecoder(context, config.getVocabPath(), config.getContextSize(), config.getStrideSize(), config.getDecoderOptions());
            // loadModel can throw NestOnDeviceException itself, and that passes through unchanged.
            this.acousticModel = new AcousticModel(context, config.getVocabPath(), config, loadModel(context, config.getModelPath()));
        } catch (IOException e) {
            // Only the message is kept; the causing exception is not attached.
            throw new NestOnDeviceException("IOException occurs.");
        } catch (JSONException e) {
            throw new NestOnDeviceException("JSONException occurs.");
        }
    }

    /**
     * Returns a split text in the form of a list of sentences.
     *
     * @param text are corresponding to text
     * @return a list of sentences, utterances are corresponding to sentences, text is corresponding to document.
     */
    @Override
    public ArrayList<String> splitSentences(String text) {
        return sentenceSplitter.split(text);
    }
}
