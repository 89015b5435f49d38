/*
 * Two Retrofit POSTs, to .../generation and .../refresh, that each send a caller-built RequestBody
 * and decode a MinuteAccessToken. Both live under /authentication rather than /v1.
 */
package app.network.api

import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.auth.MinuteAccessToken
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LineTokenApi {

    @POST("/authentication/token/line/generation")
    suspend fun generateLineToken(
        @Body token: RequestBody
    ): Response<MinuteResponse<MinuteAccessToken>>

    @POST("/authentication/token/line/refresh")
    suspend fun refreshLineToken(
        @Body token: RequestBody
    ): Response<MinuteResponse<MinuteAccessToken>>
}
