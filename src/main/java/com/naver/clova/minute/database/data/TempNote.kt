package com.naver.clova.minute.database.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A note recorded or picked on this device and not yet saved on the server, kept in table
 * "tempNote" keyed by tempNoteId. realNoteId is the server noteId once the note is created there.
 * The constructor order is the column order TempNoteDaoImpl reads back.
 */
@Entity(tableName = "tempNote")
data class TempNote(
    @ColumnInfo(defaultValue = "") val userId: String = "",
    @PrimaryKey @ColumnInfo(defaultValue = "") val tempNoteId: String = "",
    @ColumnInfo(defaultValue = "") var tempNoteName: String = "",
    @ColumnInfo(defaultValue = "") val tempFolderId: String = "",
    @ColumnInfo(defaultValue = "") val tempFolderName: String = "",
    @ColumnInfo(defaultValue = "") var uploadType: String = "",
    @ColumnInfo(defaultValue = "0") val tempCreatedDate: Date = Date(0),
    @ColumnInfo(defaultValue = "") var tempBookmarkList: List<Date> = listOf(),
    @ColumnInfo(defaultValue = "") var conversationType: String = "",
    @ColumnInfo(defaultValue = "") val deviceId: String = "",
    @ColumnInfo(defaultValue = "") var noteStatus: String = "",
    @ColumnInfo(defaultValue = "") var recordingStartedDateList: List<Date> = listOf(),
    @ColumnInfo(defaultValue = "0") var recordingDuration: Long = 0,
    @ColumnInfo(defaultValue = "") var realNoteId: String = "",
    @ColumnInfo(defaultValue = "0") var deleteFlag: Boolean = false,
    @ColumnInfo(defaultValue = "audio_speaker_1") var audioSpeakersId: String = "audio_speaker_1",
    @ColumnInfo(defaultValue = "0") var offlineDelete: Boolean = false,
    @ColumnInfo(defaultValue = "") var language: String = "",
    @ColumnInfo(defaultValue = "") val fileUid: String = "",
)
