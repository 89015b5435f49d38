package filechooser

import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.note.model.NoteData

/**
 * Callbacks for inserted files per tab, ranged updates, and note selection.
 */
interface FileUploadPagerListener {
    fun onItemInserted(tab: Int, position: Int, it: AudioFile)
    fun onItemRangeChanged(positionStart: Int, itemCount: Int)
    fun onNoteSelected(note: NoteData)
}
