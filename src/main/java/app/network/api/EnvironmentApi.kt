/*
 * Retrofit suspend reads of remote configuration: config, a settings map, call settings, banners,
 * landing URLs and a per-lang Xlt list. Only getBanners returns Response. The rest return the
 * decoded body directly, so an HTTP error surfaces as a thrown HttpException. A null version is
 * dropped from the query string.
 */
package app.network.api

import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.config.CallResponse
import com.naver.clova.minute.network.model.config.Config
import com.naver.clova.minute.network.model.environment.Banner
import com.naver.clova.minute.network.model.environment.LandingUrls
import com.naver.clova.minute.network.model.environment.Xlt
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface EnvironmentApi {

    @GET("/v1/environment/config")
    suspend fun getConfig(
        @Query("version") version: String?
    ): MinuteResponse<Config>

    @GET("/v1/environment/settings")
    suspend fun getSettings(): MinuteResponse<Map<String, String>>

    /**
     * CallResponse is decoded as is, without the MinuteResponse wrapper that the other calls use.
     */
    @GET("/v1/environment/android-call")
    suspend fun getAndroidCall(): CallResponse

    @GET("/v1/environment/banner")
    suspend fun getBanners(): Response<MinuteResponse<ArrayList<Banner>>>

    @GET("/v1/environment/landing-url")
    suspend fun getLandingUrls(
        @Query("version") version: String?
    ): MinuteResponse<LandingUrls>

    @GET("/v1/environment/xlt/client")
    suspend fun getXltClient(
        @Query("lang") lang: String
    ): MinuteResponse<List<Xlt>>
}
