/*
 * Returns a new MinuteRepository on each call and serves as the lazy initializer for the view
 * model's keywordApi.
 */
package app.dictionary.ui

import api.MinuteRepository

internal object KeywordApiFactory : () -> MinuteRepository {
    override fun invoke() = MinuteRepository()
}
