/*
 * A lazily created single instance runs Linkify for web URLs over a Spannable; any other
 * CharSequence is left untouched.
 */
package url

import android.text.Spannable
import android.text.util.Linkify

/**
 * Keeps web links of an edited text marked as URL spans while it changes.
 */
class UrlSpanHelper private constructor() {

    companion object {
        val instance: UrlSpanHelper by lazy { UrlSpanHelper() }
    }

    fun updateSpans(text: CharSequence) {
        if (text is Spannable) {
            Linkify.addLinks(text, Linkify.WEB_URLS)
        }
    }
}
