/*
 * Retrofit suspend endpoints for notes and what hangs off them: blocks, memos, bookmarks,
 * highlights, summaries, scripts, attendees, keywords, folders, recordings, audio, downloads and
 * the /v1/shared-note-info records. Every method returns a Response, so HTTP errors arrive as
 * values the caller must check, and JSON payloads are prebuilt RequestBody objects. Most calls
 * name their note by the note-id query value. The /v1/shared/... reads use shared-id instead, and
 * the two download calls put noteId in the path. Any nullable query parameter is omitted from the
 * URL when null.
 */
package app.network.api

import com.naver.clova.minute.my.dictionary.DeleteKeywordResult
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.bookmark.PostBookmark
import com.naver.clova.minute.network.model.folder.FolderResponse
import com.naver.clova.minute.network.model.keyword.KeywordList
import com.naver.clova.minute.network.model.keyword.RecommendedKeywordList
import com.naver.clova.minute.network.model.note.AttendeeList
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.notelist.NoteListResponse
import com.naver.clova.minute.network.model.script.ScriptProgressResponse
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.network.model.share.ElsaRexType
import com.naver.clova.minute.network.model.share.SharedSession
import com.naver.clova.minute.network.model.share.SharedUserList
import com.naver.clova.minute.network.model.share.received.ReceivedElsaRexListResponse
import com.naver.clova.minute.network.model.summary.NoteSummary
import com.naver.clova.minute.network.model.summary.NoteSummaryStatus
import com.naver.clova.minute.note.model.HighlightResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path starts with "/", so Retrofit resolves it against the host of the base URL and
 * discards any path segment the base URL carries.
 */
