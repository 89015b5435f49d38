package filechooser

import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.note.model.NoteData

/**
 * Callbacks from FileUploadViewModel: the extra-time confirm prompt, an error popup (title and
 * description resources, through onItemRangeChanged), and the created note.
 */
interface FileUploadPagerListener {
    fun onUploadConfirmRequested(title: Int, message: Int, audioFile: AudioFile)
    fun onItemRangeChanged(positionStart: Int, itemCount: Int)
    fun onNoteSelected(note: NoteData)
}
