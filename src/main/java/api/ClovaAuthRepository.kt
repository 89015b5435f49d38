/*
 * Wraps the remote calls for the signed-in account, its sessions, notifications, events and quota,
 * and hands each call's result back to the caller unchanged. Most calls go through
 * ApiClient.instance.authService. Token exchange and refresh go through the OAuth service from
 * SharedOAuthApiManager, and session deletion goes through a service built for one session key.
 * Write calls build a small map, turn it into JSON with Gson and send it as an application/json
 * body. Only getSummaryQuota and getUser also write what they fetch into EncryptedAppPrefs.
 */
package api

import app.config.BaseApplication
import app.healthcheck.ApiClient
import app.healthcheck.SharedOAuthApiManager
import app.healthcheck.formatNowIso
import app.prefs.EncryptedAppPrefs
import com.google.gson.GsonBuilder
import com.naver.clova.minute.event.Event
import com.naver.clova.minute.event.InviteCodeStatus
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.auth.MinuteAccessToken
import com.naver.clova.minute.network.model.auth.QuotaHistory
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.network.model.session.PostSessionResponse
import com.naver.clova.minute.network.model.status.SessionInfo
import com.naver.clova.minute.network.model.summary.SummaryQuota
import com.naver.clova.minute.push.model.PushHistory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * The class declares no abstract member and none of its methods is open. A subclass therefore only
 * has to exist to be used, and it shares every method as written here.
 */
abstract class ClovaAuthRepository  {
    /**
     * This media type is shared by every request body built below, so each body is sent with the
     * application/json content type.
     */
    private val jsonMediaType = "application/json".toMediaType()

    suspend fun deleteUserDevice(): Response<MinuteResponse<UserInfo>> {
        return ApiClient.instance.authService.deleteUserDevice()
    }

    suspend fun deleteSession(sessionKey: String?): Response<MinuteResponse<Any>>{
        // The session key selects a per-session service from createSessionService, so this delete
        // does not go through authService like the other calls.
        return ApiClient.instance.createSessionService(sessionKey).deleteSession()
    }

    suspend fun deleteUser(): Response<MinuteResponse<UserInfo>> {
        return ApiClient.instance.authService.deleteUser()
    }

    suspend fun getEvents(): MinuteResponse<List<Event>>{
        // This method returns the bare MinuteResponse rather than a Retrofit Response, so callers
        // see no HTTP status. It calls getEventCategories, while getEventHistory below calls the
        // service's getEvents.
        return ApiClient.instance.authService.getEventCategories()
    }

    suspend fun getEventHistory(): MinuteResponse<List<Event>>{
        return ApiClient.instance.authService.getEvents()
    }

    suspend fun checkInviteCode(inviteCode: String): Response<MinuteResponse<InviteCodeStatus>> {
        return ApiClient.instance.authService.getInviteCodeStatus(inviteCode)
    }

    suspend fun getSessionInfo(): Response<MinuteResponse<SessionInfo>> {
        // The session info is obtained by pinging the session.
        return ApiClient.instance.authService.pingSession()
    }

    suspend fun getPushHistory(index: Int, queryCount: Int): Response<MinuteResponse<List<PushHistory>>> {
        // index and queryCount are passed through unchanged for paging, together with the fixed
        // version argument "v2".
        return ApiClient.instance.authService.getPushHistory(index, queryCount, "v2")
    }

    suspend fun getNotiCount(): Response<MinuteResponse<Int>> {
        return ApiClient.instance.authService.getPushHistoryCount()
    }

    suspend fun getQuotaHistory(startIndex: Int, queryCount: Int): Response<MinuteResponse<ArrayList<QuotaHistory>>> {
        // startIndex and queryCount are forwarded as given. No bounds are checked here.
        return ApiClient.instance.authService.getQuotaHistory(startIndex, queryCount)
    }

    suspend fun getSummaryQuota(): Response<MinuteResponse<SummaryQuota>> {
        // The cache is written only when the body and its contents are both non-null. An error
        // response leaves the old EncryptedAppPrefs.summaryQuota as it was. The caller gets the response
        // back unchanged.
        val response = ApiClient.instance.authService.getQuotaSummary()
        response.body()?.contents?.also {
            EncryptedAppPrefs.setSummaryQuota(it)
        }
        return response
    }

    suspend fun getUser(): Response<MinuteResponse<UserInfo>> {
        // On success the user is cached in EncryptedAppPrefs before returning. A failed or empty response
        // leaves the cached user untouched.
        val response = ApiClient.instance.authService.getUser("v2")
        // Nothing is removed from the cache when the response has no contents.
        response.body()?.contents?.also { EncryptedAppPrefs.userInfo = it }

        return response
    }

