/*
 * Adds the app's standard headers, login credentials and session key to each request, forwards it,
 * then inspects 401, 404 and 503 responses. It turns server error codes into session events
 * broadcast through LogoutManager. A subclass sees every response through handleResponse before
 * that handling runs. For those error codes the body is read once as a string, parsed as
 * MinuteResponse, and rebuilt so callers can still read it.
 */
package net.garrobex

import com.naver.clova.minute.utils.StringUtils
import android.text.TextUtils
import app.config.BaseApplication
import app.healthcheck.ISO_OFFSET_FORMAT
import app.prefs.EncryptedAppPrefs
import app.session.LogoutManager
import app.session.SessionErrorType
import app.session.emptyToken
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.utils.AppLogger
import java.net.HttpURLConnection
import java.util.Date
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Constructor values are fixed per client, while login type and tokens are read from preferences
 * on every request.
 */
abstract class MinuteInterceptor(private val contentType: String?, private val clientType: String,
                                 private val withSession: Boolean, private val injectedSessionKey: String?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val loginType: NoteLoginType? = EncryptedAppPrefs.loginType
        // addHeader appends rather than replaces, so any headers already on the request are kept
        // alongside these. Content-Type falls back to JSON when contentType is null or empty.
        val builder = request.newBuilder()
                .method(request.method, request.body)
                .url(request.url)
                .addHeader("Content-Type", if (TextUtils.isEmpty(contentType)) "application/json; charset=utf-8" else contentType!!)
                .addHeader("Date", ISO_OFFSET_FORMAT.format(Date()))
                .addHeader("User-Agent", BaseApplication.instance.userAgent)
                .addHeader("Accept-Language", "ja-JP")
                .addHeader("minute-client-type", clientType)
        // Runs only when a login type is stored. The header name comes from authType: Naver logins
        // send emptyToken(), and every other type sends the stored minute access token as a Bearer
        // value.
        loginType?.apply {
            // Authorization Header
            builder.addHeader("minute-auth-domain", domainCode)
                    .addHeader(
                            authType,
                            when (this) {
                                is NoteLoginType.Naver -> emptyToken()
                                else -> "Bearer ${EncryptedAppPrefs.minuteAccessToken}"
                            }
                    )
        }
        // Session Key Header
        if (withSession) {
            // An injected key takes precedence over the app's current access token.
            val sessionKey = injectedSessionKey ?: BaseApplication.instance.getAccessToken()
            // With no key, the request is still sent without the session header, and session
            // expiry is broadcast first.
            if (StringUtils.isNullOrEmpty(sessionKey)) {
                // 세션 키 없음이 클라이언트에 의해 먼저 감지되면 세션 만료를 알린다.
                LogoutManager.broadcastAction(SessionErrorType.SessionExpired.name)
            } else {
                builder.addHeader("minute-session-key", sessionKey!!)
            }

        }
        var response = chain.proceed(builder.build())

        // The subclass hook runs before the body is read for error handling.
        handleResponse(response)
        when (response.code) {
            401, 404, 503 -> {
                // string() consumes the body, so it is rebuilt from the same text and content type
                // and put back at the next steps. Without this, callers would receive an
                // already-consumed body. A null body stays null.
                val responseString = response.body?.string()
                val newBody = responseString?.let { responseString.toResponseBody(response.body?.contentType()) }
                // A missing body is passed as an empty string. A 503 always ends in a
                // ServerUnavailable broadcast, whether parsing succeeds or throws into the catch
                // below.
                handleCommonErrorCodes(response.code, responseString ?: "")
                response = response.newBuilder().body(newBody).build()
            }
        }
        return response
    }

    abstract fun handleResponse(response: Response)

    private fun handleCommonErrorCodes(code: Int, errorBody: String) {
        try {
            AppLogger.instance.debug("MinuteClient_", "errorBody= $errorBody")
            val minuteResponse = Gson().fromJson<MinuteResponse<*>>(
                    errorBody, ResponseType().type
            )
            when (code) {
                // For 401, the code inside the JSON body, not the HTTP status, picks the session
                // event.
                HttpURLConnection.HTTP_UNAUTHORIZED -> handleSessionError(minuteResponse.code)
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    // For 404, only body code 4121 with a stored user leads to an event, namely
                    // LeftUser.
                    if (minuteResponse.code == 4121 && EncryptedAppPrefs.userInfo != null) {
                        handleSessionError(minuteResponse.code)
                    }
                }
                HttpURLConnection.HTTP_UNAVAILABLE -> LogoutManager.broadcastAction(SessionErrorType.ServerUnavailable.name)
            }
        } catch (e: Exception) {
            // Failures to parse or read the body end here, so a malformed error body never stops
            // the response from being returned.
            AppLogger.instance.error("MinuteClient_", "handleCommonErrorCodes got error: ${e.message}")
            if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
                LogoutManager.broadcastAction(SessionErrorType.ServerUnavailable.name)
            }
        }
    }

    /**
     * Maps a server error code to a session broadcast, and unlisted codes fall through to
     * SessionExpired. Examples: 4115 gives ConnectionFull, 4122 gives LeftUser, 4158 does nothing,
     * 4160 gives SessionExpired, and 4001 without stored user info does nothing.
     */
    private fun handleSessionError(code: Int) {
        if (code == 4001) {
            if (EncryptedAppPrefs.userInfo != null) {
                // 유저 정보가 있는 경우에만 세션 만료를 알린다.
                LogoutManager.broadcastAction(SessionErrorType.SessionExpired.name)
            }
        } else if (code == 4101) {
            // ignore
        } else if (code == 4110
                || code == 4112) {
            // do nothing
        } else if (code == 4111
                || code == 4115) {
            LogoutManager.broadcastAction(SessionErrorType.ConnectionFull.name)
        } else if (code == 4121
                || code == 4122
                || code == 4123) {
            LogoutManager.broadcastAction(SessionErrorType.LeftUser.name)
        } else if (code == 4150
                || code == 4151
                || code == 4152
                || code == 4153
                || code == 4154
                || code == 4155
                || code >= 4156 && code < 4160) {
            // no-op
        } else {
            LogoutManager.broadcastAction(SessionErrorType.SessionExpired.name)
        }
    }

    /**
     * The subclass keeps the generic type at runtime so Gson can build a MinuteResponse<Any>.
     */
    private class ResponseType : TypeToken<MinuteResponse<Any>>()
}
