/*
 * Declares Room access to stored note details: single-row insert and update, lookups by id, flag
 * changes per folder and deletes. It also has four keyword searches, split into active, folder,
 * shared and deleted scopes. Every read except getNoteById is observable LiveData.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.naver.clova.minute.network.model.note.NoteResponse

/**
 * 노트 상세(noteResponse) 테이블 DAO. Implemented by NoteResponseDaoImpl.
 *
 * The search reads match keyword (LIKE) in the name, date label, attendees, memos and script.
 * Shared notes are the rows with a sharedId.
 */
@Dao
interface NoteResponseDao {
    /** INSERT OR REPLACE. */
    fun insert(model: NoteResponse)

    /** Rewrites the stored row with the same noteId. */
    fun update(model: NoteResponse)

    fun updateDeletedFlag(folderId: String, deletedFlag: Boolean)

    fun deleteAll()

    /** Blocking read; null when no row has this id. */
    fun getNoteById(noteId: String): NoteResponse?

    fun observeNoteById(noteId: String): LiveData<NoteResponse?>

    /**
     * Emits null while no row carries this sharedId, and again whenever that row is removed.
     */
    fun observeNoteBySharedId(sharedId: String): LiveData<NoteResponse?>

    fun searchActiveNotes(keyword: String): LiveData<List<NoteResponse>>

    fun searchNotesInFolder(keyword: String, folderId: String): LiveData<List<NoteResponse>>

    fun searchSharedNotes(keyword: String): LiveData<List<NoteResponse>>

    fun searchDeletedNotes(keyword: String): LiveData<List<NoteResponse>>

    fun deleteNoteById(noteId: String): Int

    fun deleteDeletedNotes(): Int
}
