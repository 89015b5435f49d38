/*
 * Gathers field-name strings as compile-time constants, so that code which reads or writes note,
 * folder, recording, sharing and temporary-note fields uses one spelling for each key. Most values
 * are the lower-camel-case form of the constant's name. Because a const val is inlined where it is
 * used, changing a value only takes effect in code that is recompiled.
 */
package com.naver.clova.minute.network.model

/**
 * DB 컬럼 관리 object 클래스입니다.
 */
object Column {
    /**
     * Each value is an exact, case-sensitive key. Renaming the constant does not change the stored
     * key; only the string does.
     */
    const val NoteId = "noteId"
    const val UserId = "userId"
    const val NoteStatus = "noteStatus"
    const val SummaryStatus = "summaryStatus"
    const val NoteName = "noteName"
    const val FileName = "fileName"
    const val FolderId = "folderId"
    const val FolderName = "folderName"
    const val RecordingDuration = "recordingDuration"
    const val RecordingStartDate = "recordingStartDate"
    /**
     * This key is different from RecordingStartDate above: it is a separate key for a list of
     * dates.
     */
    const val RecordingStartedDateList = "recordingStartedDateList"
    const val DeviceId = "deviceId"
    const val Language = "language"
    const val ClientType = "clientType"
    const val UploadType = "uploadType"
    const val DeletedFlag = "deletedFlag"
    const val SharedCreatedDate = "sharedCreatedDate"
    const val SharedExpirationDate = "sharedExpirationDate"
    const val CreatedDate = "createdDate"
    const val UpdatedDate = "updatedDate"
    const val ExpirationReason = "expirationReason"
    const val SharedId = "sharedId"
    const val FileUid = "fileUid"
    const val OfflineDelete = "offlineDelete"
    const val ConversationType = "conversationType"
    /**
     * Unlike the other values, this one starts with a capital letter and is the same as the
     * constant's name.
     */
    const val SummaryStatusReason = "SummaryStatusReason"
    const val ErrCode = "errCode"
    const val AudioSpeakersId = "audioSpeakersId"
    const val AttendeeList = "attendeeList"
    const val TempFolderId = "tempFolderId"
    const val TempFolderName = "tempFolderName"
    const val TempNoteId = "tempNoteId"
    const val TempNoteName = "tempNoteName"
    const val RecognitionQueue = "recognitionQueue"
    const val RealNoteId = "realNoteId"
    const val IsElsaRex = "isElsaRex"
    const val Master = "master"
    const val TempCreatedDate = "tempCreatedDate"
    const val RecognitionLanguage = "recognitionLanguage"
    /**
     * This key differs from DeletedFlag only by the missing "d", so the two constants name
     * different keys.
     */
    const val DeleteFlag = "deleteFlag"
    const val FolderList = "folderList"
    const val FolderDepth = "folderDepth"
    const val NoteCount = "noteCount"
    const val DisplayCreatedDate = "displayCreatedDate"
    const val NoteCreatedDate = "noteCreatedDate"
    const val ExtractedKeywordList = "extractedKeywordList"
    const val FirstBlock = "firstBlock"
    const val Script = "script"
    const val TempBookmarkList = "tempBookmarkList"
    const val MemoList = "memoList"
    const val UserUpdatedDate = "userUpdatedDate"
    /**
     * The value spells "waveform" with a lower-case f, although the constant name uses an
     * upper-case F.
     */
    const val WaveFormData = "waveformData"
    const val LastMemo = "lastMemo"
    const val ServiceImprovement = "serviceImprovement"
}
