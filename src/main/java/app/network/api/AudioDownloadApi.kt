/*
 * Retrofit downloads that return raw audio as a Call, which callers run with execute or enqueue;
 * getSharedAudio drops a null session key from the query.
 */
package app.network.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AudioDownloadApi {

    @GET("/v1/audio/download/{noteId}")
    fun getAudio(
        @Path("noteId") noteId: String
    ): Call<ResponseBody>

    @GET("/v1/shared/audio/download")
    fun getSharedAudio(
        @Query("shared-id") sharedId: String,
        @Query("shared-session-key") sharedSessionKey: String?
    ): Call<ResponseBody>
}
