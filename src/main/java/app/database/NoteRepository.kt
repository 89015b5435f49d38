/*
 * Gives the app one access point to notes cached in two Room databases: one holds note responses,
 * note-list rows, folders and received shares, and the other holds temp notes kept on the device.
 * Read methods return DAO LiveData, choosing a query by filter, folder id and sort key. List and
 * count reads then use map and switchMap to merge temp notes into stored results, and search
 * results are filtered in memory. Write methods are suspend functions that run their DAO steps in
 * withTransaction blocks, nesting a temp-database transaction inside the note-database one when
 * both must change, and print and swallow any exception. mergeStoredNote must run inside those
 * transactions before a response is written, so local-only fields survive the upsert.
 */
package app.database

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.room.withTransaction
import com.naver.clova.minute.database.NoteDataBase
import com.naver.clova.minute.database.TempNoteDataBase
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.folder.FolderList
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.network.model.search.SearchNote
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.unescapeHtml
import app.config.BaseApplication
import app.dao.FolderDao
import app.dao.NoteListDao
import app.dao.NoteResponseDao
import app.dao.ReceivedShareNoteDao
import app.dao.TempNoteDao
import app.healthcheck.formatDateTimeLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.utils.StringUtils
import java.util.Date
import java.util.LinkedList
import java.util.Locale

