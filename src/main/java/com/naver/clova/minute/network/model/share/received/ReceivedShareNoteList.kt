/*
 * Stores one received shared note as a Room row in the elsaRexList table, keyed by sharedId; each
 * constructor field has a Kotlin default and a matching column default.
 */
package com.naver.clova.minute.network.model.share.received

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity(tableName = ReceivedShareNoteList.tableName )
data class ReceivedShareNoteList (
    @ColumnInfo(name = "createdDate", defaultValue = "0")
    val createdDate: Date = Date(0),
    @ColumnInfo(name = "expirationReason", defaultValue = "")
    val expirationReason: String = "",
    @ColumnInfo(name = "firstBlock", defaultValue = "")
    val firstBlock: String = "",
    @ColumnInfo(name = "noteCreatedDate", defaultValue = "0")
    val noteCreatedDate: Date = Date(0),
    @ColumnInfo(name = "noteName", defaultValue = "")
    val noteName: String = "",
    @ColumnInfo(name = "recordingDuration", defaultValue = "0")
    val recordingDuration: Long = 0,
    @ColumnInfo(name = "sharedId", defaultValue = "")
    @PrimaryKey
    val sharedId: String = "",
    @ColumnInfo(name = "updatedDate", defaultValue = "0")
    val updatedDate: Date = Date(0)
): Serializable {

    /**
     * Declared in the body, so the data class's equals, hashCode, copy and toString skip it,
     * though Room still stores it as a column.
     */
    @ColumnInfo(name = "displayCreatedDate", defaultValue = "")
    var displayCreatedDate: String = ""

    companion object {
        const val tableName = "elsaRexList"
    }
}
