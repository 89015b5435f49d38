/*
 * Provides a single display-only transformation: the drawn text changes, while the text the view
 * holds and returns keeps its plain spaces and hyphens.
 */
package app.ui.widget

import android.text.method.ReplacementTransformationMethod
import android.text.method.TransformationMethod

/**
 * One shared word-break transformation for WordBreakTransformTextView/EditText: spaces become
 * no-break spaces and hyphens non-breaking hyphens, so lines wrap per character instead of per word.
 */
object TransformationHolder {
    val transformationMethod: TransformationMethod = object : ReplacementTransformationMethod() {
        // Replacement is by index, so original[i] shows as replacement[i], and both arrays must
        // keep equal length.
        private val original = charArrayOf(' ', '-')
        private val replacement = charArrayOf('\u00A0', '\u2011')

        override fun getOriginal(): CharArray = original

        override fun getReplacement(): CharArray = replacement
    }
}
