/*
 * Fetches the status changes since userUpdatedDate from statusService and returns the raw Retrofit
 * Response unchanged.
 */
package api

import app.healthcheck.ApiClient
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.status.Status
import retrofit2.Response

class StatusRepository{

    suspend fun getStatusSince(userUpdatedDate: String): Response<MinuteResponse<Status>> {
        return ApiClient.getInstance().statusService.getStatus(userUpdatedDate)
    }

}
