/*
 * Describes one note-list row for both Gson and Room. Unlike NoteResponse, several dates and the
 * script are nullable and have no column default, so a row can hold null there.
 * isOtherDeviceRecording compares the exact status text "RECORDING" and the device id, so a note
 * recorded on this device, or a note in any other status, returns false.
 */
package com.naver.clova.minute.network.model.notelist

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * One row of GET /v1/note-list, cached in table "noteList" keyed by noteId. The constructor order
 * is the column order NoteListDaoImpl reads back; displayCreatedDate is set afterwards.
 */
@Entity(tableName = "noteList")
data class NoteList(
    @PrimaryKey @ColumnInfo(defaultValue = "") var noteId: String = "",
    @ColumnInfo(defaultValue = "0") var createdDate: Date = Date(0),
    @ColumnInfo(defaultValue = "0") var updatedDate: Date? = null,
    var userUpdatedDate: Date? = null,
    @ColumnInfo(defaultValue = "") var noteName: String = "",
    @ColumnInfo(defaultValue = "0") var deletedFlag: Boolean = false,
    @ColumnInfo(defaultValue = "") var clientType: String = "",
    @ColumnInfo(defaultValue = "") var deviceId: String = "",
    @ColumnInfo(defaultValue = "") var uploadType: String = "",
    @ColumnInfo(defaultValue = "") var folderId: String = "",
    @ColumnInfo(defaultValue = "") var folderName: String = "",
    var recordingStartDate: Date? = null,
    @ColumnInfo(defaultValue = "0") var recordingDuration: Long = 0,
    @ColumnInfo(defaultValue = "") var fileName: String = "",
    var script: NoteListScript? = null,
    @ColumnInfo(defaultValue = "") var noteStatus: String = "",
    @ColumnInfo(defaultValue = "0") var errCode: Int = 0,
    @ColumnInfo(defaultValue = "") var recognitionQueue: String = "",
    @ColumnInfo(defaultValue = "") var conversationType: String = "",
    @ColumnInfo(defaultValue = "") var isElsaRex: String = "",
    var sharedCreatedDate: Date? = null,
    var sharedExpirationDate: Date? = null,
) : Serializable {
    /**
     * Outside the constructor, so the data class leaves it out of equals, hashCode and copy; it
     * stays at epoch zero until set.
     */
    @ColumnInfo(defaultValue = "0") var displayCreatedDate: Date = Date(0)

    /** Not a column: false unless the list JSON carries it. */
    @Ignore var isSampleNote: Boolean = false

    /** True while the note is being recorded on a device other than myDeviceId. */
    fun isOtherDeviceRecording(myDeviceId: String): Boolean = noteStatus == "RECORDING" && deviceId != myDeviceId
}
