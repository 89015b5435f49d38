/*
 * Builds a Retrofit client for the token API on first use and hands out service instances created
 * from it. The base URL is read only once, when the lazy client is built, so later changes to the
 * debug server settings do not reach an existing instance. The converter uses the configured Gson,
 * which parses dates in the yyyy-MM-dd'T'HH:mm:ss pattern in lenient mode; subclasses can reach it
 * through getGson.
 */
package app.healthcheck

import app.network.api.LineTokenApi
import app.prefs.DebugServerPrefs
import com.naver.clova.minute.utils.StringUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.naver.clova.minute.utils.isRealLine
import net.garrobex.ClientFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal abstract class OAuthApiManager {
    private val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .setLenient()
        .create()

    private val authRetrofit by lazy {
        val BASE_URL = getBaseUrl()

        val client = ClientFactory.createDefaultClient()

        Retrofit.Builder().baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(getGson()))
            .build()
    }

    protected fun getGson(): Gson = gson

    fun getOAuthService(): LineTokenApi {
        return authRetrofit.create(LineTokenApi::class.java)
    }

    // Non-production builds may switch to another server picked in the debug settings
    private fun getBaseUrl(): String {
        var baseurl = "https://primary.server.example"

        if (!isRealLine()) {

            val pref = DebugServerPrefs
            if (StringUtils.isNotEmpty(pref.endpoint)) {

                // Known names map to fixed hosts. Any other non-empty value makes the code read
                // endpointUrl, which must be non-null or the !! throws.
                baseurl = when (pref.endpoint) {
                    "beta" -> "https://preview.server.example"
                    "dev" -> "https://sandbox.server.example"
                    "real" -> "https://primary.server.example"
                    else -> pref.endpointUrl!!
                }
            }
        }

        return baseurl
    }

    private val tag = "Network_OAuthApiManager"
}
