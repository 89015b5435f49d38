/*
 * Drives a RecyclerView that shows either a note's processing state or its finished transcript.
 * Until noteStatus is "DONE" the list has exactly one row, whose view type comes from errorCode,
 * noteStatus, errorState, recognitionState, errorDetail and recordingType. Once done, row 0 is the
 * AI summary and each later row is one note block, plus a trailing empty-text or "more" row.
 * Callers push state through setters: some refresh rows, but the plain setters near the end only
 * store a value, which appears at the next refresh. While converting, a main-looper handler ticks
 * a progress counter into the last row through payload binds.
 */
package note.list

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.clova.minute.utils.StringUtils
import app.config.ClientTypeChecker
import app.note.ui.AiSummaryViewHolder
import app.note.ui.ConvertingErrorViewHolder
import app.note.ui.ConvertingStyledViewHolder
import app.note.ui.ConvertingViewHolder
import app.note.ui.RecognizingViewHolder
import app.note.ui.DataSaveErrorViewHolder
import app.note.ui.EmptyScriptViewHolder
import app.note.ui.NetworkErrorViewHolder
import app.note.ui.PartlyConvertedViewHolder
import app.note.ui.RecordingErrorViewHolder
import app.note.ui.ScriptViewHolder
import app.note.ui.UploadingViewHolder
import app.ui.widget.ClovaViewHolder
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.note.model.Highlight
import com.naver.clova.minute.utils.AppLogger
import note.NoteUploadViewModel
import note.NoteViewModel

/**
 * isElsaRex is passed only to the AI summary and empty-script holders, and userActionListener to
 * the holders that take one.
 */
