/*
 * Two display modes for a keyword row; KeywordAdapter always uses Dictionary.
 */
package app.dictionary.ui

enum class KeywordViewType {
    Dictionary, Suggestion
}
