/*
 * Retrofit suspend endpoints for the user account, devices, sessions, quota, events and
 * notification history. JSON bodies arrive as prebuilt RequestBody objects, so serialization stays
 * with callers. Most calls return Response wrapping MinuteResponse, so an HTTP error comes back as
 * a status the caller must check rather than as an exception.
 */
package app.network.api

import com.naver.clova.minute.event.Event
import com.naver.clova.minute.event.InviteCodeStatus
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.auth.QuotaHistory
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.network.model.session.PostSessionResponse
import com.naver.clova.minute.network.model.status.SessionInfo
import com.naver.clova.minute.network.model.summary.SummaryQuota
import com.naver.clova.minute.push.model.PushHistory
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AuthApi {

    @POST("/v1/auth/user")
    suspend fun createUser(
        @Body userInfo: RequestBody
    ): Response<MinuteResponse<UserInfo>>

    /**
     * osVersion is sent under the query name version, the same name getUser uses.
     */
    @PUT("/v1/auth/user")
    suspend fun updateUser(
        @Query("version") osVersion: String,
        @Body userInfo: RequestBody
    ): Response<MinuteResponse<UserInfo>>

    @DELETE("/v1/auth/user")
    suspend fun deleteUser(): Response<MinuteResponse<UserInfo>>

    @GET("/v1/auth/user")
    suspend fun getUser(
        @Query("version") version: String
    ): Response<MinuteResponse<UserInfo>>

    @GET("/v1/auth/session/ping")
    suspend fun pingSession(): Response<MinuteResponse<SessionInfo>>

    @POST("/v1/auth/session")
    suspend fun createSession(
        @Body session: RequestBody
    ): Response<MinuteResponse<PostSessionResponse>>

    @DELETE("/v1/auth/session")
    suspend fun deleteSession(): Response<MinuteResponse<Any>>

    @DELETE("/v1/auth/user-dev")
    suspend fun deleteUserDevice(): Response<MinuteResponse<UserInfo>>

    /**
     * The body is typed Any with no MinuteResponse wrapper, unlike every other call here.
     */
    @DELETE("/v1/auth/user/device")
    suspend fun deleteDevice(@Query("device-id") deviceId: String): Response<Any>

    /**
     * start-index and count are sent exactly as given; getPushHistory takes the same pair plus a
     * version.
     */
    @GET("/v1/auth/user/quota-history")
    suspend fun getQuotaHistory(
        @Query("start-index") startIndex: Int,
        @Query("count") count: Int
    ): Response<MinuteResponse<ArrayList<QuotaHistory>>>

    @GET("/v1/auth/user/quota/summary")
    suspend fun getQuotaSummary(): Response<MinuteResponse<SummaryQuota>>

    /**
     * Returns the body itself, so a non-2xx status throws retrofit2.HttpException.
     * getEventCategories behaves the same way and decodes into the same List<Event> type.
     */
    @GET("/v1/event")
    suspend fun getEvents(): MinuteResponse<List<Event>>

    @GET("/v1/event-category")
    suspend fun getEventCategories(): MinuteResponse<List<Event>>
    
    /**
     * The invite code travels in the query string, URL-encoded by Retrofit.
     */
    @GET("/v1/auth/user/invite-code/status")
    suspend fun getInviteCodeStatus(@Query("invite-code") inviteCode: String): Response<MinuteResponse<InviteCodeStatus>>

    @GET("/v1/auth/user/noti/history")
    suspend fun getPushHistory(
        @Query("start-index") startIndex: Int,
        @Query("count") count: Int,
        @Query("version") version: String,
    ): Response<MinuteResponse<List<PushHistory>>>
    
    @GET("/v1/auth/user/noti/history-count")
    suspend fun getPushHistoryCount(): Response<MinuteResponse<Int>>
    
    @PUT("/v1/auth/user/noti/history")
    suspend fun updateNotiHistory(@Body requestBody: RequestBody): Response<MinuteResponse<Any>>
}
