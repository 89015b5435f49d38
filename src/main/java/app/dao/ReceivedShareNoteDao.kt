/*
 * Declares Room access to notes shared with the user: a bulk upsert, three paged orders taking
 * offset and limit, lookup and count as LiveData, and deletes by sharedId or by expiry.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList

/**
 * 받은 공유 노트(elsaRexList) 테이블 DAO. Implemented by ReceivedShareNoteDaoImpl.
 */
@Dao
interface ReceivedShareNoteDao {
    /** INSERT OR REPLACE keyed by sharedId; returns the rowids. */
    fun insertAll(notes: List<ReceivedShareNoteList>): List<Long>

    fun getPageSortedByCreatedDesc(offset: Int, limit: Int): LiveData<List<ReceivedShareNoteList>>

    fun getPageSortedByNoteCreatedDesc(offset: Int, limit: Int): LiveData<List<ReceivedShareNoteList>>

    fun getPageSortedByNameAsc(offset: Int, limit: Int): LiveData<List<ReceivedShareNoteList>>

    fun findBySharedId(sharedId: String): LiveData<ReceivedShareNoteList?>

    fun observeCount(): LiveData<Int>

    /**
     * Returns the number of rows removed, 0 when no row has this sharedId.
     */
    fun deleteBySharedId(sharedId: String): Int

    /** Removes the shares the server marked expired (non-empty expirationReason). */
    fun deleteExpired(): Int
}