class NoteScriptAdapter(
    private val userActionListener: NoteActionListener,
    private val isElsaRex: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Progress for the recognizing row at position 0, pushed as a payload by setProgress.
     */
    private var progress: Int = 0
    private var uploadProgress: Int = 0
    /**
     * In the DONE state, a value above 0 adds a trailing "more" row. It is also shown by that row
     * and reset to 0 when conversion ticks reach 100.
     */
    private var seekPosition: Long = 0
    /**
     * Counts 0 to 99 while converting and is reset to 0 when conversion stops or completes.
     */
    private var convertProgress: Int = 0
    private var converting = false
    private var highlightRange: Pair<Int, Int>? = null
    private var selectedIndex: Int? = null
    /**
     * Any nonzero value takes priority over errorState when view types are chosen.
     */
    private var errorCode: Int = 0

    private var master: Master? = null

    /**
     * View type ids; getItemViewType can also return -1, which falls to the blank-view branch of
     * onCreateViewHolder.
     */
    private val typeRecognizing = 1
    private val typeUpload = 2
    private val typeWaiting = 3
    private val typeDelayed = 4
    private val typeGuide = 5
    private val typeScript = 6
    private val typeMore = 7
    private val typeLowDataError = 8
    private val typeUploadError = 9
    private val typeRecordingError = 10
    private val typeRequestError = 11
    private val typeEmpty = 12

    private var noteTitle = ""
    private var statusMessage = ""
    private var uploadStatus = ""
    /**
     * Starts as "INIT", so with no error set the single row has type -1 and renders as an empty
     * View.
     */
    private var noteStatus = "INIT"
    private var recordingType = ""
    private var errorDetail = ""
    private var recognitionState = ""
    private var errorState = NoteUploadViewModel.UploadError.None
    /**
     * Adapter row p (p >= 1) shows noteBlocks[p - 1], because row 0 is the summary.
     */
    private var noteBlocks: List<NoteBlock> = mutableListOf()
    /**
     * Keyed by NoteBlock.blockId; a block with no entry binds with null highlights.
     */
    private var highlightsByBlock = mapOf<String, List<Highlight>>()
    private var attendees = mutableListOf<Attendee>()
    private var memos = arrayListOf<Memo>()
    private var fontSize = 14f
    private var searchQuery = ""
    private var selectedNoteId = ""
    private var selectedPosition = -1
    private var playbackState = NoteViewModel.SummaryState.NONE

    /**
     * Each message adds 1 to convertProgress and reposts itself after 600 ms. setConverting(true)
     * sends the first message at once, so tick n lands at (n - 1) * 600 ms and the 100th tick, at
     * 59.4 s, ends conversion.
     */
    private val convertingHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            AppLogger.debug(TAG, "convertingHandler message received.")
            // Conversion was switched off while a message was pending, so the count resets and no
            // further message is posted, ending the chain.
            if (!isConverting()) {
                convertProgress = 0
            } else {
                convertProgress += 1
                if (convertProgress < 100) {
                    // Payload update of the last row, which is the PartlyConvertedViewHolder only
                    // in the DONE state with seekPosition > 0.
                    this@NoteScriptAdapter.notifyItemChanged(itemCount - 1, convertProgress)
                    sendMessageDelayed(Message(), 600)
                } else {
                    // Setting seekPosition to 0 drops the "more" row from getItemCount, and
                    // setConverting(false) then refreshes the whole list.
                    convertProgress = 0
                    setSeekPosition(0)
                    setConverting(false)
                }
            }
        }
    }

    /**
     * Every script row reads fontSize, so the whole list is rebound.
     */
    fun setFontSize(fontSize: Float) {
        this.fontSize = fontSize
        notifyDataSetChanged()
    }

    fun setNoteTitle(title: String) {
        noteTitle = title
        notifyDataSetChanged()
    }

    /**
     * Payload bind of row 0; only an UploadingViewHolder there reacts, through updateProgress.
     */
    fun setUploadProgress(progress: Int) {
        uploadProgress = progress
        notifyItemChanged(0, progress)
    }

    fun setNoteBlocks(blocks: List<NoteBlock>) {
        // Compared before the field is replaced, because the old size is needed.
        val countChanged = blocks.size != noteBlocks.size
        this.noteBlocks = blocks
        // Refreshing is skipped while converting so the ticking "more" row is not rebuilt, unless
        // the row count changed. The refresh from setConverting(false) shows the new blocks.
        if (!converting || countChanged) notifyDataSetChanged()
    }

    /**
     * Pairs each block with its adapter position (index + 1) and keeps those whose bookmarkId has
     * a value per StringUtils.hasValue. It returns (position, block) pairs: for blocks [a, b, c]
     * with only b bookmarked, the result is [(2, b)].
     */
    fun getBookmarkedBlocks() = noteBlocks.mapIndexed { idx, block ->
        block to (idx + 1)
    }.filter { (block, _) -> StringUtils.hasValue(block.noteBookmarkDoc.bookmarkId) }
        .map { (block, idx) -> idx to block }

    /**
     * Examples: DONE with 5 blocks gives 6 rows, or 7 with seekPosition 3000. DONE with no blocks
     * gives 2 (summary plus empty text) whatever seekPosition is. Every other status gives 1.
     */
    override fun getItemCount(): Int =
        when (noteStatus) {
            "DONE" -> when {
                seekPosition > 0 -> noteBlocks.size + 1 /* AI summary */ + 1 /* more */
                noteBlocks.isEmpty() -> noteBlocks.size + 1 /* AI summary */ + 1 /* empty text */
                else -> noteBlocks.size + 1 /* AI summary */
            }
            else -> 1
        }

    override fun getItemViewType(position: Int): Int {
        AppLogger.debug(
            TAG,
            "getItemViewType(), errorCode=$errorCode, noteStatus=$noteStatus, errorState=$errorState"
        )
        // In the DONE state a nonzero errorCode falls to the else branch, so every row, including
        // the summary and blocks, gets typeRequestError.
        if (errorCode != 0) {
            return when (noteStatus) {
                "INIT" -> when (recordingType) {
                    "FILE" -> typeUploadError
                    else -> typeRecordingError
                }
                "RECORDING" -> typeRecordingError
                "WAITING_UPLOAD" -> typeUploadError
                "UPLOADING" -> typeUploadError
                else -> typeRequestError
            }
        }
        // Without an error code, the row type follows noteStatus and then errorState. Unlisted
        // statuses and unmatched cases give -1, a blank row.
        return when (noteStatus) {
            "INIT" -> when (errorState) {
                NoteUploadViewModel.UploadError.UploadFailed -> typeUploadError
                NoteUploadViewModel.UploadError.RecordingFailed -> typeRecordingError
                NoteUploadViewModel.UploadError.LowDataModeUploadFailed -> typeLowDataError
                else -> -1
            }
            "WAITING_UPLOAD" -> when (errorState) {
                NoteUploadViewModel.UploadError.UploadFailed -> typeUploadError
                NoteUploadViewModel.UploadError.RecordingFailed -> typeRecordingError
                NoteUploadViewModel.UploadError.LowDataModeUploadFailed -> typeLowDataError
                else -> when {
                    errorDetail == "4011" -> typeUpload
                    ClientTypeChecker.isSupportedClientType(errorDetail) && recordingType == "CLOUD_RECORDING" -> typeUpload
                    else -> -1
                }
            }
            "UPLOADING" -> when (errorState) {
                NoteUploadViewModel.UploadError.UploadFailed -> typeUploadError
                NoteUploadViewModel.UploadError.RequestScriptFailed -> typeRequestError
                else -> typeUpload
            }
            "RECORDING" -> when (errorState) {
                NoteUploadViewModel.UploadError.UploadFailed -> typeUploadError
                NoteUploadViewModel.UploadError.RecordingFailed -> typeRecordingError
                NoteUploadViewModel.UploadError.LowDataModeUploadFailed -> typeLowDataError
                else -> -1
            }
            "WAITING_RECOGNITION" -> when {
                // waiting for recognition
                recognitionState == "DELAYED" -> typeDelayed
                else -> typeWaiting
            }
            "UPLOADED" -> when (errorState) {
                NoteUploadViewModel.UploadError.RequestScriptFailed -> typeRequestError
                else -> typeWaiting
            }
            "RECOGNIZING" -> when {
                // recognition started
                recognitionState == "DELAYED" -> typeDelayed
                else -> typeRecognizing
            }
            "DONE" -> when {
                position == 0 -> typeGuide
                noteBlocks.isEmpty() -> typeEmpty
                // Matches the extra row getItemCount adds when seekPosition > 0.
                seekPosition > 0 && position == itemCount - 1 -> typeMore
                else -> typeScript
            }
            else -> -1
        }
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        notifyItemChanged(0, progress)
    }

    /**
     * Notifies without a payload, so row 0 gets a full bind and a NetworkErrorViewHolder picks up
     * the new message.
     */
    fun setStatusMessage(message: String) {
        statusMessage = message
        notifyItemChanged(0)
    }

    fun setErrorState(errorState: NoteUploadViewModel.UploadError) {
        this.errorState = errorState
        notifyDataSetChanged()
    }

    fun setHighlightRange(highlightRange: Pair<Int, Int>?) {
        this.highlightRange = highlightRange
        notifyDataSetChanged()
    }

    /**
     * Full bind. Holders not listed here (data-save, recording and converting errors, empty
     * script, blank) receive no data. Script rows subtract 1 from position to skip the summary
     * row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RecognizingViewHolder -> holder.bind(noteTitle, progress)
            is ConvertingStyledViewHolder -> holder.setTitle(noteTitle)
            is ConvertingViewHolder -> holder.setTitle(noteTitle)
            is UploadingViewHolder -> holder.bind(
                noteTitle,
                uploadStatus,
                recordingType,
                errorDetail,
                uploadProgress
            )
            is AiSummaryViewHolder -> holder.updateSummary(
                AiSummaryViewHolder.getModeAvailable(),
                selectedPosition,
                playbackState,
                false
            )
            is PartlyConvertedViewHolder -> holder.updateProgress(
                converting,
                convertProgress,
                seekPosition
            )
            is ScriptViewHolder -> holder.bind(
                position,
                noteBlocks[position - 1],
                highlightsByBlock[noteBlocks[position - 1].blockId],
                master,
                attendees,
                fontSize,
                searchQuery,
                highlightRange,
                selectedIndex,
                selectedNoteId
            )
            is NetworkErrorViewHolder -> holder.bind(statusMessage, errorCode)
        }
    }

    /**
     * The four error types share layout_note_error with different holders, and typeWaiting and
     * typeRecognizing share layout_note_recognizing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeUpload -> UploadingViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_upload, parent, false), userActionListener
            )
            typeWaiting -> ConvertingStyledViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_recognizing, parent, false)
            )
            typeDelayed -> ConvertingViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_recognizing_delayed, parent, false)
            )
            typeRecognizing -> RecognizingViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_recognizing, parent, false)
            )
            typeGuide -> AiSummaryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_guide, parent, false), isElsaRex, userActionListener
            )
            typeMore -> PartlyConvertedViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_more, parent, false), userActionListener
            )
            typeLowDataError -> DataSaveErrorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_error, parent, false), userActionListener
            )
            typeUploadError -> NetworkErrorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_error, parent, false), userActionListener
            )
            typeRecordingError -> RecordingErrorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_error, parent, false)
            )
            typeRequestError -> ConvertingErrorViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_error, parent, false), userActionListener
            )
            typeEmpty -> EmptyScriptViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_empty, parent, false), isElsaRex
            )
            typeScript -> ScriptViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_script, parent, false), userActionListener
            )
            else -> ClovaViewHolder(View(parent.context))
        }
    }

    /**
     * Unlike setNoteBlocks, no row-count check is made; while converting, the refresh from
     * setConverting(false) shows the new highlights.
     */
    fun setHighlights(highlights: Map<String, List<Highlight>>) {
        highlightsByBlock = highlights
        if (!converting) notifyDataSetChanged()
    }

    /**
     * Switching off does not cancel a pending tick: that tick sees the flag, resets
     * convertProgress and stops reposting.
     */
    fun setConverting(converting: Boolean) {
        this.converting = converting
        if (converting) {
            convertingHandler.sendMessage(Message())
        } else {
            notifyDataSetChanged()
        }
    }

    fun setSelectedNoteId(noteId: String) {
        selectedNoteId = noteId
        notifyDataSetChanged()
    }

    fun setSelectedIndex(selectedIndex: Int?) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    fun setSearchQuery(query: String) {
        searchQuery = query
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setPlaybackState(playbackState: NoteViewModel.SummaryState) {
        this.playbackState = playbackState
        // Payload bind of row 0, routed to AiSummaryViewHolder.applyStatus.
        notifyItemChanged(0, playbackState)
    }

    /**
     * The payload's contents are ignored; any non-empty payload rebinds only the progress or
     * status parts from the current field values. Holders not named here get no update.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (holder is RecognizingViewHolder) {
            holder.bind(noteTitle, progress)
        } else if (holder is UploadingViewHolder) {
            holder.updateProgress(uploadStatus, recordingType, errorDetail, uploadProgress)
        } else if (holder is PartlyConvertedViewHolder) {
            holder.updateProgress(converting, convertProgress, seekPosition)
        } else if (holder is AiSummaryViewHolder) {
            holder.applyStatus(selectedPosition, playbackState, AiSummaryViewHolder.getModeAvailable(), false)
        }
    }

    fun setUploadSource(recordingType: String) {
        this.recordingType = recordingType
    }

    /**
     * Returns the list the adapter binds from, so a caller's edits appear at the next bind.
     */
    fun getAttendees(): MutableList<Attendee> {
        return attendees
    }

    fun getMaster(): Master? {
        return master
    }

    fun hasNoteBlocks(): Boolean {
        return noteBlocks.size > 0
    }

    fun isConverting(): Boolean {
        return converting
    }

    /**
     * Keeps the caller's list instance as the bound data.
     */
    fun setAttendees(attendees: MutableList<Attendee>) {
        this.attendees = attendees
    }

    fun setErrorDetail(errorDetail: String) {
        this.errorDetail = errorDetail
    }

    fun setUploadStatus(uploadStatus: String) {
        this.uploadStatus = uploadStatus
    }

    /**
     * Like the setters below it, this only stores the value; the rows change at the next refresh
     * from a notifying setter.
     */
    fun setErrorCode(errorCode: Int) {
        this.errorCode = errorCode
    }

    fun setSeekPosition(seekPosition: Long) {
        this.seekPosition = seekPosition
    }

    fun setMaster(master: Master?) {
        this.master = master
    }

    /**
     * Statuses handled by getItemViewType: INIT, RECORDING, WAITING_UPLOAD, UPLOADING,
     * WAITING_RECOGNITION, UPLOADED, RECOGNIZING and DONE. Any other status gives one blank row.
     */
    fun setNoteStatus(status: String) {
        noteStatus = status
    }

    fun setRecognitionState(state: String) {
        recognitionState = state
    }

    companion object {
        private const val TAG = "NoteScriptAdapter_"
    }
}
