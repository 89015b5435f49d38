/*
 * Declares a Retrofit GET that fetches one page of note search results; Retrofit adds each include
 * entry as a repeated query parameter and leaves out a null keyword or folderId.
 */
package app.network.api

import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.search.Search
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface NoteSearchApi {
    @GET("/v1/search/note/list")
    suspend fun searchNotes(
        @Query("page") page: Int,
        @Query("keyword") keyword: String?,
        @Query("include") include: Array<String>,
        @Query("folderId") folderId: String?
    ): Response<MinuteResponse<Search>>
}