class NoteRepository(
    applicationContext: Context
) {
    // Internal Database
    private val noteDataBase: NoteDataBase = NoteDataBase.getInstance(applicationContext)
    /**
     * Temp notes live in a separate database from the other tables, so a write that changes both
     * needs a transaction on each database.
     */
    private val tempNoteDataBase: TempNoteDataBase = TempNoteDataBase.getInstance(applicationContext)
    private val folderDao: FolderDao = noteDataBase.folderDao()
    private val noteListDao: NoteListDao = noteDataBase.noteListDao()
    private val noteResponseDao : NoteResponseDao = noteDataBase.noteResponseDao()
    private val tempNoteDao: TempNoteDao = tempNoteDataBase.tempNoteDao()
    private val receivedShareDao: ReceivedShareNoteDao = noteDataBase.shareDao()

    private val TAG = "DBNoteRepository"

    /**
     * Picks the folder page query by sort key. Only UPDATED and CREATED are matched, so NOTENAME
     * or any unknown key falls through to name order; offset and limit are passed to the DAO for
     * paging.
     */
    private fun fetchNotesInFolder(
        folderId: String,
        offset: Int,
        limit: Int,
        sortKey: String
    ): LiveData<List<NoteList>> =
        when (sortKey) {
            "UPDATED" -> noteListDao.getFolderNotesByUpdated(folderId, offset, limit)
            "CREATED" -> noteListDao.getFolderNotesByCreated(folderId, offset, limit)
            else      -> noteListDao.getFolderNotesByName(folderId, offset, limit)
        }

    /**
     * Observes the current user's temp notes with the tempNoteId- prefix, with or without a
     * folder. Unlike the stored-list queries, only NOTENAME selects name order here, and UPDATED,
     * CREATED or any other key use the plain prefix queries, whose order the DAO decides.
     */
    private fun getTempNotesInFolder(
        folderId: String,
        includeDeleted: Boolean,
        sortKey: String
    ): LiveData<List<TempNote>> {
        // When no user info is stored, the query runs with an empty userId instead of throwing.
        val userId = EncryptedAppPrefs.userInfo?.userId ?: ""
        return when {
            // 1) folderId empty
            StringUtils.isEmpty(folderId)    && sortKey == "NOTENAME" ->
                tempNoteDao.observeUnsavedNotesByName("tempNoteId-", userId, includeDeleted)
            StringUtils.isEmpty(folderId) ->
                tempNoteDao.observeUnsavedNotesByPrefix("tempNoteId-", userId, includeDeleted)

            // 2) folderId present
            sortKey == "NOTENAME" ->
                tempNoteDao.observeUnsavedNotesInFolderByName("tempNoteId-", folderId, userId, includeDeleted)
            else ->
                tempNoteDao.observeUnsavedNotesInFolder("tempNoteId-", folderId, userId, includeDeleted)
        }
    }

    /**
     * Chooses the trash page query the same way as fetchNotesInFolder: UPDATED and CREATED by
     * name, and every other key by note name.
     */
    private fun getTrashNotes(
        offset: Int,
        limit: Int,
        sortKey: String
    ): LiveData<List<NoteList>> =
        when (sortKey) {
            "UPDATED" -> noteListDao.getDeletedByUpdated(offset, limit)
            "CREATED" -> noteListDao.getDeletedByCreated(offset, limit)
            else      -> noteListDao.getDeletedByName(offset, limit)
        }

    /**
     * Narrows the DAO search hits in memory. A note stays when the query occurs, case-sensitively,
     * in its unescaped title, its displayed created date, any attendee name, any unescaped memo or
     * any unescaped script block, and a null from unescapeHtml counts as no hit. The ids that
     * remain drive noteListDao.searchNotes, and each emission of that LiveData is rebuilt into
     * search results together with the matched notes.
     */
    private fun filterNotesByKeyword(
        query: String,
        source: List<NoteResponse>
    ): LiveData<List<SearchNote>> {
        AppLogger.debug(TAG, "result=$source")

        val matched = source.filter { note ->
            val hitTitle = note.noteName.unescapeHtml()?.contains(query) ?: false
            val hitDate  = note.displayCreatedDate.contains(query)
            val hitAttendee = note.attendeeList.any { it.attendeeName.contains(query) }
            val hitMemo = note.memoList.any { it.text.unescapeHtml()?.contains(query) ?: false }
            val hitScript = note.script.blockList.any { it.displayScript.unescapeHtml()?.contains(query) ?: false }
            hitTitle || hitDate || hitAttendee || hitMemo || hitScript
        }

        AppLogger.debug(TAG, "notes=$matched")

        return matched.map { it.noteId }.let { ids ->
            noteListDao.searchNotes(query, ids).map { lists ->
                buildSearchResults(matched, query, lists)
            }
        }
    }

    /**
     * Returns one SearchNote per matched response, carrying memo and script match counts, followed
     * by title-only entries built from list rows. Counting lowercases both sides with the default
     * locale, so it ignores case even though the filter before it did not.
     */
    private fun buildSearchResults(
        notes: List<NoteResponse>,
        query: String,
        lists: List<NoteList>
    ): List<SearchNote> {
        val responses = notes.map { note ->
            val memoMatches = note.memoList.sumOf {
                StringUtils.countOccurrences(
                    it.text.lowercase(Locale.getDefault()),
                    query.lowercase(Locale.getDefault())
                )
            } + run {
                val lastText = note.lastMemo.text
                if (lastText.isNotEmpty()) StringUtils.countOccurrences(
                    lastText.lowercase(Locale.getDefault()),
                    query.lowercase(Locale.getDefault())
                )
                else 0
            }
            // Each block counts hits in both its speaker label and its displayed script, and the
            // counts are summed over all blocks.
            val scriptMatches = note.script.blockList.sumOf {
                StringUtils.countOccurrences(
                    it.sttLabel.lowercase(Locale.getDefault()),
                    query.lowercase(Locale.getDefault())
                ) +
                        StringUtils.countOccurrences(
                            it.displayScript.lowercase(Locale.getDefault()),
                            query.lowercase(Locale.getDefault())
                        )
            }
            // The master name comes first, followed by the attendee names in list order.
            val participants = arrayListOf<String>().apply {
                add(note.master.masterName)
                addAll(note.attendeeList.map { it.attendeeName })
            }
            SearchNote(
                scriptSummary = note.script.firstBlock,
                createdDate = note.createdDate,
                updatedDate = note.updatedDate,
                memoMatchedCount = memoMatches,
                noteId = note.noteId,
                recordingDuration = note.recordingDuration,
                scriptMatchedCount = scriptMatches,
                noteName = note.noteName,
                attendee = participants,
                sharedId = note.sharedId,
            )
        }

        // Each list row adds one entry per title occurrence. If countOccurrences returns 2 for a
        // row's lowercased, unescaped title, two identical SearchNote items are added, each with
        // zero memo and script counts, no attendees and no sharedId.
        val titleMatches = mutableListOf<SearchNote>().apply {
            lists.forEach { listItem ->
                val normalizedTitle = listItem.noteName.lowercase().unescapeHtml() ?: ""
                val occurrences = StringUtils.countOccurrences(normalizedTitle, query.lowercase())
                if (occurrences > 0) {
                    repeat(occurrences) {
                        add(
                            SearchNote(
                                scriptSummary = listItem.script?.firstBlock ?: "",
                                createdDate = listItem.createdDate,
                                updatedDate = listItem.updatedDate,
                                memoMatchedCount = 0,
                                noteId = listItem.noteId,
                                recordingDuration = listItem.recordingDuration,
                                scriptMatchedCount = 0,
                                noteName = listItem.noteName,
                                attendee = arrayListOf(),
                                sharedId = "",
                            )
                        )
                    }
                }
            }
        }

        // Response entries come first and title entries follow, so the same noteId can appear in
        // both parts.
        return (responses + titleMatches).toList()
    }

    // ===================================
    // ========== ORDERED NOTES ==========
    // ===================================

    private fun getOrderedNotes(
        offset: Int,
        limit: Int,
        sortKey: String
    ): LiveData<List<NoteList>> =
        when (sortKey) {
            "UPDATED" -> noteListDao.getActiveByUpdated(offset, limit)
            "CREATED" -> noteListDao.getActiveByCreated(offset, limit)
            else      -> noteListDao.getActiveByName(offset, limit)
        }

    /**
     * Branch order matters. Any non-empty filter together with a folder id goes to the folder
     * query, even TRASH, so the trash query is reached only when there is no folder. ALL and TRASH
     * without a folder use the sorted queries. Every other case, such as an empty filter or
     * another filter value with no folder, returns getActiveRecent and ignores sortKey.
     */
    fun getNoteList(
        filter: String,
        folderId: String,
        offset: Int,
        limit: Int,
        sortKey: String
    ): LiveData<List<NoteList>> = when {
        // Folder list logic
        StringUtils.isNotEmpty(filter) && StringUtils.isNotEmpty(folderId) ->
            fetchNotesInFolder(folderId, offset, limit, sortKey)

        // All notes & folderId empty
        (filter=="ALL") && StringUtils.isEmpty(folderId) ->
            getOrderedNotes(offset, limit, sortKey)

        // Trash and folderID empty
        (filter=="TRASH") && StringUtils.isEmpty(folderId) ->
            getTrashNotes(offset, limit, sortKey)

        // Other conditions
        else -> noteListDao.getActiveRecent(offset, limit)
    }

    /**
     * Chooses the stored count with the same branches as getNoteList. limit is used only by the
     * recent-count query.
     */
    fun getNoteCount(
        filter: String,
        folderId: String,
        limit: Int
    ): LiveData<Int> {
        val lists = when {
            StringUtils.isNotEmpty(filter) && StringUtils.isNotEmpty(folderId) ->
                noteListDao.countActiveInFolder(folderId)

            filter == "ALL" && StringUtils.isEmpty(folderId) ->
                noteListDao.countActive()

            filter == "TRASH" && StringUtils.isEmpty(folderId) ->
                noteListDao.countDeleted()

            else -> noteListDao.countRecentActive(limit)
        }
        // switchMap subscribes to a fresh temp count each time the stored count changes, so each
        // emitted value is stored plus temp. For example, 12 stored notes and 3 temp notes give
        // 15.
        return lists.switchMap { count ->
            getCountForFilter(filter, folderId, count)
        }
    }

    /**
     * NOTECREATED and CREATED each pick their own received-share query, and any other key uses the
     * name query.
     */
    fun getReceivedShareNotes(
        offset: Int,
        limit: Int,
        sortKey: String
    ): LiveData<List<ReceivedShareNoteList>> =
        when (sortKey) {
            "NOTECREATED" -> receivedShareDao.getPageSortedByNoteCreatedDesc(offset, limit)
            "CREATED"     -> receivedShareDao.getPageSortedByCreatedDesc(offset, limit)
            else          -> receivedShareDao.getPageSortedByNameAsc(offset, limit)
        }

    /**
     * Upserts the note response and its list row in one note-database transaction. If either write
     * throws, both roll back and the exception is only printed.
     */
    suspend fun insertNote(note: NoteResponse, status: String? = null) {
        try {
            noteDataBase.withTransaction {
                // Local-only fields are carried over from the stored row so the upsert does not
                // wipe them. Without a stored row, waveform and sharedId are cleared.
                val internalNote = mergeStoredNote(note, "insert")
                // Replaces the sharedId that mergeStoredNote kept from the incoming note, so the
                // stored row's value wins here.
                note.sharedId = internalNote?.sharedId ?: ""
                // The insert must follow the merge so the carried-over tempNoteId and waveform are
                // written with the row.
                noteResponseDao.insert(note)
                // Upsert Note List Cache DB
                val noteList = NoteList(
                    noteId = note.noteId,
                    createdDate = note.createdDate,
                    updatedDate = note.updatedDate,
                    userUpdatedDate = note.userUpdatedDate,
                    noteName = note.noteName,
                    deletedFlag = note.deletedFlag,
                    clientType = note.clientType,
                    deviceId = note.deviceId,
                    uploadType = note.uploadType,
                    folderId = note.folderId,
                    folderName = note.folderName,
                    recordingStartDate = note.recordingStartDate,
                    recordingDuration = note.recordingDuration,
                    noteStatus = if (status == "RECORDING") "RECORDING" else note.noteStatus,
                    errCode = note.errCode,
                    conversationType = note.conversationType,
                    recognitionQueue = note.recognitionQueue,
                    isElsaRex = note.isElsaRex,
                    sharedCreatedDate = note.sharedCreatedDate,
                    sharedExpirationDate = note.sharedExpirationDate

                ).apply {
                    // The list row uses the raw createdDate as displayCreatedDate, while the
                    // response gets a formatted label from mergeStoredNote.
                    displayCreatedDate = note.createdDate
                }

                // When status is RECORDING, it overrides noteStatus only in this list row; the
                // response row keeps note.noteStatus.
                noteListDao.insertNote(noteList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun insertFolders(folderList: List<FolderList>) {
        try {
            folderDao.insertFolders(folderList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun insertNoteLists(noteList: List<NoteList>) {
        try {
            // apply changes the caller's NoteList objects in place, copying the raw createdDate
            // into displayCreatedDate before the batch insert.
            noteListDao.insertAllIds(noteList.map { it.apply { displayCreatedDate = createdDate } })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun insertReceivedShareNotes(noteList: List<ReceivedShareNoteList>) {
        try {
            // displayCreatedDate is set to a formatted label of noteCreatedDate here, not to the
            // raw date that note lists get.
            receivedShareDao.insertAll(noteList.map { it.apply { displayCreatedDate = formatDateTimeLabel(noteCreatedDate) } })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves notes to trash by rewriting only their list rows with deletedFlag set; response rows
     * are not touched.
     */
    suspend fun trashNotes(noteList: ArrayList<NoteList>) {
        // The flags are set on the caller's objects before the insert, so they stay changed even
        // if the insert throws.
        val toInsert = noteList.map { note ->
            note.apply {
                deletedFlag = true
                displayCreatedDate = createdDate
            }
        }
        try {
            noteListDao.insertAllIds(toInsert)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores a received shared note in the response table only; no note-list row is written for
     * it.
     */
    suspend fun insertShareNote(note: NoteResponse) {
        try {
            noteDataBase.withTransaction {
                // Unlike insertNote, sharedId comes from the incoming note, not the stored row.
                mergeStoredNote(note, "insert")
                // Null text fields are normalised to empty strings before the upsert.
                note.clientType = note.clientType ?: ""
                note.deviceId = note.deviceId ?: ""
                note.folderId = note.folderId ?: ""
                note.folderName = note.folderName ?: ""
                note.conversationType = note.conversationType ?: ""
                note.serviceImprovement = note.serviceImprovement ?: ""
                // Every note stored through this path gets isElsaRex "Y", whatever value it
                // arrived with.
                note.isElsaRex = "Y"
                noteResponseDao.insert(note)
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Chooses one DAO search in this order: TRASH, then RECEIVED, then folder, then all active
     * notes. For example, options containing both TRASH and RECEIVED search deleted notes only,
     * and a folder id is ignored when either option is present. Each new response list is filtered
     * again through switchMap.
     */
    fun searchNotes(keyword: String, includeOption: Array<String>, folderId: String): LiveData<List<SearchNote>> {
        val responses: LiveData<List<NoteResponse>> = when {
            // 1) trash check
            includeOption.contains("TRASH") ->
                noteResponseDao.searchDeletedNotes(keyword)

            // 2) receivedShare check
            includeOption.contains("RECEIVED") ->
                noteResponseDao.searchSharedNotes(keyword)

            // 3) folderId not empty check
            folderId.isNotEmpty() ->
                noteResponseDao.searchNotesInFolder(keyword, folderId)

            // 4) All db + folderId empty
            else ->
                noteResponseDao.searchActiveNotes(keyword)
        }

        // Filter the responses by keyword and build search results
        return responses.switchMap { response ->
            filterNotesByKeyword(keyword, response)
        }
    }

    /**
     * Inserts a new temp row with zero duration, an empty bookmark list, the device UUID and a
     * fixed speaker id.
     */
    suspend fun createTempNote(
        tempNoteId: String,
        tempNoteName: String,
        tempConversationType: String,
        noteStatus: String,
        uploadType: String,
        folderId: String,
        folderName: String?,
        language: String = ""
    ) {
        try {
            tempNoteDataBase.withTransaction {
                // userInfo!! throws when no user is stored, and the catch below prints the error,
                // so no row is written. FILE uploads start with the current time in
                // recordingStartedDateList; other uploads start with an empty list.
                val tempNote = TempNote(
                    userId = EncryptedAppPrefs.userInfo!!.userId,
                    tempNoteId = tempNoteId,
                    tempNoteName = tempNoteName,
                    conversationType = tempConversationType,
                    noteStatus = noteStatus,
                    uploadType = uploadType,
                    tempCreatedDate = Date(),
                    tempBookmarkList = emptyList(),
                    deviceId = BaseApplication.instance.getDeviceUuid().toString(),
                    recordingStartedDateList = if (uploadType == "FILE") arrayListOf(Date()) else arrayListOf<Date>(),
                    recordingDuration = 0,
                    tempFolderId = folderId,
                    deleteFlag = false,
                    audioSpeakersId="audio_speaker_1",
                    offlineDelete = false,
                    tempFolderName = folderName ?: "",
                    language = language,
                )
                tempNoteDao.insert(tempNote)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes a new note's name, folder, upload type, server id, language and file uid onto its
     * temp row, creating the row when none exists yet (a note made on this device).
     */
    suspend fun updateNote(
        tempNoteId: String,
        noteName: String,
        folderId: String,
        folderName: String,
        uploadType: String,
        realNoteId: String,
        language: String?,
        fileUid: String = ""
    ) {
        try {
            tempNoteDataBase.withTransaction {
                // A new row gets only its ids, creation time, device id and start dates here.
                // Every other field comes from the copy below or from the TempNote defaults.
                val tempNote = tempNoteDao.getByTempNoteId(tempNoteId) ?: TempNote(
                    userId = EncryptedAppPrefs.userInfo!!.userId,
                    tempNoteId = tempNoteId,
                    tempCreatedDate = Date(),
                    deviceId = BaseApplication.instance.getDeviceUuid().toString(),
                    recordingStartedDateList = if (uploadType == "FILE") arrayListOf(Date()) else arrayListOf<Date>(),
                )
                // copy keeps every other stored field. A null language or an empty fileUid keeps
                // the stored value, while name, folder, upload type and realNoteId are always
                // overwritten.
                tempNoteDao.insert(
                    tempNote.copy(
                        tempNoteName = noteName,
                        tempFolderId = folderId,
                        tempFolderName = folderName,
                        uploadType = uploadType,
                        realNoteId = realNoteId,
                        language = language ?: tempNote.language,
                        fileUid = fileUid.ifEmpty { tempNote.fileUid },
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row is deleted before the directory. If the directory removal throws, the transaction
     * rolls back and the row remains, but files already removed are not restored.
     */
    suspend fun deleteTempNote(context: Context, noteId: String) {
        try {
            tempNoteDataBase.withTransaction {
                val delResult = tempNoteDao.delete(noteId)
                AppLogger.debug(TAG, "tempNote delete = $delResult")

                val noteDir = NoteUtils.getNoteDirectory(context, noteId)
                NoteUtils.deleteDirectory(noteDir)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each argument left null keeps its stored value, so no field can be cleared to null through
     * this method. noteId can be a temp id or a real note id; tempNoteUpdateWork chooses the
     * lookup.
     */
    suspend fun updateTempNote(
        noteId: String,
        conversationType: String? = null,
        noteName: String? = null,
        uploadType: String? = null,
        noteStatus: String? = null,
        bookmarkList: List<Date>? = null,
        recordingStartedDateList: List<Date>? = null,
        recordingDuration: Long? = null,
        realNoteId: String? = null,
        deleteFlag: Boolean? = null,
        audioSpeakersId: String? = null,
        offlineDelete: Boolean? = null,
        language: String? = null
    ) {
        try {
            tempNoteDataBase.withTransaction {
                // The helper takes the name before conversationType, the reverse of this method's
                // parameter order, so the positional arguments must stay in this order.
                tempNoteUpdateWork(
                   noteId,
                    noteName,
                    conversationType,
                    uploadType,
                    noteStatus,
                    bookmarkList,
                    recordingStartedDateList,
                    recordingDuration,
                    realNoteId,
                    deleteFlag,
                    audioSpeakersId,
                    offlineDelete,
                    language
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when no response row exists. A null waveform still writes the row back
     * unchanged.
     */
    suspend fun updateNoteWaveform(noteId: String, waveFormData : String?) {
        try {
            noteDataBase.withTransaction {
                val internalNote = noteResponseDao.getNoteById(noteId)
                internalNote?.let {
                    waveFormData?.let { waveform -> it.waveformData = waveform }
                    noteResponseDao.update(it)
                    AppLogger.debug(TAG, "noteUpdate(), waveformData = ${it.waveformData}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs inside the caller's transaction: tempNoteId and waveform come from the stored row,
     * sharedId is kept from the incoming note. [action] only names the step in the log. Returns
     * the stored row.
     */
    private fun mergeStoredNote(note: NoteResponse, action: String): NoteResponse? {
        val internalNote = noteResponseDao.getNoteById(note.noteId)

        AppLogger.debug(TAG, "internal note = ${internalNote?.tempNoteId}")

        // Every caller that merges gets a formatted displayCreatedDate on the response.
        note.displayCreatedDate = formatDateTimeLabel(note.createdDate)
        // The tempNoteId comes from the stored row first, then from the incoming note, and is
        // empty when neither has one.
        note.tempNoteId = internalNote?.tempNoteId ?: note.tempNoteId ?: ""
        // Any waveform on the incoming note is dropped. Only the stored one, or an empty one,
        // survives the upsert, so waveform changes go through updateNoteWaveform.
        note.waveformData = internalNote?.waveformData ?: ""

        AppLogger.debug(TAG, "$action tempNoteId = ${note.tempNoteId}")

        note.sharedId = note.sharedId ?: ""

        AppLogger.debug(TAG, "$action sharedId = ${note.sharedId}")
        return internalNote
    }

    /**
     * Upserts the response and then patches the existing list row by noteId with folder, name,
     * status and deleted flag, instead of building a new row as insertNote does.
     */
    suspend fun updateNote(note: NoteResponse, trash : Boolean?) {
        try {
            noteDataBase.withTransaction {
                mergeStoredNote(note, "update")

                noteResponseDao.insert(note)
                // Upsert Note List Cache DB
                noteListDao.updateNoteInfo(note.noteId, note.folderId, note.folderName, note.noteName, note.noteStatus)
                noteListDao.updateNoteName(note.noteId, note.noteName)
                noteListDao.setDeletedById(note.noteId, note.deletedFlag)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Merges temp notes into the first page of a stored list. At offset 0 the result is every temp
     * note converted to a NoteList, with its tempNoteId as noteId, followed by noteList; for
     * example, 2 temp and 3 stored notes give 5 rows, temp notes first. Later pages return
     * noteList unchanged, so temp notes appear only once. The result re-emits whenever the temp
     * query does, but noteList stays as it was at call time.
     */
    fun getNotesWithTemp(
        noteList: List<NoteList>,
        tempNoteQueryFilter: String,
        tempNoteQueryFolderId: String,
        offset: Int,
        sortKey: String
    ): LiveData<List<NoteList>> {
        // A TRASH filter makes the temp query include deleted temp notes.
        val tempNotesLive = getTempNotesInFolder(tempNoteQueryFolderId, tempNoteQueryFilter == "TRASH", sortKey)
        return tempNotesLive.map { tempNotes ->
            AppLogger.debug(TAG, "noteList = $noteList")
            AppLogger.debug(TAG, "tempNoteList = $tempNotes")

            if (offset > 0) {
                noteList
            } else {
                LinkedList<NoteList>().apply {
                    addAll(
                        tempNotes.map { temp ->
                            NoteList(
                                noteId = temp.tempNoteId,
                                createdDate = temp.tempCreatedDate,
                                updatedDate = null,
                                userUpdatedDate = null,
                                noteName = temp.tempNoteName,
                                deletedFlag = temp.deleteFlag,
                                clientType = "",
                                deviceId = temp.deviceId,
                                uploadType = temp.uploadType,
                                folderId = temp.tempFolderId,
                                folderName = temp.tempFolderName,
                                recordingStartDate = null,
                                recordingDuration = 0,
                                noteStatus = temp.noteStatus,
                                errCode = 0,
                                recognitionQueue = "",
                                conversationType = temp.conversationType,
                                isElsaRex = "",
                                sharedCreatedDate = null,
                                sharedExpirationDate = null
                            )
                        }
                    )
                    // Inserting at size places the stored notes after all temp rows.
                    addAll(size, noteList)
                }.toList()
            }
        }
    }

    /** 임시 노트 총 개수를 LiveData로 제공 */
    fun getTempNoteCount(filter: String, folderId: String): LiveData<Int> {
        val userId = EncryptedAppPrefs.userInfo?.userId ?: ""
        // Without a folder, the count covers all the user's prefixed temp notes; with a TRASH
        // filter it also includes deleted ones.
        return if (StringUtils.isEmpty(folderId))
            tempNoteDao.observeUnsavedCount("tempNoteId-", userId, filter == "TRASH")
        else
            tempNoteDao.observeUnsavedCountInFolder("tempNoteId-", userId, folderId, filter == "TRASH")
    }

    /**
     * Stores the server response for a note recorded under tempNoteId and links the temp row to
     * it. The temp-database transaction runs last, inside the note-database one, so if it throws,
     * the exception leaves both blocks and the response insert rolls back too.
     */
    suspend fun createNote(tempNoteId: String, data: NoteResponse) {
        try {
            noteDataBase.withTransaction {

                data.displayCreatedDate = formatDateTimeLabel(data.createdDate)
                // The caller's tempNoteId replaces whatever id came with the response, and the
                // waveform starts empty.
                data.tempNoteId = tempNoteId
                data.waveformData = ""

                AppLogger.debug(TAG, "create tempNoteId = ${data.tempNoteId}")

                data.sharedId = data.sharedId ?: ""

                noteResponseDao.insert(data)

                tempNoteDataBase.withTransaction {
                    createNoteWork(
                        tempNoteId,
                        data
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nests both transactions so response, list and temp rows are removed together. A throw inside
     * deleteNoteWork rolls back both databases, but any directories already deleted stay gone.
     */
    suspend fun deleteNote(context: Context, noteId: String) {
        try {
            noteDataBase.withTransaction {
                tempNoteDataBase.withTransaction {
                    deleteNoteWork(
                        noteId,
                        context
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Notes in the folder are only marked deleted in the list and response tables, and the folder
     * row itself is then removed.
     */
    suspend fun deleteFolder(folderId: String) {
        try {
            noteDataBase.withTransaction {
                noteListDao.setFolderDeleted(folderId, true)
                noteResponseDao.updateDeletedFlag(folderId, true)
                tempNoteDao.updateDeleteFlagByFolderId(folderId, true)
                folderDao.delete(folderId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the temp rows and recording directory tied to a stored response. Returns early,
     * deleting nothing, when no response row exists for noteId.
     */
    suspend fun deleteTempByNoteId(context: Context, noteId: String) {
        try {
            noteDataBase.withTransaction {
                val note = noteResponseDao.getNoteById(noteId) ?: return@withTransaction

                AppLogger.debug(TAG, "deleteTempByNoteID(), noteId : ${note.noteId}")
                AppLogger.debug(TAG, "deleteTempByNoteID(), tempNoteId : ${note.tempNoteId}")

                tempNoteDataBase.withTransaction {
                    deleteTempByNoteIdWork(
                        note,
                        context
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Permanently removes trashed rows from the response table first and then from the list table.
     */
    suspend fun deleteTrashNotes() {
        try {
            val result = noteResponseDao.deleteDeletedNotes()
            AppLogger.debug(TAG, "trashNotesResult=$result")

            val folderResult = noteListDao.deleteDeletedNotes()
            AppLogger.debug(TAG, "deleteTrashFolderResult=$folderResult")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The deleted rows are read before the purge because they are needed to locate each directory.
     * Each directory removal has its own try, so one failure stops neither the other removals nor
     * the purge.
     */
    suspend fun deleteTrashTempNotes(context: Context) {
        try {
            tempNoteDataBase.withTransaction {
                val deletedNotes = tempNoteDao.getDeletedNotes()
                deletedNotes.forEach { note ->
                    try {
                        note?.let {
                            AppLogger.debug(TAG, "trash temp note, tempNoteId=${it.tempNoteId}")
                            val noteDir = NoteUtils.getNoteDirectory(context, it.tempNoteId)
                            NoteUtils.deleteDirectory(noteDir)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val result = tempNoteDao.purgeDeletedNotes()
                AppLogger.debug(TAG, "trash tempNotes delete = $result")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from getNoteCount's switchMap with the stored count, so a new temp-count LiveData is
     * built for each stored count.
     */
    private fun getCountForFilter(
        filter: String,
        folderId: String,
        count: Int
    ): LiveData<Int> {
        return getTempNoteCount(filter, folderId).map { temp ->
            // 이전에 함수에서 계산한 count 와 temp 를 합산
            sumCounts(count, temp)
        }
    }

    private fun sumCounts(count: Int, temp: Int): Int {
        return count + temp
    }

    /**
     * Looks up the temp row by realNoteId, not by tempNoteId. It is a direct blocking DAO read
     * that returns null when no row matches.
     */
    fun getTempNote(noteId: String): TempNote? {
        return tempNoteDao.getByRealNoteId(noteId)
    }

    fun getNoteResponseLive(noteId: String): LiveData<NoteResponse?> {
        return noteResponseDao.observeNoteById(noteId)
    }

    fun getReceivedShareCount(): LiveData<Int> {
        return receivedShareDao.observeCount()
    }

    /**
     * Returns null when no response row exists for noteId, as well as when its waveform is null.
     */
    fun getWaveformData(noteId: String): String? {
        return noteResponseDao.getNoteById(noteId)?.waveformData
    }

    fun getReceivedShareNote(sharedId: String): LiveData<ReceivedShareNoteList?> {
        return receivedShareDao.findBySharedId(sharedId)
    }

    fun getNoteResponseBySharedId(sharedId: String): LiveData<NoteResponse?> {
        return noteResponseDao.observeNoteBySharedId(sharedId)
    }

    fun getTempNoteLive(noteId: String): LiveData<TempNote?> {
        return tempNoteDao.observeByTempNoteId(noteId)
    }

    fun getTempNoteByNoteId(noteId: String): LiveData<TempNote?> {
        return tempNoteDao.observeByRealNoteId(noteId)
    }

    /**
     * The tempNoteId counterpart of getTempNote; createNoteWork uses it inside a transaction.
     */
    fun getTempNoteSync(noteId: String): TempNote? {
        return tempNoteDao.getByTempNoteId(noteId)
    }

    /**
     * Runs on a new IO-dispatcher scope without waiting, and the returned Job is the only way to
     * wait for it. Temp notes and received shares are not cleared.
     */
    fun clearAll() =
        CoroutineScope(Dispatchers.IO).launch {
            try {
                noteDataBase.withTransaction { clearAllWork() }
            } catch (e: Exception){
                e.printStackTrace()
            }
        }

    /**
     * Deletes expired received shares through a direct DAO call, not a suspend function.
     */
    fun clearShareNotes() =
        receivedShareDao.deleteExpired()

    /**
     * Despite the method name, this observes only the temp notes the DAO call selects as
     * offline-deleted.
     */
    fun getAllTempNotes() =
        tempNoteDao.observeOfflineDeletedNotes()

    fun deleteReceivedShareNote(sharedId: String) =
        receivedShareDao.deleteBySharedId(sharedId)

    fun getFolders(): LiveData<List<FolderList>> {
        return folderDao.getFolders()
    }

    fun getFolderCount(): LiveData<Int> {
        return folderDao.getFolderCount()
    }


    /**
     * Deletes folders, note list rows and note responses. clearAll runs the three DAO calls in one
     * transaction, so a failure partway rolls all of them back.
     */
    private suspend fun clearAllWork() {
        folderDao.deleteAllFolders()
        noteListDao.deleteAll()
        noteResponseDao.deleteAll()
    }


    // Note 생성
    private suspend fun createNoteWork(noteId: String, noteResponse: NoteResponse) {
        val tempNote = getTempNoteSync(noteId)

        AppLogger.instance.debug(TAG, "update tempNote = $tempNote")
        // When there is no temp row for that id, the response stays stored without a link back
        // from a temp note.
        tempNote ?: return

        // Setting realNoteId is what later lets getByRealNoteId, deleteNoteWork and
        // tempNoteUpdateWork find this temp row from the server id.
        tempNote.realNoteId = noteResponse.noteId
        tempNoteDao.update(tempNote)

        AppLogger.instance.debug(TAG, "tempNoteUpdate(), tempNote = $tempNote")
    }

    // Note 삭제
    private suspend fun deleteNoteWork(noteId: String, context: Context) {
        val noteResponse = noteResponseDao.getNoteById(noteId)
        // noteResponseTable에서 noteId에 해당하는 데이터가 있는지 확인
        if (noteResponse != null) {
            AppLogger.instance.debug(TAG, "noteId : ${noteResponse.noteId}")
            AppLogger.instance.debug(TAG, "tempNoteId : ${noteResponse.tempNoteId}")

            // tempNoteId가 비어 있으면 noteId로 찾은 tempNote의 tempNoteId를 사용
            val tempNoteId = noteResponse.tempNoteId.ifEmpty {
                tempNoteDao.getByRealNoteId(noteResponse.noteId)?.tempNoteId ?: noteResponse.tempNoteId
            }

            // 실제 녹음한 음성파일이 존재하는 tempNoteID의 경우 같이 삭제되도록 처리 (임시NoteID가 있을경우)
            val tempNoteDeleteResult = tempNoteDao.delete(tempNoteId)
            AppLogger.instance.debug(TAG, "delete tempNote by noteId : $tempNoteDeleteResult")

            // Only ids with the tempNoteId- prefix get their own directory removed here.
            if (tempNoteId.startsWith("tempNoteId-")) {
                val noteDirectory = NoteUtils.getNoteDirectory(context, tempNoteId)
                NoteUtils.deleteDirectory(noteDirectory)
            }
        }

        // The response and list rows are deleted even when no response row was found above.
        val noteDeleteResult = noteResponseDao.deleteNoteById(noteId)

        AppLogger.instance.debug(TAG, "noteDeleteResult = $noteDeleteResult")
        val noteListDeleteResult = noteListDao.deleteById(noteId)
        AppLogger.instance.debug(TAG, "noteListDeleteResult = $noteListDeleteResult")

        // tempNote 유무와 관계없이 noteId의 디렉터리 삭제
        val noteDirectory = NoteUtils.getNoteDirectory(context, noteId)
        NoteUtils.deleteDirectory(noteDirectory)
    }

    // noteId와 tempNoteId에 해당하는 tempNote 삭제
    private suspend fun deleteTempByNoteIdWork(noteResponse: NoteResponse, context: Context) {
        // A temp row can be stored under either the server id or the temp id, so deletion is tried
        // with both.
        val tempNoteDeleteResult = tempNoteDao.delete(noteResponse.noteId)
        AppLogger.instance.debug(
            TAG,
            "deleteTempByNoteID(), delete tempNote for noteID : $tempNoteDeleteResult"
        )

        val tempNoteDeleteResult2 = tempNoteDao.delete(noteResponse.tempNoteId)
        AppLogger.instance.debug(
            TAG,
            "deleteTempByNoteID(), delete tempNote for tempNoteID : $tempNoteDeleteResult2"
        )

        if (noteResponse.tempNoteId.startsWith("tempNoteId-")) {
            val noteDirectory = NoteUtils.getNoteDirectory(context, noteResponse.tempNoteId)
            NoteUtils.deleteDirectory(noteDirectory)
        }
    }


    private suspend fun tempNoteUpdateWork(
        tempNoteId: String,
        tempNoteName: String?,
        conversationType: String?,
        uploadType: String?,
        noteStatus: String?,
        bookmarkList: List<Date>?,
        recordingStartedDateList: List<Date>?,
        recordingDuration: Long?,
        realNoteId: String?,
        deleteFlag: Boolean?,
        audioSpeakersId: String?,
        offlineDelete: Boolean?,
        language: String?,
    ) {
        // "tempNoteId-" 접두사 여부에 따라 다른 조회 메서드 호출
        val isTempNoteId = tempNoteId.startsWith("tempNoteId-")
        val tempNote = if (isTempNoteId) {
            tempNoteDao.getByTempNoteId(tempNoteId)
        } else {
            tempNoteDao.getByRealNoteId(tempNoteId)
        }

        AppLogger.instance.debug(TAG, "tempNoteUpdate(), before tempNote=$tempNote")
        // A missing row ends the update without error, and the caller's transaction commits with
        // no change.
        tempNote ?: return

        // Only non-null arguments overwrite fields, and the whole row is then written back with
        // update.
        tempNoteName?.let { tempNote.tempNoteName = it }
        conversationType?.let { tempNote.conversationType = it }
        uploadType?.let { tempNote.uploadType = it }
        noteStatus?.let { tempNote.noteStatus = it }
        bookmarkList?.let { tempNote.tempBookmarkList = it }
        recordingStartedDateList?.let { tempNote.recordingStartedDateList = it }
        recordingDuration?.let { tempNote.recordingDuration = it }
        realNoteId?.let { tempNote.realNoteId = it }
        deleteFlag?.let { tempNote.deleteFlag = it }
        audioSpeakersId?.let { tempNote.audioSpeakersId = it }
        offlineDelete?.let { tempNote.offlineDelete = it }
        language?.let { tempNote.language = it }

        tempNoteDao.update(tempNote)

        AppLogger.instance.debug(TAG, "tempNoteUpdate(), after tempNote=$tempNote")
    }

}
