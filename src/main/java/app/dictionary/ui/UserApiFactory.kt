/*
 * Returns a new DefaultClovaAuthRepository on each call and serves as the lazy initializer for the
 * view model's userApi.
 */
package app.dictionary.ui

import api.DefaultClovaAuthRepository

internal object UserApiFactory : () -> DefaultClovaAuthRepository {
    override fun invoke() = DefaultClovaAuthRepository()
}
