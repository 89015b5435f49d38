/*
 * Declares a Retrofit POST that sends a prebuilt request body to register the device for push.
 */
package app.network.api

import com.naver.clova.minute.network.model.MinuteResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceRegistrationApi {
    @POST("/v1/push/regist/device")
    suspend fun registerDevice(@Body body: RequestBody): MinuteResponse<Any>
}
