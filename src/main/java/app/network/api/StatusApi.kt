/*
 * Declares a Retrofit GET for status, passing userUpdatedDate as a query parameter that Retrofit
 * leaves out when null; the raw Response exposes HTTP codes.
 */
package app.network.api

import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.status.Status
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface StatusApi {
    @GET("/v1/status")
    suspend fun getStatus(
        @Query("userUpdatedDate") userUpdatedDate: String?
    ): Response<MinuteResponse<Status>>
}
