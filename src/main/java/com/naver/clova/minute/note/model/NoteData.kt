package com.naver.clova.minute.note.model

import androidx.annotation.Keep
import java.io.Serializable
import java.util.Date

/**
 * The note a list, search or recording screen hands to the note screen (as an Intent extra). The
 * first nine fields follow the positional order the lists use; every field has a default so a
 * deep link can pass only noteId (or only sharedId).
 */
@Keep
data class NoteData(
    var createdDate: Date? = null,
    var folderId: String? = null,
    var folderName: String? = null,
    var noteId: String = "",
    var noteName: String? = null,
    var updatedDate: Date? = null,
    var userUpdatedDate: Date? = null,
    var noteStatus: String? = null,
    var recordingDuration: Long = 0,
    var uploadType: String? = null,
    var deviceId: String? = null,
    // list filter the note was opened from (RECENT, ALL, FOLDER, TRASH)
    var filter: String? = null,
    // deep link the note was opened with
    var scheme: String? = null,
    var schemeUrl: String? = null,
    var traceId: String? = null,
    var sharedId: String? = null,
    var sharedSessionKey: String? = null,
    var launchedFrom: String? = null,
    var noteTag: ArrayList<Date?>? = null,
    var recordingEnv: String? = null
) : Serializable
