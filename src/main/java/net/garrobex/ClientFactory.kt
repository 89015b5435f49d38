/*
 * Builds the OkHttpClient instances the app uses for its API calls. Every variant goes through one
 * private builder that adds a SessionInterceptor, 30-second timeouts, HTTP/2 with HTTP/1.1
 * fallback, redirects, connection retry and a restricted TLS spec. The top-level functions only
 * fix which flags reach that builder, and ClientFactory forwards to them. The audio variant also
 * wraps each response body so reads report progress. If building throws, the caller gets a bare
 * client with only the timeouts and none of the interceptors.
 */
package net.garrobex

import com.naver.clova.minute.utils.StringUtils
import app.prefs.DebugServerPrefs
import com.naver.clova.minute.utils.AppLogger
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.TlsVersion

/**
 * withSession decides whether the interceptor attaches a session key, and injectedSessionKey, when
 * not null, is used in place of the stored token.
 */
private fun createClient(contentType: String? = null, withSession: Boolean,
                         injectedSessionKey: String? = null, isAudioClient: Boolean = false,
                         listener: ProgressResponseBody.ProgressListener? = null,
                         isFileDownload: Boolean = false): OkHttpClient {
    try {
        // An empty endpoint preference or the value "real" gives "2101", and any other value gives
        // "2100". The result reaches the interceptor as its clientType and is sent as the
        // minute-client-type header.
        val endPoint = if (StringUtils.isNullOrEmpty(DebugServerPrefs.endpoint)
                || DebugServerPrefs.endpoint == "real") {
            "2101"
        } else {
            "2100"
        }
        val builder = OkHttpClient().newBuilder()
        // The session interceptor is added first, so it wraps the audio interceptor added below.
        // When it reads an error body on 401, 404 or 503, it therefore reads the progress-wrapped
        // body.
        builder
                .connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .addInterceptor(SessionInterceptor(contentType, endPoint, withSession, injectedSessionKey))

        if (isAudioClient) {
            // Replaces the body with a ProgressResponseBody so that each read reports to the
            // listener. With a null listener, reads pass straight through.
            builder.addInterceptor{
                val request = it.request()
                val response = it.proceed(request)
                response.newBuilder().body(ProgressResponseBody(response.body!!, listener))
                        .build()
            }
        }

        // Uses the MODERN_TLS cipher suites, limited to TLS 1.2 and 1.1.
        val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                .build()

        val specs = listOf(spec)

        builder.retryOnConnectionFailure(true)
                .protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
                .followRedirects(true)
                .connectionSpecs(specs)
        return builder.build()
    } catch (e: Exception) {
        // Only the message is logged, then control falls through to the fallback client below.
        AppLogger.instance.error("Network_MinuteClient", e.message.toString())
    }
    // This fallback has no SessionInterceptor, so its requests carry no added headers or session
    // key and get no error-code handling.
    return OkHttpClient().newBuilder()
            .connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
            .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
            .build()
}

/**
 * Audio clients always send the stored session key and report download progress.
 */
fun createAudioClient(contentType: String? = null, listener: ProgressResponseBody.ProgressListener? = null): OkHttpClient =
        createClient(contentType, withSession = true, injectedSessionKey = null,
                isAudioClient = true,  listener = listener, isFileDownload = false)

/**
 * No session key is attached, though the other headers are still added.
 */
fun createDefaultClient(contentType: String? = null): OkHttpClient =
        createClient(contentType, withSession = false, injectedSessionKey = null,
                isAudioClient = false, isFileDownload = false)

/**
 * When injectedSessionKey is null, the interceptor reads the current access token at request time
 * instead.
 */
fun createSessionClient(contentType: String? = null, injectedSessionKey: String? = null): OkHttpClient =
        createClient(contentType, withSession = true, injectedSessionKey = injectedSessionKey,
                isAudioClient = false, isFileDownload = false)

/**
 * A session client; the isFileDownload flag is passed to createClient.
 */
fun createFileDownloadClient(contentType: String? = null): OkHttpClient =
        createClient(contentType, withSession = true, injectedSessionKey = null,
                isAudioClient = false, isFileDownload = true)

/**
 * The client builders under the names ApiClient and OAuthApiManager call them by. The form and
 * form-data clients are session clients that differ only in their content type.
 */
object ClientFactory {
    fun createDefaultClient(contentType: String? = null): OkHttpClient =
            net.garrobex.createDefaultClient(contentType)

    // sessionKey becomes the injected key, and null falls back to the stored access token per
    // request.
    fun createFormClient(contentType: String? = null, sessionKey: String? = null): OkHttpClient =
            createSessionClient(contentType, sessionKey)

    // contentType has no default here, so callers must pass it, though null is still accepted.
    fun createFormDataClient(contentType: String?): OkHttpClient =
            createSessionClient(contentType)

    fun createDownloadClient(contentType: String? = null): OkHttpClient =
            createFileDownloadClient(contentType)

    fun createAudioClient(contentType: String? = null, listener: ProgressResponseBody.ProgressListener? = null): OkHttpClient =
            net.garrobex.createAudioClient(contentType, listener)
}
