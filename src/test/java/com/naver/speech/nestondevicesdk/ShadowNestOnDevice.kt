/*
 * Robolectric shadows that replace the on-device recognizer so tests run without its native code.
 * Construction does nothing, and every chunk is recognized as code 0, "Success" and the shared
 * text. Sentences are joined unchanged, and release does nothing. The subclass covers the
 * constructor that takes a Context, and the open base lets it inherit the rest.
 */
package com.naver.speech.nestondevicesdk

import android.content.Context
import options.RecognizerOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The recognizer's native library and model, which the JVM has not: every chunk of speech reads as [text].
 * Needs "com.naver.speech.nestondevicesdk" among the test's instrumentedPackages.
 */
@Implements(NESTOnDevice::class)
open class ShadowNestOnDevice {
    @Implementation
    fun __constructor__(config: RecognizerOptions) {}

    @Implementation
    fun recognize(audioStream: ShortArray): RecognitionResult = RecognitionResult(0, "Success", text)

    @Implementation
    fun joinSentences(paragraph: String): String = paragraph

    @Implementation
    fun release() {}

    companion object {
        /**
         * Read on every recognize call, so a change applies to chunks recognized after it.
         */
        var text = "See you at noon"
    }
}

/** The model files of the SDK's assets, absent here: construction loads nothing. */
@Implements(DefaultNestOnDevice::class)
class ShadowDefaultNestOnDevice : ShadowNestOnDevice() {
    @Implementation
    fun __constructor__(context: Context, config: RecognizerOptions) {}
}
