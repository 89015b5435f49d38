/*
 * Describes one full note for both Gson and Room, so the same fields come from the server and are
 * stored as one table row. Nested values such as master, attendees, script, memos and keywords are
 * single columns, so Room needs type converters for them. An absent date stays at epoch zero, and
 * an absent text stays empty.
 */
package com.naver.clova.minute.network.model.note

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.naver.clova.minute.my.dictionary.Keyword
import java.io.Serializable
import java.util.Date

/**
 * One note as GET /v1/note returns it, cached in table "noteResponse" keyed by noteId. The
 * constructor order is the column order NoteResponseDaoImpl reads back; the fields after it are
 * set through their setters. Every field has a default, so Gson fills a blank instance and keeps
 * the default for a field the server leaves out.
 */
@Entity(tableName = "noteResponse")
data class NoteResponse(
    @PrimaryKey @ColumnInfo(defaultValue = "") var noteId: String = "",
    @ColumnInfo(defaultValue = "0") var createdDate: Date = Date(0),
    @ColumnInfo(defaultValue = "0") var updatedDate: Date = Date(0),
    @ColumnInfo(defaultValue = "0") var userUpdatedDate: Date = Date(0),
    @ColumnInfo(defaultValue = "0") var deletedFlag: Boolean = false,
    @ColumnInfo(defaultValue = "") var clientType: String = "",
    @ColumnInfo(defaultValue = "") var deviceId: String = "",
    @ColumnInfo(defaultValue = "") var uploadType: String = "",
    @ColumnInfo(defaultValue = "") var noteStatus: String = "",
    @ColumnInfo(defaultValue = "0") var errCode: Int = 0,
    @ColumnInfo(defaultValue = "") var recognitionQueue: String = "",
    @ColumnInfo(defaultValue = "") var noteName: String = "",
    @ColumnInfo(defaultValue = "") var folderId: String = "",
    @ColumnInfo(defaultValue = "") var folderName: String = "",
    @ColumnInfo(defaultValue = "") var master: Master = Master(),
    @ColumnInfo(defaultValue = "") var attendeeList: List<Attendee> = listOf(),
    @ColumnInfo(defaultValue = "0") var recordingStartDate: Date = Date(0),
    @ColumnInfo(defaultValue = "0") var recordingDuration: Long = 0,
    @ColumnInfo(defaultValue = "") var fileName: String = "",
    @ColumnInfo(defaultValue = "") var script: NoteScript = NoteScript(),
    @ColumnInfo(defaultValue = "") var memoList: List<Memo> = listOf(),
    @ColumnInfo(defaultValue = "") var lastMemo: Memo = Memo(),
    @ColumnInfo(defaultValue = "") var conversationType: String = "",
    @ColumnInfo(defaultValue = "") var serviceImprovement: String = "",
    @ColumnInfo(defaultValue = "") var isElsaRex: String = "",
    @ColumnInfo(defaultValue = "0") var sharedCreatedDate: Date = Date(0),
    @ColumnInfo(defaultValue = "0") var sharedExpirationDate: Date = Date(0),
) : Serializable {
    // Body fields are still Room columns and Gson fields, but the data class leaves them out of
    // equals, hashCode, copy and toString.
    @ColumnInfo(defaultValue = "") var displayCreatedDate: String = ""
    @ColumnInfo(defaultValue = "") var tempNoteId: String = ""
    @ColumnInfo(defaultValue = "") var waveformData: String = ""
    @ColumnInfo(defaultValue = "") var sharedId: String = ""
    @ColumnInfo(defaultValue = "") var extractedKeywordList: List<Keyword> = listOf()
    @ColumnInfo(defaultValue = "") var recognitionLanguage: String = ""
    @ColumnInfo(defaultValue = "") var summaryStatus: String = ""

    // The server sends this key with a capital S, so the JSON name and the column name both match
    // it, while the Kotlin name stays lower camel case.
    @SerializedName("SummaryStatusReason")
    @ColumnInfo(name = "SummaryStatusReason", defaultValue = "")
    var summaryStatusReason: String = ""
}
