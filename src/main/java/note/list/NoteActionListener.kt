/*
 * Declares the callbacks through which the note screen's list rows report user actions to their
 * owner. NoteScriptAdapter receives one implementation and passes the same instance to several of
 * the view holders it creates.
 */
package note.list

import android.view.View
import app.attendee.AttendeeListDialog
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.network.model.summary.Summary
import com.naver.clova.minute.note.model.Highlight

interface NoteActionListener {
    fun onSeekRequested(position: Int, toSeek: Long, playingDuration: Long?)
    fun onBlockClicked(view: View, position: Int, noteBlock: NoteBlock)
    fun onMemoLongClicked(view: View, position: Int, memo: Memo)
    fun onMemoClicked(view: View, position: Int, memo: Memo)
    fun onSummaryClicked(view: View, position: Int, summary: Summary)
    fun onGuideClicked()
    fun onBlockSelected(position: Int, noteBlock: NoteBlock, master: Master, attendees: List<Attendee>, speakerNote: List<Highlight>)
    fun onScrollToTop()
    fun onRetryUpload()
    fun onNoteMoreClicked()
    fun onShareChanged(isShareMode: Boolean)
    fun onLoadMore()
    /**
     * Delivers an attendee edit in one call: the dialog's SelectionScope, the spk, name and memo
     * strings, and the Attendee being edited.
     */
    fun onAttendeeEdited(scope: AttendeeListDialog.Companion.SelectionScope, spk: String, name: String, memo: String, attendee: Attendee)
    fun onSummaryMenuClicked(view: View, position: Int, summary: Summary)
    fun onRetry()
    fun onCancel()
    fun onRecordingStart()
}
