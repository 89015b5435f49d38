package app.database

import android.content.Context
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NoteUtils
import java.util.Date

class NoteRepository() {

    /**
     * Deletes folders, note list rows and note responses. The three DAO calls are not wrapped in a
     * transaction, so a failure partway leaves the later tables untouched.
     */
    suspend fun clearAllWork() {
        folderDao.deleteAll()
        noteListDao.deleteAll()
        noteResponseDao.deleteAll()
    }


    // Note 생성
    suspend fun createNoteWork(noteId: String, noteResponse: NoteResponse) {
        // Attaches the server-issued note id to the local temp note so the two can be matched
        // later.
        val tempNote = getTempNoteSync(noteId)

        AppLogger.instance.debug(TAG, "update tempNote = $tempNote")
        // With no temp note for this id there is nothing to link, and the call is a no-op.
        tempNote ?: return

        tempNote.realNoteId = noteResponse.noteId
        tempNoteDao.update(tempNote)

        AppLogger.instance.debug(TAG, "tempNoteUpdate(), tempNote = $tempNote")
    }

    // Note 삭제
    suspend fun deleteNoteWork(noteId: String, context: Context) {
        val noteResponse = noteResponseDao.findByNoteId(noteId)
        // noteResponseTable에서 noteId에 해당하는 데이터가 있는지 확인
        if (noteResponse != null) {
            AppLogger.instance.debug(TAG, "noteId : ${noteResponse.noteId}")
            AppLogger.instance.debug(TAG, "tempNoteId : ${noteResponse.tempNoteId}")

            // tempNoteId가 비어 있으면 noteId로 찾은 tempNote의 tempNoteId를 사용
            val tempNoteId = noteResponse.tempNoteId.ifEmpty {
                // Falls back to the temp note found by server id. If none exists, the empty id is
                // kept and passed to delete.
                tempNoteDao.getByNoteId(noteResponse.noteId)?.tempNoteId ?: noteResponse.tempNoteId
            }

            // 실제 녹음한 음성파일이 존재하는 tempNoteID의 경우 같이 삭제되도록 처리 (임시NoteID가 있을경우)
            val tempNoteDeleteResult = tempNoteDao.delete(tempNoteId)
            AppLogger.instance.debug(TAG, "delete tempNote by noteId : $tempNoteDeleteResult")

            // Only ids carrying the temp prefix have their own recording directory to remove.
            if (noteResponse.tempNoteId.startsWith("tempNoteId-")) {
                val noteDirectory = NoteUtils.getNoteDirectory(context, noteResponse.tempNoteId)
                NoteUtils.deleteDirectory2(noteDirectory)
            }
        }

        // Runs even when no response row was found, so list rows and files are still cleaned up.
        val noteDeleteResult = noteResponseDao.deleteByNoteId(noteId)

        AppLogger.instance.debug(TAG, "noteDeleteResult = $noteDeleteResult")
        val noteListDeleteResult = noteListDao.deleteByNoteId(noteId)
        AppLogger.instance.debug(TAG, "noteListDeleteResult = $noteListDeleteResult")

        // tempNote 유무와 관계없이 noteId의 디렉터리 삭제
        val noteDirectory = NoteUtils.getNoteDirectory(context, noteId)
        NoteUtils.deleteDirectory2(noteDirectory)
    }

    // noteId와 tempNoteId에 해당하는 tempNote 삭제
    suspend fun deleteTempByNoteIdWork(noteResponse: NoteResponse, context: Context) {
        // Delete is tried with both the server id and the temp id. Either call may match no row.
        val tempNoteDeleteResult = tempNoteDao.delete(noteResponse.noteId)
        AppLogger.instance.debug(
            TAG,
            "deleteTempByNoteID(), delete tempNote for noteID : $tempNoteDeleteResult"
        )

        val tempNoteDeleteResult2 = tempNoteDao.delete(noteResponse.tempNoteId)
        AppLogger.instance.debug(
            TAG,
            "deleteTempByNoteID(), delete tempNote for tempNoteID : $tempNoteDeleteResult2"
        )

        if (noteResponse.tempNoteId.startsWith("tempNoteId-")) {
            val noteDirectory = NoteUtils.getNoteDirectory(context, noteResponse.tempNoteId)
            NoteUtils.deleteDirectory2(noteDirectory)
        }
    }


    suspend fun tempNoteUpdateWork(
        tempNoteId: String,
        tempNoteName: String?,
        conversationType: String?,
        uploadType: String?,
        noteStatus: String?,
        bookmarkList: List<Date>?,
        recordingStartedDateList: List<Date>?,
        recordingDuration: Long?,
        realNoteId: String?,
        deleteFlag: Boolean?,
        audioSpeakersId: String?,
        offlineDelete: Boolean?,
        language: String?,
    ) {
        // "tempNoteId-" 접두사 여부에 따라 다른 조회 메서드 호출
        val isTempNoteId = tempNoteId.startsWith("tempNoteId-")
        // Prefixed ids are looked up by temp id, and all others by server id.
        val tempNote = if (isTempNoteId) {
            tempNoteDao.getByTempNoteId(tempNoteId)
        } else {
            tempNoteDao.getByNoteId(tempNoteId)
        }

        AppLogger.instance.debug(TAG, "tempNoteUpdate(), before tempNote=$tempNote")
        // An unknown id leaves the table unchanged.
        tempNote ?: return

        // A null argument keeps the stored value, so no field can be cleared to null through this
        // method.
        tempNoteName?.let { tempNote.tempNoteName = it }
        conversationType?.let { tempNote.conversationType = it }
        uploadType?.let { tempNote.uploadType = it }
        noteStatus?.let { tempNote.noteStatus = it }
        bookmarkList?.let { tempNote.tempBookmarkList = it }
        recordingStartedDateList?.let { tempNote.recordingStartedDateList = it }
        recordingDuration?.let { tempNote.recordingDuration = it }
        realNoteId?.let { tempNote.realNoteId = it }
        deleteFlag?.let { tempNote.deleteFlag = it }
        audioSpeakersId?.let { tempNote.audioSpeakersId = it }
        offlineDelete?.let { tempNote.offlineDelete = it }
        language?.let { tempNote.language = it }

        tempNoteDao.update(tempNote)

        AppLogger.instance.debug(TAG, "tempNoteUpdate(), after tempNote=$tempNote")
    }

}
