/*
 * Retrofit multipart audio upload: note-id, upload-date and audio-index ride in the query, and
 * each List element becomes one part. The Response wrapper exposes HTTP errors without throwing.
 */
package app.network.api

import com.naver.clova.minute.network.model.MinuteResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AudioUploadApi {

    @Multipart
    @POST("/v1/audio")
    suspend fun uploadAudio(
        @Query("note-id") noteId: String,
        @Query("upload-date") uploadDate: String,
        @Query("audio-index") audioIndex: String,
        @Part file: List<MultipartBody.Part>
    ): Response<MinuteResponse<Any>>
}
