/*
 * Holds empty note callbacks for creation, deletion, sharing and list loading, and each one
 * ignores its arguments.
 */
package app.config

import android.content.Context
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.notelist.NoteList

class NoteActionListener {
    fun onNoteCreated(result: Context) {
    }
    fun onNoteDeleted(result: Context) {
    }
    fun onNoteShared(result: Context) {
    }
    fun onNoteListLoaded(result: Context?, noteList: NoteList?, noteRequest: NoteResponse?) {
    }
}
