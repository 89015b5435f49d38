/*
 * Concrete MinuteInterceptor used by every ClientFactory client; its response hook does nothing,
 * so only the base header and error handling apply.
 */
package net.garrobex

import okhttp3.Response

class SessionInterceptor(contentType: String?, clientType: String, withSession: Boolean,
                         injectedSessionKey: String?) : MinuteInterceptor(contentType, clientType, withSession, injectedSessionKey) {

    override fun handleResponse(response: Response) {

    }
}
