/*
 * Shows two fixed pages, each a RecyclerView with its own inner adapter: page 0 shows the script
 * adapter (infoAdapter) and page 1 shows the memo and summary adapter (contentAdapter). The inner
 * adapters are created once and attached when each page's holder is built, so this adapter binds
 * nothing itself. The setters pass data on to one or both inner adapters, and those adapters send
 * their own change notifications. The getters read state back from the inner adapters, so values
 * set before a page exists are kept and shown once that page is attached.
 */
package note.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import app.prefs.NoteDevicePreference
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.network.model.summary.Summary
import com.naver.clova.minute.note.model.HighlightResponse
import note.NoteUploadViewModel
import note.NoteViewModel

/**
 * Both inner adapters get the same action listener and isElsaRex flag; when the scroll listener is
 * non-null, it is added to both pages.
 */
class NotePagerAdapter(
    userActionListener: NoteActionListener,
    tutorialScrollListener: OnScrollListener?,
    isElsaRex: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val scrollListener = tutorialScrollListener
    /**
     * These adapters live as long as this one, so any state set on them survives the page holders
     * being created again.
     */
    private val infoAdapter = NoteScriptAdapter(userActionListener, isElsaRex)
    private val contentAdapter = NoteAdapter(userActionListener, isElsaRex)

    /**
     * Builds a map from blockId to highlightList; a null response or null highlightBlocks gives an
     * empty map, and when two blocks share a blockId, associate keeps the later one.
     */
    fun setHighlights(highlightResponse: HighlightResponse?) {
        val highlightMap =
            highlightResponse?.highlightBlocks?.associate { it.blockId to it.highlightList }
                ?: emptyMap()
        infoAdapter.setHighlights(highlightMap)
    }

    /**
     * Both pages get the keyword, so matches can be marked in the script and in the memos.
     */
    fun setSearchKeyword(searchKeyword: String) {
        infoAdapter.setSearchQuery(searchKeyword)
        contentAdapter.setSearchKeyword(searchKeyword)
    }

    fun setSelectedPosition(position: Int) {
        infoAdapter.setSelectedPosition(position)
        contentAdapter.setSelectedPosition(position)
    }

    /**
     * The script page gets the status as its playback state, while the memo page refreshes only
     * its guide row with it.
     */
    fun setStatus(status: NoteViewModel.SummaryState) {
        infoAdapter.setPlaybackState(status)
        contentAdapter.setStatus(status)
    }

    fun setTextSize(sp: Float) {
        infoAdapter.setFontSize(sp)
        contentAdapter.setTextSize(sp)
    }

    /**
     * Left empty because each page's content comes from the inner adapter set in its holder's init
     * block.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type equals the position, so position 0 gets the script page and position 1 the
        // memo page, and RecyclerView never reuses one page's holder for the other.
        return if (viewType == 0) {
            PagerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_pager, parent, false),
                scrollListener
            )
        } else {
            ListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_pager, parent, false),
                scrollListener
            )
        }
    }

    override fun getItemCount() = 2

    override fun getItemViewType(position: Int) = position

    fun isRecording(): Boolean {
        return infoAdapter.hasNoteBlocks()
    }

    /**
     * Throws when no memos have been set, because the call goes through to memos[0].
     */
    fun isFirstMemoBlank(): Boolean {
        return contentAdapter.isFirstMemoBlank()
    }

    fun getAttendees(): List<Attendee> {
        return infoAdapter.getAttendees()
    }

    fun getNoteBlocks(): List<Pair<Int, NoteBlock>> {
        return infoAdapter.getBookmarkedBlocks()
    }

    /**
     * Falls back to a new default Master when the script adapter has none, so callers never
     * receive null.
     */
    fun getMaster(): Master {
        return infoAdapter.getMaster() ?: Master()
    }

    fun findMemo(memoId: String) = contentAdapter.findMemo(memoId)

    fun hasMemoText() = contentAdapter.hasMemoText()

    fun setAttendees(attendees: List<Attendee>) {
        // toMutableList passes infoAdapter a new list, so later changes to the caller's list do
        // not reach the adapter.
        infoAdapter.setAttendees(attendees.toMutableList())
    }

    fun setAudioFilePath(filePath: String) {
        infoAdapter.setStatusMessage(filePath)
    }

    fun setClientType(clientType: String) {
        infoAdapter.setErrorDetail(clientType)
    }

    fun setSpeakerCount(speakerCount: Int) {
        infoAdapter.setProgress(speakerCount)
    }

    fun setDeviceId(deviceId: String) {
        infoAdapter.setUploadStatus(deviceId)
    }

    fun setErrorState(errorState: NoteUploadViewModel.UploadError) {
        infoAdapter.setErrorState(errorState)
    }

    fun setDuration(duration: Long) {
        infoAdapter.setSeekPosition(duration)
    }

    fun setRecording(recording: Boolean) {
        infoAdapter.setConverting(recording)
    }

    fun setMaster(master: Master) {
        infoAdapter.setMaster(master)
    }

    fun setContentHighlightRange(position: Pair<Int, Int>?) {
        contentAdapter.setHighlightRange(position)
    }

    fun setMemos(memos: List<Memo>) {
        contentAdapter.setMemos(memos)
    }

    fun setBlockId(blockId: String) {
        infoAdapter.setSelectedNoteId(blockId)
    }

    fun setErrorCode(errorCode: Int) {
        infoAdapter.setErrorCode(errorCode)
    }

    fun setRecognitionQueue(queue: String) {
        infoAdapter.setRecognitionState(queue)
    }

    fun setNoteStatus(status: String) {
        infoAdapter.setNoteStatus(status)
    }

    fun setSummaryVisible(visible: Boolean) {
        contentAdapter.setSummaryVisible(visible)
    }

    fun setPosition(position: Int?) {
        infoAdapter.setSelectedIndex(position)
    }

    fun setSummaries(summaries: List<Summary>) {
        contentAdapter.setSummaries(summaries)
    }

    fun setHighlightRange(position: Pair<Int, Int>?) {
        infoAdapter.setHighlightRange(position)
    }

    fun setNoteTitle(title: String) {
        infoAdapter.setNoteTitle(title)
    }

    fun setUploadSource(uploadType: String) {
        infoAdapter.setUploadSource(uploadType)
    }

    fun setPlaybackProgress(progress: Int) {
        infoAdapter.setUploadProgress(progress)
    }

    fun setVoiceScript(voiceScript: List<NoteBlock>) {
        infoAdapter.setNoteBlocks(voiceScript)
    }

    inner class PagerViewHolder(
        itemView: View,
        tutorialScrollListener: OnScrollListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            (itemView as RecyclerView).apply {
                adapter = infoAdapter
                layoutManager = LinearLayoutManager(context)
                // RecyclerView has no setTextSize, so this calls the outer adapter's setTextSize,
                // which sets the font size of both inner adapters; the saved preference is an
                // index into note_text_scale_size and must be within that array's bounds.
                setTextSize(resources.getIntArray(R.array.note_text_scale_size)[NoteDevicePreference.getNoteTextScaleSize()].toFloat())
                // The same listener is added to both pages when it is non-null, so it receives
                // scroll events from either page.
                tutorialScrollListener?.let {
                    addOnScrollListener(it)
                }
            }
        }
    }

    inner class ListViewHolder(
        itemView: View,
        tutorialScrollListener: OnScrollListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            (itemView as RecyclerView).apply {
                // Built the same way as the page above, but shows the memo and summary list, and
                // also sets the text size for both inner adapters.
                adapter = contentAdapter
                layoutManager = LinearLayoutManager(context)
                setTextSize(resources.getIntArray(R.array.note_text_scale_size)[NoteDevicePreference.getNoteTextScaleSize()].toFloat())
                tutorialScrollListener?.let {
                    addOnScrollListener(it)
                }
            }
        }
    }
}
