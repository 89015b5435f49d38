/*
 * Declares Room access to the cached note list. Reads are grouped by scope: active notes, the
 * notes of one folder and deleted notes. Each scope has an updated, created or name order and
 * takes offset and limit for paging, and counts and searches are also returned as LiveData. Writes
 * insert rows, flip the deleted flag per note or per folder, and change a note's name, folder or
 * status.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.naver.clova.minute.network.model.notelist.NoteList

/**
 * 노트 목록 캐시(noteList) 테이블 DAO. Implemented by NoteListDaoImpl.
 *
 * "Active" rows have deletedFlag = 0, "deleted" (trash) rows deletedFlag = 1. Paged reads take
 * offset and limit.
 */
@Dao
interface NoteListDao {
    /** INSERT OR REPLACE; returns the rowid. */
    fun insertNote(note: NoteList): Long

    /**
     * Returns one rowid per note in the list, in the list's order.
     */
    fun insertAllIds(notes: List<NoteList>): List<Long>

    fun deleteAll()

    fun deleteById(noteId: String): Int

    /** Active notes, newest updatedDate first. */
    fun getActiveRecent(offset: Int, limit: Int): LiveData<List<NoteList>>

    fun getActiveByUpdated(offset: Int, limit: Int): LiveData<List<NoteList>>

    fun getActiveByCreated(offset: Int, limit: Int): LiveData<List<NoteList>>

    fun getActiveByName(offset: Int, limit: Int): LiveData<List<NoteList>>

    /** Active notes whose name or date label contains query, leaving out excludeIds. */
    fun searchNotes(query: String, excludeIds: List<String>): LiveData<List<NoteList>>

    fun countActive(): LiveData<Int>

    fun countDeleted(): LiveData<Int>

    /** Active notes counted up to limit. */
    fun countRecentActive(limit: Int): LiveData<Int>

    fun countActiveInFolder(folderId: String): LiveData<Int>

    fun getFolderNotesByUpdated(folderId: String, offset: Int, limit: Int): LiveData<List<NoteList>>

    fun getFolderNotesByCreated(folderId: String, offset: Int, limit: Int): LiveData<List<NoteList>>

    fun getFolderNotesByName(folderId: String, offset: Int, limit: Int): LiveData<List<NoteList>>

    fun getDeletedByUpdated(offset: Int, limit: Int): LiveData<List<NoteList>>

    fun getDeletedByCreated(offset: Int, limit: Int): LiveData<List<NoteList>>

    fun getDeletedByName(offset: Int, limit: Int): LiveData<List<NoteList>>

    /**
     * true sets deletedFlag to 1 and moves the note into the deleted reads; false sets it to 0 and
     * returns it to the active reads.
     */
    fun setDeletedById(noteId: String, deleted: Boolean)

    /**
     * Changes the flag for every note in folderId with one call.
     */
    fun setFolderDeleted(folderId: String, deleted: Boolean)

    fun updateNoteName(noteId: String, newName: String)

    fun updateNoteInfo(noteId: String, folderId: String, folderName: String, noteName: String, noteStatus: String)

    /** Removes the trash rows; returns how many. */
    fun deleteDeletedNotes(): Int
}
