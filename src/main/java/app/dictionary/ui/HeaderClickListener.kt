/*
 * Implementers must also handle every inherited KeywordListener callback, since this interface
 * adds only one method.
 */
package app.dictionary.ui

/**
 * A KeywordListener that also hears taps on the suggestion header; KeywordSuggestionAdapter calls
 * onHeaderClick only when its callback implements this.
 */
interface HeaderClickListener : KeywordListener {
    fun onHeaderClick()
}
