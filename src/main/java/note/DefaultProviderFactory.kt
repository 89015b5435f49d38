/*
 * Function object that creates a new MinuteRepository on each invocation.
 */
package note

import api.MinuteRepository

internal object DefaultProviderFactory : () -> MinuteRepository {
    override fun invoke(): MinuteRepository {
        return MinuteRepository()
    }
}
