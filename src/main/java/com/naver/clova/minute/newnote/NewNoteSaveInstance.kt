/*
 * Holds a snapshot of one note's recording state: ids, names, folder, dates, storage paths,
 * recording start and bookmark times, and total recording time. It is Serializable, so it can be
 * written out and restored as a single object.
 */
package com.naver.clova.minute.newnote

import androidx.annotation.Keep

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class NewNoteSaveInstance(
    val isRecording: Boolean,
    val newNoteId: String,
    val newTempNoteId: String,
    val noteName: String,
    val folderId: String,
    val folderName: String,
    val createdDate: Date?,
    val updatedDate: Date?,
    val noteDataStoragePath: String,
    val noteDataStorageAudioFilePath: String,
    val recordingStartedDateList: ArrayList<Date>,
    val bookMarkTimeStampList: ArrayList<Date>,
    val noteRecordingTime: Long
) : Serializable
