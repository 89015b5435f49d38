/*
 * Room entity for a folder, stored in the folderList table with folderId as the key; its own
 * folderList field nests child folders of the same type, so one object can carry a subtree.
 */
package com.naver.clova.minute.network.model.folder

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity(tableName = FolderList.tableName)
data class FolderList(
    @ColumnInfo(name = "folderName", defaultValue = "") var folderName: String = "",
    @ColumnInfo(name = "folderId", defaultValue = "") @PrimaryKey var folderId: String = "",
    @ColumnInfo(name = "folderDepth", defaultValue = "0") var folderDepth: Int = 0,
    @ColumnInfo(name = "createdDate", defaultValue = "0") var createdDate: Date = Date(0),
    @ColumnInfo(name = "updatedDate", defaultValue = "0") var updatedDate: Date = Date(0),
    @ColumnInfo(name = "folderList", defaultValue = "") var folderList: List<FolderList> = listOf(),
    @ColumnInfo(name = "noteCount", defaultValue = "0") var noteCount: Int = 0,
) : Serializable {
    companion object {
        const val tableName = "folderList"
    }
}
