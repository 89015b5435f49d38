/*
 * Declares Room access to the folder table: clearing it, removing one folder by id, bulk insert,
 * and two LiveData reads, the full list and the row count, which update as the table changes.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.naver.clova.minute.network.model.folder.FolderList

/**
 * 폴더(folderList) 테이블 DAO. Implemented by FolderDaoImpl.
 */
@Dao
interface FolderDao {
    fun deleteAllFolders()

    /** Returns the number of rows removed. */
    fun delete(folderId: String): Int

    /** INSERT OR REPLACE; returns the rowids. */
    fun insertFolders(folderLists: List<FolderList>): List<Long>

    /** Every folder, in no set order. */
    fun getFolders(): LiveData<List<FolderList>>

    fun getFolderCount(): LiveData<Int>
}