interface NoteApi {
    @GET("/v1/note")
    suspend fun getNote(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * filter, folder-id, sort-key and sort-order are nullable and are left out when null, while
     * start-index and count are always sent.
     */
    @GET("/v1/note-list")
    suspend fun getNoteList(
        @Query("filter") filter: String?,
        @Query("folder-id") folderId: String?,
        @Query("sort-key") sortKey: String?,
        @Query("sort-order") sortOrder: String?,
        @Query("start-index") startIndex: Int,
        @Query("count") count: Int
    ): Response<MinuteResponse<NoteListResponse>>

    @POST("/v1/note")
    suspend fun createNote(
        @Body noteInfo: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * The note is selected by note-id in the query, and the changes travel in the body.
     */
    @PUT("/v1/note")
    suspend fun updateNote(
        @Query("note-id") noteId: String,
        @Body noteInfo: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * force is a String?, so it is left off the URL when null; any non-null value is sent exactly
     * as typed.
     */
    @DELETE("/v1/note")
    suspend fun deleteNote(
        @Query("note-id") noteId: String,
        @Query("force") force: String?,
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * Same PUT /v1/note-script request shape as updateScriptSpeakers; the two differ only in the
     * body the caller builds.
     */
    @PUT("/v1/note-script")
    suspend fun updateScript(
        @Query("note-id") noteId: String,
        @Body scriptInfo: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    @PUT("/v1/note-script")
    suspend fun updateScriptSpeakers(
        @Query("note-id") noteId: String,
        @Body scriptSpeakerInfo: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * Sends no body. speaker-min, speaker-max and lang are all Strings in the query, so numeric
     * limits must be converted by the caller, for example 1 and 4 passed as "1" and "4".
     */
    @POST("/v1/script")
    suspend fun createScript(
        @Query("note-id") noteId: String,
        @Query("speaker-min") speakerMin: String,
        @Query("speaker-max") speakerMax: String,
        @Query("lang") lang: String
    ): Response<MinuteResponse<Any>>

    /**
     * PUT on the list path with only note-id, whereas updateNoteBlock adds block-id to address a
     * single block.
     */
    @PUT("/v1/note-block-list")
    suspend fun updateNoteBlockList(
        @Query("note-id") noteId: String,
        @Body blockList: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    @PUT("/v1/note-block")
    suspend fun updateNoteBlock(
        @Query("note-id") noteId: String,
        @Query("block-id") blockId: String,
        @Body blockList: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * The memo is tied to its block by both note-id and block-id.
     */
    @POST("/v1/note-block/memo")
    suspend fun createBlockMemo(
        @Query("note-id") noteId: String,
        @Query("block-id") blockId: String,
        @Body memoInfo: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * Retrofit repeats memo-id once per list element, so ["a", "b"] yields memo-id=a&memo-id=b,
     * and an empty list adds no memo-id at all.
     */
    @DELETE("/v1/note-memo-list")
    suspend fun deleteNoteMemos(
        @Query("note-id") noteId: String,
        @Query("memo-id") memoIdList: List<String>
    ): Response<MinuteResponse<NoteResponse>>

    @PUT("/v1/note-memo-list")
    suspend fun updateNoteMemos(
        @Query("note-id") noteId: String,
        @Body memoInfo: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    @PUT("/v1/note-bookmark-list")
    suspend fun updateNoteBookmarks(
        @Query("note-id") noteId: String,
        @Body noteBookmarkListInfo: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * The new name is sent URL-encoded in the query, not in a body.
     */
    @PUT("/v1/foldername")
    suspend fun updateFolderName(
        @Query("folder-id") folderId: String,
        @Query("folder-name") folderName: String
    ): Response<MinuteResponse<FolderResponse>>

    @GET("/v1/folder")
    suspend fun getFolders(): Response<MinuteResponse<FolderResponse>>

    @POST("/v1/folder")
    suspend fun createFolder(
        @Body folderInfo: RequestBody
    ): Response<MinuteResponse<FolderResponse>>

    @DELETE("/v1/folder")
    suspend fun deleteFolder(
        @Query("folder-id") folderId: String
    ): Response<MinuteResponse<FolderResponse>>

    @PUT("/v1/note/recognition-language")
    suspend fun updateRecognitionLanguage(
        @Query("note-id") noteId: String,
        @Query("lang") language: String
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * createNoteSummary returns an untyped body, while the NoteSummary itself is read here or
     * written back through updateNoteSummary.
     */
    @GET("/v1/note-summary")
    suspend fun getNoteSummary(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<NoteSummary>>

    @POST("/v1/note-summary")
    suspend fun createNoteSummary(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<Any>>

    /**
     * The Kotlin parameter named language is sent as the filter query value.
     */
    @PUT("/v1/note-summary")
    suspend fun updateNoteSummary(
        @Query("note-id") noteId: String,
        @Query("filter") language: String,
        @Body body: RequestBody
    ): Response<MinuteResponse<NoteSummary>>

    @GET("/v1/note-summary/status")
    suspend fun getNoteSummaryStatus(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<NoteSummaryStatus>>

    /**
     * GET, POST, PUT and DELETE on /v1/shared-note-info map to getElsaRexInfo, createElsaRexInfo,
     * updateElsaRexInfo and deleteElsaRexInfo. All four are keyed by note-id, and update and
     * delete also require shared-id.
     */
    @GET("/v1/shared-note-info")
    suspend fun getElsaRexInfo(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<ElsaRex>>

    @POST("/v1/shared-note-info")
    suspend fun createElsaRexInfo(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<ElsaRex>>

    /**
     * Sent as query parameters; a null extension or url-selected is left out of the request.
     */
    @PUT("/v1/shared-note-info")
    suspend fun updateElsaRexInfo(
        @Query("note-id") noteId: String,
        @Query("shared-id") sharedId: String,
        @Query("extension") extension: String?,
        @Query("url-selected") urlSelected: String?
    ): Response<MinuteResponse<ElsaRex>>

    @DELETE("/v1/shared-note-info")
    suspend fun deleteElsaRexInfo(
        @Query("note-id") noteId: String,
        @Query("shared-id") sharedId: String
    ): Response<MinuteResponse<Any>>

    @GET("/v1/shared-note-info/received-user-list")
    suspend fun getElsaRexReceivedUsers(
        @Query("note-id") noteId: String,
        @Query("start-index") startIndex: Int,
        @Query("count") count: Int
    ): Response<MinuteResponse<SharedUserList>>

    /**
     * Keyed by shared-id rather than note-id; a null shared-session-key is dropped, so the request
     * then carries only shared-id.
     */
    @GET("/v1/shared/note")
    suspend fun getElsaRex(
        @Query("shared-id") sharedId: String,
        @Query("shared-session-key") sharedSessionKey: String?
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * Both parameters are nullable; with both null the request has no query string at all.
     */
    @GET("/v1/shared/note/type")
    suspend fun getElsaRexType(
        @Query("shared-id") sharedId: String?,
        @Query("shared-key") sharedKey: String?
    ): Response<MinuteResponse<ElsaRexType>>

    @GET("/v1/shared/note-highlight")
    suspend fun getElsaRexHighlight(
        @Query("shared-id") sharedId: String
    ): Response<MinuteResponse<HighlightResponse>>

    /**
     * Posted under /v1/auth/shared rather than /v1/shared, with the session details in a
     * caller-built body.
     */
    @POST("/v1/auth/shared/session")
    suspend fun createSharedSession(
        @Body session: RequestBody
    ): Response<MinuteResponse<SharedSession>>

    /**
     * The Kotlin parameter is named noteId but is sent as shared-id.
     */
    @GET("/v1/shared/note-summary")
    suspend fun getElsaRexSummary(
        @Query("shared-id") noteId: String
    ): Response<MinuteResponse<NoteSummary>>

    /**
     * The Boolean in the timestamp segment is written through toString, so a call with note "n1"
     * and true requests /v1/download/memo/n1/true. The file comes back unparsed as a ResponseBody.
     */
    @GET("/v1/download/memo/{noteId}/{timestamp}")
    suspend fun downloadNoteMemo(
        @Path("noteId") noteId: String,
        @Path("timestamp") absoluteTime: Boolean
    ): Response<ResponseBody>

    /**
     * Same path scheme as downloadNoteMemo, plus attendee and highlight sent as true or false and
     * fileType as free text, all in the query.
     */
    @GET("/v1/download/note/{noteId}/{timestamp}")
    suspend fun downloadNote(
        @Path("noteId") noteId: String,

        @Path("timestamp") absoluteTime: Boolean,

        @Query("attendee") attendee: Boolean,
        @Query("highlight") highlight: Boolean,
        @Query("fileType") fileType: String
    ): Response<ResponseBody>

    @GET("/v1/note-highlight")
    suspend fun getNoteHighlight(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<HighlightResponse>>

    @PUT("/v1/note-highlight")
    suspend fun updateNoteHighlight(
        @Query("note-id") noteId: String,
        @Body body: RequestBody
    ): Response<MinuteResponse<HighlightResponse>>

    /**
     * Response<Void> has no body to read, so only the status code reports the outcome.
     */
    @DELETE("/v1/note-highlight")
    suspend fun deleteNoteHighlight(
        @Query("note-id") noteId: String,
        @Query("highlight-id") highlightId: String
    ): Response<Void>

    @POST("/v1/note-highlight")
    suspend fun createNoteHighlight(
        @Query("note-id") noteId: String,
        @Body body: RequestBody
    ): Response<MinuteResponse<HighlightResponse>>

    /**
     * sort-key and sort-order are dropped when null; start-index and count are always sent.
     */
    @GET("/v1/received-shared-note-list")
    suspend fun getReceivedSharedNotes(
        @Query("sort-key") sortKey: String?,
        @Query("sort-order") sortOrder: String?,
        @Query("start-index") startIndex: Int,
        @Query("count") count: Int
    ): Response<MinuteResponse<ReceivedElsaRexListResponse>>

    /**
     * shared-id is optional but filter is required, so with a null shared-id only filter reaches
     * the server.
     */
    @DELETE("/v1/received-shared-note")
    suspend fun deleteReceivedElsaRex(
        @Query("shared-id") sharedId: String?,
        @Query("filter") filter: String
    ): Response<MinuteResponse<Any>>

    /**
     * Unlike getElsaRex, the session key here is non-null and therefore always sent.
     */
    @POST("/v1/received-shared-note")
    suspend fun acceptReceivedElsaRex(
        @Query("shared-id") sharedId: String,
        @Query("shared-session-key") sharedSessionKey: String
    ): Response<MinuteResponse<Any>>

    @POST("/v1/note-attendee-list")
    suspend fun createNoteAttendees(
        @Query("note-id") noteId: String,
        @Body noteAttendeListListInfo: RequestBody
    ): Response<MinuteResponse<AttendeeList>>

    @GET("/v1/script-progress")
    suspend fun getScriptProgress(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<ScriptProgressResponse>>

    @POST("/v1/user-keyword")
    suspend fun createUserKeywords(
        @Body userKeywordInfo: RequestBody
    ): Response<MinuteResponse<KeywordList>>

    @GET("/v1/user-keyword")
    suspend fun getUserKeywords(
        @Query("sort-key") sortKey: String
    ): Response<MinuteResponse<KeywordList>>

    /**
     * entire is a Boolean and is sent as "true" or "false".
     */
    @DELETE("/v1/user-keyword")
    suspend fun deleteUserKeywords(
        @Query("keyword-id") keywordId: String,
        @Query("entire") entire: Boolean
    ): Response<MinuteResponse<KeywordList>>

    /**
     * Keyed by note-id and keyword-id, unlike deleteUserKeywords, which takes keyword-id and
     * entire; the result decodes as DeleteKeywordResult.
     */
    @DELETE("/v1/note-keyword")
    suspend fun deleteNoteKeyword(
        @Query("note-id") noteId: String,
        @Query("keyword-id") keywordId: String
    ): Response<MinuteResponse<DeleteKeywordResult>>

    @GET("/v1/recommend-keyword")
    suspend fun getRecommendedKeywords(
        @Query("interest") interest: String
    ): Response<MinuteResponse<RecommendedKeywordList>>

    @PUT("/v1/note-last-memo")
    suspend fun updateLastMemo(
        @Query("note-id") noteId: String,
        @Body lastMemoInfo: RequestBody
    ): Response<MinuteResponse<Any>>

    @POST("/v1/note/device")
    suspend fun createDeviceNote(
        @Body noteInfo: RequestBody
    ): Response<MinuteResponse<NoteResponse>>

    /**
     * Takes only note-id and, unlike deleteNote, has no force option.
     */
    @DELETE("/v1/note/device")
    suspend fun deleteDeviceNote(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<Any>>

    @POST("/v1/recording")
    suspend fun createRecording(
        @Body recordingInfo: RequestBody
    ): Response<MinuteResponse<Any>>

    @PUT("/v1/recording")
    suspend fun updateRecording(
        @Body recordingInfo: RequestBody
    ): Response<MinuteResponse<Any>>

    /**
     * duration is an Int sent as a query value alongside note-id.
     */
    @DELETE("/v1/recording")
    suspend fun deleteRecording(
        @Query("note-id") noteId: String,
        @Query("duration") duration: Int
    ): Response<MinuteResponse<Any>>

    @POST("/v1/recording/device")
    suspend fun createRecordingDevice(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<Any>>

    /**
     * done is a String, not a Boolean, so the caller supplies its exact text.
     */
    @DELETE("/v1/recording/device")
    suspend fun deleteRecordingDevice(
        @Query("note-id") noteId: String,
        @Query("done") done: String
    ): Response<MinuteResponse<Any>>

    @DELETE("/v1/audio")
    suspend fun deleteAudio(
        @Query("note-id") noteId: String
    ): Response<MinuteResponse<Any>>


    /**
     * Single bookmark creation by POST on /v1/bookmark, separate from the list-level
     * updateNoteBookmarks on /v1/note-bookmark-list.
     */
    @POST("/v1/bookmark")
    suspend fun createBookmark(
        @Query("note-id") noteId: String,
        @Body bookmarkInfo: RequestBody
    ): Response<MinuteResponse<PostBookmark>>
}