    suspend fun requestAccessToken(token: String, idToken: String?): Response<MinuteResponse<MinuteAccessToken>> {
        // The key idToken is added only when a value is given. With token "a" and idToken null,
        // the body is {"accessToken":"a"}.
        val params = hashMapOf("accessToken" to token)
        if (idToken != null) {
            params["idToken"] = idToken
        }

        // A new Gson is built on every call. HashMap gives no fixed key order in the JSON, which
        // JSON objects do not rely on.
        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)
        // The token is exchanged through the OAuth service, not authService.
        return SharedOAuthApiManager.getSharedInstance().getOAuthService().generateLineToken(body)
    }

    suspend fun refreshAccessToken(
        accessToken: String,
        refreshToken: String
    ): Response<MinuteResponse<MinuteAccessToken>> {
        // Both tokens are sent together in one body.
        val params = mapOf(
            "accessToken" to accessToken,
            "refreshToken" to refreshToken
        )

        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)
        return SharedOAuthApiManager.getSharedInstance().getOAuthService().refreshLineToken(body)
    }

    suspend fun createSession(
        authDomain: String,
        deviceName: String,
        force: Boolean
    ): Response<MinuteResponse<PostSessionResponse>> {
        // deviceId and userAgent come from BaseApplication. loginDate is taken from formatNowIso
        // at call time, so each attempt carries its own timestamp. force is serialized as a JSON
        // true or false.
        val params = mapOf(

            "authDomain" to authDomain,
            "deviceName" to deviceName,
            "deviceId" to BaseApplication.instance.deviceUuid,
            "force" to force,
            "loginDate" to formatNowIso(),
            "userAgent" to BaseApplication.instance.userAgent,
        )

        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)
        return ApiClient.instance.authService.createSession(body)
    }

    suspend fun signUp(agreement: HashMap<String, String>, friendInviteCode: String?): Response<MinuteResponse<UserInfo>>{
        // userName and fieldOfInterest start as empty strings, and membership is always "FREE".
        // The agreement map is nested as a JSON object under "agreement".
        val params = hashMapOf(
            "agreement" to agreement,
            "userName" to "",
            "fieldOfInterest" to "",
            "membership" to "FREE"
        )

        // The JSON key is the name of the enum constant UserInfo.Terms.friendInviteCode. Without
        // an invite code, the key is left out of the body.
        friendInviteCode?.also { params[UserInfo.Terms.friendInviteCode.name] = friendInviteCode }


        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)

        return ApiClient.instance.authService.createUser(body)
    }

    suspend fun updateNotification(
        notiId: String,
        read: Boolean
    ): Response<MinuteResponse<Any>> {
        val params = mapOf(
            "notiId" to notiId,
            "read" to read
        )

        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)
        return ApiClient.instance.authService.updateNotiHistory(body)
    }

    suspend fun updateUserNameAndAgreement(
        userName: String,
        agreement: Map<String, String>
    ): Response<MinuteResponse<UserInfo>> {
        // updateUser with "v2" is shared by five methods. Each one sends only the fields it
        // changes.
        val params = mapOf(
            "agreement" to agreement,
            "userName" to userName
        )

        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)
        return ApiClient.instance.authService.updateUser("v2", body)
    }

    suspend fun updateAgreement(
        agreement: Map<String, String>
    ): Response<MinuteResponse<UserInfo>> {
        val params = mapOf(
            "agreement" to agreement
        )

        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)
        return ApiClient.instance.authService.updateUser("v2", body)
    }

    suspend fun updateUserName(userName: String): Response<MinuteResponse<UserInfo>>{
        val params = mapOf(
            "userName" to userName
        )

        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)
        return ApiClient.instance.authService.updateUser("v2", body)
    }

    suspend fun unregisterDevice(deviceId: String): Response<Any>{
        // The body is typed Response<Any>, not wrapped in MinuteResponse like the other calls.
        return ApiClient.instance.authService.deleteDevice(deviceId)
    }

    suspend fun updateFieldOfInterest(key: String): Response<MinuteResponse<UserInfo>>{
        val params = mapOf(
            "fieldOfInterest" to key
        )

        val jsonObject = GsonBuilder().create().toJson(params)
        val body = jsonObject.toRequestBody(jsonMediaType)
        return ApiClient.instance.authService.updateUser("v2", body)
    }

    suspend fun updateRecognitionLanguage(language: RecognitionLanguage): Response<MinuteResponse<UserInfo>>{
        val params = hashMapOf(
            "recognitionLanguage" to language.name
        )
        val json = GsonBuilder().create().toJson(params)
        val body = json.toRequestBody(jsonMediaType)
        return ApiClient.instance.authService.updateUser("v2", body)
    }
}
