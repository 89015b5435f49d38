/*
 * Room DAO for the tempNote table: rows are inserted or updated, soft-deleted by deleteFlag and
 * later purged, and read back as lists, counts or single rows. The six list and count queries
 * share one WHERE filter. They differ only in an added tempFolderId match, their sort order, and
 * whether they count rows. Room re-runs the LiveData queries whenever the table changes.
 * Plain-return methods run on the calling thread, which Room rejects on the main thread unless the
 * database allows it.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.naver.clova.minute.database.data.TempNote

/**
 * 임시 노트(tempNote) 테이블 DAO.
 *
 * 목록과 개수 조회는 tempNoteId에 접두어가 포함되고 realNoteId가 비어 있는 노트만 대상으로 한다.
 */
@Dao
interface TempNoteDao {
    /**
     * REPLACE removes any row whose key clashes and then inserts the new one, so inserting an
     * existing tempNoteId overwrites that row; the returned Long is the new rowId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(tempNote: TempNote): Long

    @Query("DELETE FROM tempNote WHERE tempNoteId = :tempNoteId")
    fun delete(tempNoteId: String): Int

    /**
     * Removes flagged rows of every user and folder, the same set getDeletedNotes returns,
     * including rows flagged through updateDeleteFlagByFolderId.
     */
    @Query("DELETE FROM tempNote WHERE deleteFlag = 1")
    fun purgeDeletedNotes(): Int

    /**
     * The LIKE wraps the argument in % on both sides, so it matches anywhere in tempNoteId: "tmp"
     * matches both "tmp_1" and "a_tmp", and an empty argument matches every non-null id. NULLIF
     * turns '' into NULL, so a realNoteId of NULL or '' both pass. Room binds the Boolean as 1 or
     * 0.
     */
    @Query("SELECT * FROM tempNote WHERE (tempNoteId LIKE '%' || :tempNoteIdPrefix || '%') AND userId = :userId AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = :deletedFlag  ORDER BY tempNoteName ASC")
    fun observeUnsavedNotesByName(tempNoteIdPrefix: String, userId: String, deletedFlag: Boolean): LiveData<List<TempNote>>

    /**
     * Same filter as observeUnsavedNotesByName, with the newest tempCreatedDate first.
     */
    @Query("SELECT * FROM tempNote WHERE (tempNoteId LIKE '%' || :tempNoteIdPrefix || '%') AND userId = :userId AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = :deletedFlag ORDER BY tempCreatedDate DESC")
    fun observeUnsavedNotesByPrefix(tempNoteIdPrefix: String, userId: String, deletedFlag: Boolean): LiveData<List<TempNote>>

    @Query("SELECT * FROM tempNote WHERE (tempNoteId LIKE '%' || :tempNoteIdPrefix || '%') AND tempFolderId = :folderId AND userId = :userId AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = :deletedFlag ORDER BY tempNoteName ASC")
    fun observeUnsavedNotesInFolderByName(
        tempNoteIdPrefix: String,
        folderId: String,
        userId: String,
        deletedFlag: Boolean
    ): LiveData<List<TempNote>>

    @Query("SELECT * FROM tempNote WHERE (tempNoteId LIKE '%' || :tempNoteIdPrefix || '%') AND tempFolderId = :folderId AND userId = :userId AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = :deletedFlag ORDER BY tempCreatedDate DESC")
    fun observeUnsavedNotesInFolder(
        tempNoteIdPrefix: String,
        folderId: String,
        userId: String,
        deletedFlag: Boolean
    ): LiveData<List<TempNote>>

    /**
     * Takes userId before folderId, the reverse of the two folder list queries; both are Strings,
     * so a swapped call still compiles.
     */
    @Query("SELECT COUNT(*) FROM tempNote WHERE tempFolderId = :folderId AND (tempNoteId LIKE '%' || :tempNoteIdPrefix || '%') AND userId = :userId AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = :deletedFlag")
    fun observeUnsavedCountInFolder(
        tempNoteIdPrefix: String,
        userId: String,
        folderId: String,
        deletedFlag: Boolean
    ): LiveData<Int>

    /**
     * Finds the row by primary key; with no matching row nothing is written.
     */
    @Update
    fun update(tempNote: com.naver.clova.minute.database.data.TempNote)

    @Query("SELECT * FROM tempNote WHERE tempNoteId = :noteId LIMIT 1")
    fun observeByTempNoteId(noteId: String): LiveData<com.naver.clova.minute.database.data.TempNote?>

    /**
     * There is no ORDER BY, so when several rows share a realNoteId, which one LIMIT 1 returns is
     * undefined.
     */
    @Query("SELECT * FROM tempNote WHERE realNoteId = :noteId LIMIT 1")
    fun observeByRealNoteId(noteId: String): LiveData<com.naver.clova.minute.database.data.TempNote?>

    @Query("SELECT * FROM tempNote WHERE tempNoteId = :noteId LIMIT 1")
    fun getByTempNoteId(noteId: String): com.naver.clova.minute.database.data.TempNote?

    @Query("SELECT * FROM tempNote WHERE realNoteId = :noteId LIMIT 1")
    fun getByRealNoteId(noteId: String): com.naver.clova.minute.database.data.TempNote?

    @Query("UPDATE tempNote SET deleteFlag = :deleteFlag WHERE tempFolderId = :folderId")
    fun updateDeleteFlagByFolderId(folderId: String, deleteFlag: Boolean)

    @Query("SELECT * FROM tempNote WHERE deleteFlag = 1")
    fun getDeletedNotes(): List<com.naver.clova.minute.database.data.TempNote>

    /**
     * Counts the rows that observeUnsavedNotesByName lists, across every folder.
     */
    @Query("SELECT COUNT(*) FROM tempNote WHERE (tempNoteId LIKE '%' || :tempNoteIdPrefix || '%') AND userId = :userId AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = :deletedFlag ")
    fun observeUnsavedCount(tempNoteIdPrefix: String, userId: String, deletedFlag: Boolean): LiveData<Int>
    
    /**
     * Both flags must be 1; a row with only offlineDelete set is left out.
     */
    @Query("SELECT * FROM tempNote WHERE deleteFlag = 1 AND offlineDelete = 1")
    fun observeOfflineDeletedNotes(): LiveData<List<com.naver.clova.minute.database.data.TempNote>>
}
