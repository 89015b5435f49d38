/*
 * Wraps the app's remote note API in suspend functions that callers run from coroutines. Each
 * method either passes its arguments straight to a Retrofit service taken from ApiClient.instance,
 * or first builds a JSON body, logs it at debug level and then calls the service. Most calls go to
 * minuteService; file export uses minuteDownloadService and search uses searchService. Bodies are
 * mostly Kotlin maps serialised by a fresh default Gson and wrapped with JSON_MEDIA_TYPE, with
 * nested lists turned into a JSON tree first. The repository keeps no state, so calls need no set
 * order, and each raw Retrofit Response goes back unchanged for the caller to check.
 */
package api

import app.healthcheck.ApiClient
import app.healthcheck.formatIso8601Basic
import app.healthcheck.formatIsoTime
import app.healthcheck.formatNowCompact
import app.healthcheck.formatNowIso
import app.healthcheck.formatRfc3339
import app.healthcheck.toJsonBody
import com.google.gson.GsonBuilder
import com.naver.clova.minute.my.dictionary.DeleteKeywordResult
import com.naver.clova.minute.my.dictionary.KeywordSortKey
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.bookmark.PostBookmark
import com.naver.clova.minute.network.model.folder.FolderResponse
import com.naver.clova.minute.network.model.keyword.KeywordList
import com.naver.clova.minute.network.model.keyword.RecommendedKeywordList
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.AttendeeList
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.notelist.NoteListResponse
import com.naver.clova.minute.network.model.search.Search
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.network.model.share.ElsaRexType
import com.naver.clova.minute.network.model.share.SharedSession
import com.naver.clova.minute.network.model.share.SharedUserList
import com.naver.clova.minute.network.model.share.received.ReceivedElsaRexListResponse
import com.naver.clova.minute.network.model.summary.NoteSummary
import com.naver.clova.minute.network.model.summary.NoteSummaryStatus
import com.naver.clova.minute.note.edit.model.EditBookmark
import com.naver.clova.minute.note.edit.model.EditMemo
import com.naver.clova.minute.note.edit.model.EditScript
import com.naver.clova.minute.note.edit.model.EditSummary
import com.naver.clova.minute.note.model.HighlightResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.toJson2
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import com.naver.clova.minute.utils.StringUtils
import java.util.Date

/**
 * Every method reads ApiClient.instance at call time and never inspects the HTTP status or body,
 * so retries and error handling belong to the caller.
 */
class MinuteRepository {

