/*
 * Logs the selected recognition language through one reused click event.
 */
package app.analytics

import com.naver.clova.minute.network.model.auth.RecognitionLanguage

class LanguageEvents {

    private val category = "my_language"
    private val languageKorean = ClickEvent(category, "language_korean")

    fun logLanguage(language: RecognitionLanguage) {
        // The action is replaced by the language's loggerParam on each call, so any language can
        // be sent despite the field's name.
        languageKorean.eventAction = language.loggerParam
        languageKorean.track()
    }
}