    companion object {
        /**
         * This content type is attached to the hand-built JSON bodies below. Its UTF-8 charset is
         * the charset String.toRequestBody uses to encode the string into bytes.
         */
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * The payload type is Any, so the reply is not parsed into a model. getNoteSummaryStatus and
     * getNoteSummary read back the status and the summary for the same noteId.
     */
    suspend fun requestNoteSummary(noteId: String): Response<MinuteResponse<Any>> {
        return ApiClient.instance.minuteService.createNoteSummary(noteId)
    }

    /**
     * Both values are sent as given, so the caller owns the startDate format. The body is a flat
     * object with the keys noteId and startDate, sent to createRecording.
     */
    suspend fun createNoteWithStartDate(noteId: String, startDate: String): Response<MinuteResponse<Any>> {
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "noteId" to noteId,
                "startDate" to startDate
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "createNote requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.createRecording(requestBody)
    }

    /**
     * Builds the same body shape as createNoteWithUploadType but with pincode in place of
     * uploadType, and posts it to createDeviceNote rather than createNote.
     */
    suspend fun createNoteWithPincode(
        folderId: String?,
        noteName: String?,
        createdDate: Date?,
        pincode: String?
    ): Response<MinuteResponse<NoteResponse>> {
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "createdDate" to (createdDate?.let {
                    it.formatIso8601Basic()
                } ?: formatNowIso()),
                "folderId" to folderId,
                "noteName" to noteName,
                "pincode" to pincode
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "createNote requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.createDeviceNote(requestBody)
    }

    /**
     * Builds the same body as createNoteWithPincode except that the last key is uploadType, and
     * posts it to createNote. The same null fallbacks apply to createdDate and to the omitted null
     * fields.
     */
    suspend fun createNoteWithUploadType(
        folderId: String?,
        noteName: String?,
        createdDate: Date?,
        uploadType: String?
    ): Response<MinuteResponse<NoteResponse>> {
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "createdDate" to (createdDate?.let {
                    it.formatIso8601Basic()
                } ?: formatNowIso()),
                "folderId" to folderId,
                "noteName" to noteName,
                "uploadType" to uploadType
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "createNote requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.createNote(requestBody)
    }

    suspend fun updateRecording(
        noteId: String,
        recordingDuration: Int,
        recordingStatus: String
    ): Response<MinuteResponse<Any>> {
        // startDate is not a parameter. formatIsoTime() stamps it when the body is built, so each
        // retry of this call carries a new time.
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "noteId" to noteId,
                "recordingDuration" to recordingDuration,
                "recordingStatus" to recordingStatus,
                "startDate" to formatIsoTime()
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "createNote requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateRecording(requestBody)
    }

    suspend fun deleteFolder(folderId: String): Response<MinuteResponse<FolderResponse>> {
        return ApiClient.instance.minuteService.deleteFolder(folderId)
    }

    /**
     * The entire flag is passed through unchanged; the service method decides how it reaches the
     * request.
     */
    suspend fun deleteKeyword(keywordId: String, entire: Boolean): Response<MinuteResponse<KeywordList>> {
        return ApiClient.instance.minuteService.deleteUserKeywords(keywordId, entire)
    }

    suspend fun postDeviceRecording(noteId: String): Response<MinuteResponse<Any>> {
        return ApiClient.instance.minuteService.createRecordingDevice(noteId)
    }

    suspend fun deleteNoteHighlight(noteId: String, highlightId: Array<String>): Response<Void> {
        // The ids are joined into one comma-separated string, so ["h1", "h2"] becomes "h1,h2" and
        // an empty array becomes an empty string.
        return ApiClient.instance.minuteService.deleteNoteHighlight(noteId, highlightId.joinToString(","))
    }

    suspend fun deleteNoteKeyword(
        noteId: String,
        keywordId: String
    ): Response<MinuteResponse<DeleteKeywordResult>> {
        return ApiClient.instance.minuteService.deleteNoteKeyword(noteId, keywordId)
    }

    suspend fun deleteNoteMemoList(
        noteId: String,
        deleteMemoList: List<EditMemo>
    ): Response<MinuteResponse<NoteResponse>> {
        val mapListOf = mutableListOf<String>()
        // Only memos whose memoId has text are kept. For memos with ids "m1", "" and "m2" the list
        // sent is ["m1", "m2"]. An all-blank input still makes the call, with an empty list.
        deleteMemoList.filter {
            StringUtils.hasText(it.memoId)
        }.forEach {
            mapListOf.add(it.memoId)
        }
        AppLogger.instance.debug("MinuteRepository", "deleteNoteMemoList queryMemoInfo = $mapListOf")
        return ApiClient.instance.minuteService.deleteNoteMemos(noteId, mapListOf)
    }

    suspend fun deleteNoteShare(
        noteId: String,
        sharedId: String
    ): Response<MinuteResponse<Any>> {
        return ApiClient.instance.minuteService.deleteElsaRexInfo(noteId, sharedId)
    }

    /**
     * sharedId may be null and is forwarded as null; the filter string selects which received
     * items the call targets.
     */
    suspend fun deleteElsaRexFilter(
        sharedId: String?,
        filter: String
    ): Response<MinuteResponse<Any>> {
        return ApiClient.instance.minuteService.deleteReceivedElsaRex(sharedId, filter)
    }

    suspend fun acceptReceivedNote(
        sharedId: String,
        sharedSessionKey: String
    ): Response<MinuteResponse<Any>> {
        // Sends the share id together with the session key, the same pair getElsaRexWithSession
        // takes.
        return ApiClient.instance.minuteService.acceptReceivedElsaRex(sharedId, sharedSessionKey)
    }

    suspend fun downloadNoteFile(
        noteId: String,
        hasTimeStamp: Boolean,
        hasAttendee: Boolean,
        hasHighlight: Boolean,
        fileType: String
    ): Response<ResponseBody> {
        // Uses minuteDownloadService, not minuteService, and returns the raw ResponseBody. The
        // caller must read or close that body, as with any OkHttp ResponseBody, to release the
        // connection.
        return ApiClient.instance.minuteDownloadService.downloadNote(
            noteId,
            hasTimeStamp,
            hasAttendee,
            hasHighlight,
            fileType
        )
    }

    suspend fun downloadNoteMemo(noteId: String, hasTimeStamp: Boolean): Response<ResponseBody> {
        // A memo export also returns raw bytes, but it goes through minuteService with only the
        // timestamp flag.
        return ApiClient.instance.minuteService.downloadNoteMemo(noteId, hasTimeStamp)
    }

    suspend fun getFolderList(): Response<MinuteResponse<FolderResponse>> {
        return ApiClient.instance.minuteService.getFolders()
    }

    suspend fun getKeywordList(sortKey: KeywordSortKey): Response<MinuteResponse<KeywordList>> {
        // The enum's key string, not its name, is what reaches the service.
        return ApiClient.instance.minuteService.getUserKeywords(sortKey.key)
    }

    suspend fun getNoteDetail(noteId: String): Response<MinuteResponse<NoteResponse>> {
        return ApiClient.instance.minuteService.getNote(noteId)
    }

    suspend fun getNoteHighlight(noteId: String): Response<MinuteResponse<HighlightResponse>> {
        return ApiClient.instance.minuteService.getNoteHighlight(noteId)
    }

    suspend fun getNoteList(
        filter: String,
        folderId: String,
        sortKey: String,
        startIndex: Int,
        count: Int
    ): Response<MinuteResponse<NoteListResponse>> {
        // Sort direction is derived from sortKey: "NOTENAME" gives "ASC" so names list
        // alphabetically, and any other key, for example a date key, gives "DESC". The match is
        // exact and case-sensitive, so "notename" sorts DESC.
        return ApiClient.instance.minuteService.getNoteList(
            filter,
            folderId,
            sortKey,
            if (sortKey == "NOTENAME") "ASC" else "DESC",
            startIndex,
            count
        )
    }

    suspend fun getNoteShare(noteId: String): Response<MinuteResponse<ElsaRex>> {
        // Despite the get prefix, this forwards to createElsaRexInfo with only the noteId.
        return ApiClient.instance.minuteService.createElsaRexInfo(noteId)
    }

    suspend fun getNoteSharedUrl(
        noteId: String,
        sharedId: String,
        extension: Int?,
        urlSelected: String?
    ): Response<MinuteResponse<ElsaRex>> {
        // extension is sent as text: 7 becomes "7" and null stays null. urlSelected is forwarded
        // unchanged.
        return ApiClient.instance.minuteService.updateElsaRexInfo(noteId, sharedId, extension?.toString(), urlSelected)
    }

    suspend fun getNoteSummary(noteId: String): Response<MinuteResponse<NoteSummary>> {
        return ApiClient.instance.minuteService.getNoteSummary(noteId)
    }

    suspend fun getNoteSummaryStatus(noteId: String): Response<MinuteResponse<NoteSummaryStatus>> {
        return ApiClient.instance.minuteService.getNoteSummaryStatus(noteId)
    }

    suspend fun getReceivedElsaRexList(
        sortKey: String,
        startIndex: Int,
        count: Int
    ): Response<MinuteResponse<ReceivedElsaRexListResponse>> {
        // Uses the same direction rule as getNoteList: "NOTENAME" sorts ASC and every other key
        // sorts DESC.
        return ApiClient.instance.minuteService.getReceivedSharedNotes(
            sortKey,
            if (sortKey == "NOTENAME") "ASC" else "DESC",
            startIndex,
            count
        )
    }

    suspend fun getRecommendedKeywordList(fieldOfInterest: String): Response<MinuteResponse<RecommendedKeywordList>> {
        return ApiClient.instance.minuteService.getRecommendedKeywords(fieldOfInterest)
    }

    suspend fun getSharedHighlight(sharedId: String): Response<MinuteResponse<HighlightResponse>> {
        return ApiClient.instance.minuteService.getElsaRexHighlight(sharedId)
    }

    suspend fun getElsaRexDetail(noteId: String): Response<MinuteResponse<ElsaRex>> {
        return ApiClient.instance.minuteService.getElsaRexInfo(noteId)
    }

    suspend fun getElsaRexSummary(sharedId: String): Response<MinuteResponse<NoteSummary>> {
        return ApiClient.instance.minuteService.getElsaRexSummary(sharedId)
    }

    suspend fun getElsaRexType(
        sharedId: String?,
        sharedKey: String?
    ): Response<MinuteResponse<ElsaRexType>> {
        // Both ids are nullable and forwarded as given; which one the server needs is not decided
        // here.
        return ApiClient.instance.minuteService.getElsaRexType(sharedId, sharedKey)
    }

    suspend fun getElsaRexWithSession(
        sharedId: String,
        sharedSessionKey: String?
    ): Response<MinuteResponse<NoteResponse>> {
        // The session key may be null; postSharedSession is the call here that yields a
        // SharedSession.
        return ApiClient.instance.minuteService.getElsaRex(sharedId, sharedSessionKey)
    }

    suspend fun getSharedUserList(
        noteId: String,
        startIndex: Int,
        count: Int
    ): Response<MinuteResponse<SharedUserList>> {
        // Paging is by startIndex and count, as in getNoteList, so the next page starts at
        // startIndex + count.
        return ApiClient.instance.minuteService.getElsaRexReceivedUsers(noteId, startIndex, count)
    }

    suspend fun postAttendeeList(
        noteId: String,
        updateAttendeeList: List<Attendee>
    ): Response<MinuteResponse<AttendeeList>> {
        // Each Attendee is cut down to four fields, attendeeId, attendeeName, attendeeProfile and
        // type. Any other field on the model is never sent. The list becomes a JSON array under
        // attendeeList.
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "attendeeList" to GsonBuilder().create().toJsonTree(
                    updateAttendeeList.map {
                        mapOf(
                            "attendeeId" to it.attendeeId,
                            "attendeeName" to it.attendeeName,
                            "attendeeProfile" to it.attendeeProfile,
                            "type" to it.type
                        )
                    }
                )
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "postAttendeeList requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.createNoteAttendees(noteId, requestBody)
    }

    suspend fun postBookmark(
        noteId: String,
        bookmarkList: ArrayList<Date>
    ): Response<MinuteResponse<PostBookmark>> {
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "bookmarkTimeList" to GsonBuilder().create().toJsonTree(
                    bookmarkList.map {
                        // Each Date is turned into a string by formatRfc3339, so the server gets
                        // an array of strings under bookmarkTimeList in the same order as the
                        // input. An empty list sends an empty array.
                        it.formatRfc3339()
                    }
                )
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "postBookmark requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.createBookmark(noteId, requestBody)
    }

    suspend fun postFolder(
        createdDate: String,
        folderName: String
    ): Response<MinuteResponse<FolderResponse>> {
        // createdDate is already a string here and is sent exactly as the caller formatted it.
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "createdDate" to createdDate,
                "folderName" to folderName
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "postFolder requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.createFolder(requestBody)
    }

    suspend fun postKeywordList(keyword: String): Response<MinuteResponse<KeywordList>> {
        // A single keyword is wrapped in a one-element list under keywordList, with
        // formatNowCompact() as the date. The body is built by the toJsonBody helper rather than
        // by Gson with JSON_MEDIA_TYPE, and it is not logged.
        val requestBody = hashMapOf(
            "createdDate" to formatNowCompact(),
            "keywordList" to mutableListOf(keyword)
        ).toJsonBody()
        return ApiClient.instance.minuteService.createUserKeywords(requestBody)
    }

    suspend fun postSharedSession(
        sharedId: String?,
        password: String?,
        sharedKey: String?
    ): Response<MinuteResponse<SharedSession>> {
        // Keys are added only for non-null inputs. With only sharedKey the body holds just
        // sharedKey. With sharedId it also holds password. With both ids null it is an empty
        // object.
        val requestBody = GsonBuilder().create().toJson(
            mutableMapOf<String, String>().apply {
                sharedKey?.let {
                    put("sharedKey", it)
                }
                sharedId?.let {
                    put("sharedId", it)
                    // A non-null sharedId requires a non-null password; otherwise the !! throws
                    // NullPointerException before any request is made.
                    put("password", password!!)
                }
            }
        ).also {
            // The body carries the password and share key, so it is not written to the log.
            AppLogger.instance.debug("MinuteRepository", "postSharedSession requestBody = [redacted]")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.createSharedSession(requestBody)
    }

    suspend fun deleteDeviceNote(noteId: String): Response<MinuteResponse<Any>> {
        return ApiClient.instance.minuteService.deleteDeviceNote(noteId)
    }

    suspend fun saveNoteHighlight(
        noteId: String,
        highlightResponse: HighlightResponse
    ): Response<MinuteResponse<HighlightResponse>> {
        // The whole HighlightResponse is serialised with Gson's field names, so the model's fields
        // define the body. updateNoteHighlight sends the same body to a different endpoint.
        val requestBody = GsonBuilder().create().toJson(highlightResponse)
            .toRequestBody()
        return ApiClient.instance.minuteService.createNoteHighlight(noteId, requestBody)
    }

    suspend fun searchNotes(
        page: Int,
        keyword: String?,
        include: Array<String>,
        folderId: String?
    ): Response<MinuteResponse<Search>> {
        // The parameters go to searchService; include is passed as an array and a null keyword or
        // folderId is forwarded as null.
        return ApiClient.instance.searchService.searchNotes(page, keyword, include, folderId)
    }

    suspend fun translateNote(noteId: String, lang: String): Response<MinuteResponse<NoteResponse>> {
        // The language code is passed as given to updateRecognitionLanguage.
        return ApiClient.instance.minuteService.updateRecognitionLanguage(noteId, lang)
    }

    suspend fun unlockNoteScript(noteId: String): Response<MinuteResponse<NoteResponse>> {
        // The body is always the same fixed object, scriptUnlockInfo holding unlock set to true.
        // It is serialised with toJson2 rather than with Gson directly.
        val requestBody = hashMapOf(
            "scriptUnlockInfo" to hashMapOf(
                "unlock" to true
            )
        ).toJson2().also {
            AppLogger.instance.debug("MinuteRepository", "unLockNoteScript requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateScript(noteId, requestBody)
    }

    suspend fun updateFolder(
        folderId: String,
        folderName: String
    ): Response<MinuteResponse<FolderResponse>> {
        // The new name travels as a service parameter, not in a JSON body.
        return ApiClient.instance.minuteService.updateFolderName(folderId, folderName)
    }

    suspend fun updateNote(
        noteId: String,
        conversationType: String?,
        noteName: String?,
        scriptReadDone: Boolean?,
        updatedDate: Date,
        uploadType: String?,
        attendeeList: ArrayList<Attendee>?,
        folderId: String?,
        folderUpdatedDate: String?,
        trash: Boolean?
    ): Response<MinuteResponse<NoteResponse>> {
        // The body has up to three sections, each filled only from non-null inputs. noteInfo gains
        // updatedDate whenever any of its fields is present, so a call that only renames sends
        // noteName plus updatedDate.
        val noteInfo = mutableMapOf<String, Any>()
        attendeeList?.let {
            // Attendees are sent as a full JSON tree of the Attendee objects, with all their
            // fields, unlike postAttendeeList, which keeps only four fields.
            noteInfo["attendeeList"] = GsonBuilder().create().toJsonTree(it)
            noteInfo["updatedDate"] = updatedDate.formatIso8601Basic()
        }
        conversationType?.let {
            noteInfo["conversationType"] = it
            noteInfo["updatedDate"] = updatedDate.formatIso8601Basic()
        }
        noteName?.let {
            noteInfo["noteName"] = it
            noteInfo["updatedDate"] = updatedDate.formatIso8601Basic()
        }
        scriptReadDone?.let {
            noteInfo["scriptReadDone"] = it
            noteInfo["updatedDate"] = updatedDate.formatIso8601Basic()
        }
        uploadType?.let {
            noteInfo["uploadType"] = it
            noteInfo["updatedDate"] = updatedDate.formatIso8601Basic()
        }
        val notePosition = mutableMapOf<String, Any>()
        // folderUpdatedDate reaches notePosition only together with folderId; without a folderId
        // the position section stays empty and is dropped.
        folderId?.let {
            notePosition["folderId"] = it
            folderUpdatedDate?.let {
                notePosition["folderUpdatedDate"] = it
            }
        }
        val noteTrash = mutableMapOf<String, Any>()
        // The trash section carries the note's updatedDate as noteUpdatedDate. It reuses
        // folderUpdatedDate, so that value can appear in both notePosition and noteTrash.
        trash?.let {
            noteTrash["trash"] = it
            noteTrash["noteUpdatedDate"] = updatedDate.formatIso8601Basic()
            folderUpdatedDate?.let {
                noteTrash["folderUpdatedDate"] = it
            }
        }
        // Only the sections that carry changes are sent.
        val requestBody = GsonBuilder().create().toJson(
            mutableMapOf<String, Map<String, Any>>().apply {
                // Example: only trash = true and folderUpdatedDate given yields just a noteTrash
                // section with trash, noteUpdatedDate and folderUpdatedDate. With every optional
                // input null, the body is an empty object.
                if (noteInfo.isNotEmpty()) {
                    put("noteInfo", noteInfo)
                }
                if (notePosition.isNotEmpty()) {
                    put("notePosition", notePosition)
                }
                if (noteTrash.isNotEmpty()) {
                    put("noteTrash", noteTrash)
                }
            }
        ).also {
            AppLogger.instance.debug("MinuteRepository", "updateNote requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateNote(noteId, requestBody)
    }

    suspend fun updateNoteBlock(
        noteId: String,
        blockId: String,
        speakerId: String,
        updatedDate: Date
    ): Response<MinuteResponse<NoteResponse>> {
        // updatedDate is handed to Gson as a Date, so its text is whatever Gson's default Date
        // adapter produces and not one of the formatting helpers.
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "speakerId" to speakerId,
                "updatedDate" to updatedDate
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "updateNoteBlock requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateNoteBlock(noteId, blockId, requestBody)
    }

    suspend fun updateNoteBlockList(
        noteId: String,
        updateBlockList: List<EditScript>,
        updatedDate: Date?
    ): Response<MinuteResponse<NoteResponse>> {
        // Each block always sends blockId and updatedText. speakerId is added only when it has
        // text, so a blank speaker leaves the current speaker out of the change.
        val mapListOf = mutableListOf<Map<String, Any>>()
        updateBlockList.forEach {
            mapListOf.add(
                mutableMapOf<String, Any>().apply {
                    put("blockId", it.blockId)
                    if (StringUtils.hasText(it.speakerId)) {
                        put("speakerId", it.speakerId)
                    }
                    put("updatedText", it.updatedText)
                }
            )
        }
        val requestBody = GsonBuilder().create().toJson(
            mutableMapOf<String, Any>().apply {
                put("blockList", GsonBuilder().create().toJsonTree(mapListOf))
                // updatedDate is optional and, when present, is serialised by Gson as a Date. The
                // same pattern is used for bookmarks, the last memo and memo lists.
                if (updatedDate != null) {
                    put("updatedDate", updatedDate)
                }
            }
        ).also {
            AppLogger.instance.debug("MinuteRepository", "updateNoteBlockList requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateNoteBlockList(noteId, requestBody)
    }

    suspend fun updateNoteBookmarkList(
        noteId: String,
        updateBookMarkList: List<EditBookmark>,
        updatedDate: Date?
    ): Response<MinuteResponse<NoteResponse>> {
        val mapListOf = mutableListOf<Map<String, Any>>()
        // Each bookmark edit becomes a blockId and enable pair, so a bookmark can be switched on
        // or off per block in one request.
        updateBookMarkList.forEach {
            mapListOf.add(
                mapOf(
                    "blockId" to it.blockId,
                    "enable" to it.enable
                )
            )
        }
        val requestBody = GsonBuilder().create().toJson(
            mutableMapOf<String, Any>().apply {
                put("bookmarkList", GsonBuilder().create().toJsonTree(mapListOf))
                if (updatedDate != null) {
                    put("updatedDate", updatedDate)
                }
            }
        ).also {
            AppLogger.instance.debug("MinuteRepository", "updateNoteBookMarkList requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateNoteBookmarks(noteId, requestBody)
    }

    suspend fun deleteDeviceRecording(
        noteId: String,
        done: Boolean
    ): Response<MinuteResponse<Any>> {
        // The boolean is sent as the string "Y" or "N".
        return ApiClient.instance.minuteService.deleteRecordingDevice(noteId, if (done) "Y" else "N")
    }

    suspend fun deleteRecording(noteId: String, duration: Int): Response<MinuteResponse<Any>> {
        // The duration is forwarded as an Int with the note id.
        return ApiClient.instance.minuteService.deleteRecording(noteId, duration)
    }

    suspend fun deleteNote(noteId: String, force: Boolean?): Response<MinuteResponse<NoteResponse>> {
        // force is tri-state: true sends "TRUE", false sends "FALSE", and null sends null, which
        // leaves the server's default in place.
        return ApiClient.instance.minuteService.deleteNote(
            noteId,
            if (force == true) "TRUE" else if (force == false) "FALSE" else null
        )
    }

    suspend fun updateNoteHighlight(
        noteId: String,
        highlightResponse: HighlightResponse
    ): Response<MinuteResponse<HighlightResponse>> {
        val requestBody = GsonBuilder().create().toJson(highlightResponse)
            .toRequestBody()
        return ApiClient.instance.minuteService.updateNoteHighlight(noteId, requestBody)
    }

    suspend fun updateNoteLastMemo(
        noteId: String,
        updateLastMemo: String,
        updatedDate: Date?
    ): Response<MinuteResponse<Any>> {
        // The text is always sent, even when empty; updatedDate is added only when not null.
        val requestBody = GsonBuilder().create().toJson(
            mutableMapOf<String, Any>().apply {
                put("text", updateLastMemo)
                if (updatedDate != null) {
                    put("updatedDate", updatedDate)
                }
            }
        ).also {
            AppLogger.instance.debug("MinuteRepository", "updateNoteLastMemo requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateLastMemo(noteId, requestBody)
    }

    suspend fun updateNoteMemo(
        noteId: String,
        blockId: String,
        memo: String
    ): Response<MinuteResponse<NoteResponse>> {
        // The body holds only the memo text; the target block is named by blockId in the call to
        // createBlockMemo.
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "text" to memo
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "putFolder requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.createBlockMemo(noteId, blockId, requestBody)
    }

    suspend fun updateNoteMemoList(
        noteId: String,
        updateMemoList: List<EditMemo>,
        updatedDate: Date?
    ): Response<MinuteResponse<NoteResponse>> {
        val mapListOf = mutableListOf<Map<String, Any>>()
        updateMemoList.forEach {
            // Memos without a memoId are skipped, as in deleteNoteMemoList. With nothing left, an
            // empty memoList is still sent.
            if (StringUtils.hasText(it.memoId)) {
                mapListOf.add(
                    mapOf(
                        "memoId" to it.memoId,
                        "text" to it.updatedText
                    )
                )
            }
        }
        val requestBody = GsonBuilder().create().toJson(
            mutableMapOf<String, Any>().apply {
                put("memoList", GsonBuilder().create().toJsonTree(mapListOf))
                if (updatedDate != null) {
                    put("updatedDate", updatedDate)
                }
            }
        ).also {
            AppLogger.instance.debug("MinuteRepository", "updateNoteMemoList requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateNoteMemos(noteId, requestBody)
    }

    suspend fun updateNoteScript(
        noteId: String,
        noteBlockId: String,
        orgAttendeeId: String,
        newAttendeeId: String,
        speakerIdType: String,
        updatedDate: Date?
    ): Response<MinuteResponse<NoteResponse>> {
        // speakerId holds the original attendee and updatedSpeakerId the new one. startBlockId is
        // added only for a non-empty noteBlockId, so an empty string leaves the start block unset.
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "scriptSpeakerInfo" to mutableMapOf<String, Any>().apply {
                    put("speakerId", orgAttendeeId)
                    put("speakerIdType", speakerIdType)
                    if (noteBlockId.isNotEmpty()) {
                        put("startBlockId", noteBlockId)
                    }
                    if (updatedDate != null) {
                        put("updatedDate", updatedDate)
                    }
                    put("updatedSpeakerId", newAttendeeId)
                }
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "updateNoteScript requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateScriptSpeakers(noteId, requestBody)
    }

    suspend fun updateNoteSummaryList(
        noteId: String,
        filter: String,
        updateNoteSummaryList: List<EditSummary>
    ): Response<MinuteResponse<NoteSummary>> {
        val mapListOf = mutableListOf<Map<String, Any>>()
        updateNoteSummaryList.forEach {
            // Each summary edit sends its id and its full list of replacement texts; filter goes
            // to the service beside the body, not inside it.
            mapListOf.add(
                mapOf(
                    "summaryId" to it.summaryId,
                    "updatedTextList" to it.updatedTextList
                )
            )
        }
        val requestBody = GsonBuilder().create().toJson(
            mapOf(
                "summaryList" to GsonBuilder().create().toJsonTree(mapListOf)
            )
        ).also {
            AppLogger.instance.debug("MinuteRepository", "updateNoteSummaryList requestBody = $it")
        }.toRequestBody(JSON_MEDIA_TYPE)
        return ApiClient.instance.minuteService.updateNoteSummary(noteId, filter, requestBody)
    }
}
