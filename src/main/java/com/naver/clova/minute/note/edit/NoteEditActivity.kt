/*
 * Hosts a full-screen editor for one note in one of two modes: transcript blocks with bookmarks
 * and per-block audio playback, or memos together with summaries. The note ID, audio folder path,
 * mode and optional positions arrive as intent extras, and onCreate loads the note through
 * NoteViewModel, whose LiveData observers fill the adapter for that mode. Adapter callbacks record
 * each change in position-keyed maps, or in a single last-memo string, and drop the entry when the
 * text returns to its loaded value; those maps drive the save button. Saving sends requests in a
 * chain, where each success event from the view model triggers the next request until the final
 * one sets RESULT_OK and finishes. Save and cancel taps made while the keyboard is open are stored
 * as pending flags and completed when the keyboard callback fires.
 */
package com.naver.clova.minute.note.edit

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.note.edit.ScriptEditAdapter
import app.note.edit.MemoSummaryAdapter
import app.note.edit.MemoSummaryAdapter.MemoSummaryListener
import app.note.edit.ScriptEditAdapter.ScriptEditListener

import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.network.model.summary.Summary
import com.naver.clova.minute.note.edit.NoteEditActivity.Companion.EditMode
import com.naver.clova.minute.note.edit.model.EditBookmark
import com.naver.clova.minute.note.edit.model.EditMemo
import com.naver.clova.minute.note.edit.model.EditScript
import com.naver.clova.minute.note.edit.model.EditSummary
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.KeyboardVisibilityDetector
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.TextChangeEvent
import com.naver.clova.minute.utils.normalizeText
import com.naver.clova.minute.utils.setOnThrottleClickListener
import com.naver.clova.minute.utils.setVisible

import app.config.BaseApplication
import app.config.PermissionActivity
import app.prefs.AppPrefs
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.binding.NoteEditActivityBinding
import app.binding.FullScreenLoadingBinding
import note.NoteViewModel
import app.analytics.NoteMemoEditEvents
import app.analytics.NoteTranscriptEditEvents
import app.analytics.AnalyticsLogger
import com.naver.clova.minute.utils.StringUtils
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import app.ui.widget.SpacingItemDecoration

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Comparator
import java.util.Date

/**
 * Acts as the listener for both adapters, but only the adapter chosen by editMode is attached to
 * the RecyclerView, although both are created.
 */
class NoteEditActivity : PermissionActivity(), ScriptEditListener, MemoSummaryListener {

    companion object {
        /**
         * Builds the launch intent. position and currentVisiblePosition are added only when
         * non-null, which lets onCreate tell an absent value from a real one. editMode is stored
         * as a Serializable enum and cast back in onCreate without a null check, so it is a
         * required parameter.
         */
        fun createIntent(
            activity: Activity,
            noteId: String,
            audioFilePath: String,
            position: Int? = null,
            editMode: EditMode,
            currentVisiblePosition: Int? = null
        ): Intent {
            return Intent(activity, NoteEditActivity::class.java).apply {
                putExtra("NOTE_ID", noteId)
                putExtra("NOTE_AUDIO_FILE_PATH", audioFilePath)
                position?.let { putExtra("NOTE_EDIT_POSITION", it) }
                putExtra("NOTE_EDIT_MODE", editMode)
                currentVisiblePosition?.let { putExtra("NOTE_CURRENT_VISIBLE_POSITION", it) }
            }
        }

        /**
         * Chooses the adapter, title, visible buttons and save path for the whole lifetime of the
         * activity.
         */
        enum class EditMode { EDIT_SCRIPT, EDIT_MEMO }
    }

    /**
     * Prefix for this class's log lines: the simple class name followed by an underscore.
     */
    private val tag: String = "${NoteEditActivity::class.java.simpleName}_"
    private var loadingBinding: FullScreenLoadingBinding? = null

    private var viewModel: NoteViewModel? = null

    private var noteId: String = ""
    private var updatedDate: Date? = null
    /**
     * Recognition languages for which summaries are fetched and shown. The list is read once from
     * the app config when the activity is constructed, and is empty when no config is present.
     */
    private val noteSummaryLanguages: List<String> =
        AppPrefs.config?.noteSummaryLanguage ?: ArrayList()

    private lateinit var noteEditAdapter: ScriptEditAdapter
    private lateinit var memoEditAdapter: MemoSummaryAdapter
    private lateinit var recyclerViewLayoutManager: LinearLayoutManager
    private var layoutBinding: NoteEditActivityBinding? = null
    private var dialog: AlertDialog? = null
    private var keyboardDetector: KeyboardVisibilityDetector? = null

    private var editMode: EditMode = EditMode.EDIT_SCRIPT
    /**
     * Pending transcript text edits keyed by adapter position. applyScriptEdit keeps an entry only
     * while the block text differs from its loaded displayScript.
     */
    private var editScriptMap: MutableMap<Int, EditScript> = mutableMapOf()
    /**
     * Pending bookmark changes keyed by adapter position. enable is "Y" for a newly added bookmark
     * and "N" for removing a bookmark the block already had.
     */
    private var editBookmarkMap: MutableMap<Int, EditBookmark> = mutableMapOf()
    /**
     * Pending edits of memos that have a memoId, keyed by adapter position. An entry with empty
     * text later becomes a delete request instead of an update.
     */
    private var editMemoMap: MutableMap<Int, EditMemo> = mutableMapOf()
    /**
     * Pending summary edits keyed by adapter position. Before saving, empty lines are stripped and
     * entries that end up equal to the adapter's lines are discarded.
     */
    private var editSummaryMap: MutableMap<Int, EditSummary> = mutableMapOf()
    /**
     * Edited text of a memo with no memoId, which is kept outside editMemoMap. null means there is
     * no pending change to it.
     */
    private var editedLastMemo: String? = null
    /**
     * Position to open and focus on from the intent; -1 when none was passed.
     */
    private var initialEditPosition: Int = -1
    /**
     * Scroll target from the intent; null when the extra was absent, in which case no scroll is
     * scheduled.
     */
    private var currentVisiblePosition: Int? = null
    /**
     * Position of the block or memo being edited, or -1 when none. Text callbacks from any other
     * position are ignored, and the play and bookmark buttons do nothing while it is -1.
     */
    private var currentEditPosition = -1

    /**
     * Set to the block position each time playback seeks to a block; apart from that it is only
     * logged.
     */
    private var playSyncPosition = -1
    private var audioFiles: ArrayList<File> = ArrayList()
    /**
     * Duration in milliseconds of each audio part, keyed by the part's index in the sorted
     * audioFiles list; seekToPlayPosition walks it in key order.
     */
    private var audioDurations: MutableMap<Int, Int> = mutableMapOf()
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Tells the prepared and seek-complete listeners to start playback. Both stop paths clear it.
     */
    private var isSeeking = false
    /**
     * Offset in milliseconds inside the current audio part where playback starts once the player
     * is prepared.
     */
    private var seekOffset = 0
    private var currentAudioIndex = 0
    /**
     * Becomes true once at least one audio part was found and measured; the play button retries
     * the setup while it is false.
     */
    private var isAudioReady = false

    /**
     * False while the list is dragged or settling, so text callbacks that arrive during scrolling
     * are not recorded as edits. The scroll listener sets it back to true when the list goes idle.
     */
    private var acceptEditCallbacks = true

    /**
     * Main-thread handler used to schedule and cancel playingStopTask.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Stops playback once the selected block has been played to its end.
    private val playingStopTask = Runnable { stopPlaybackTask() }

    private val memoEventLogger = NoteMemoEditEvents()
    private val scriptEventLogger = NoteTranscriptEditEvents()

    /**
     * Set by the save button. When the keyboard is open, the save runs from the keyboard callback
     * once its state changes, and the flag is cleared there.
     */
    private var pendingSave = false
    /**
     * Set by the cancel button. The keyboard callback runs onBackPressed on the next keyboard
     * state change and clears the flag.
     */
    private var pendingBack = false
    /**
     * Tracks the keyboard state reported by KeyboardVisibilityDetector; the buttons read it to
     * decide whether to act now or wait for the keyboard callback.
     */
    private var isKeyboardShowing = false

    /**
     * None means the next play has to reload the audio part and seek to the block; Pause means the
     * player can resume from where it stopped.
     */
    enum class PlayState { None, Play, Pause }

    private var playState: PlayState = PlayState.None

    /**
     * bindClickListeners must run before initViewModel because it creates the adapters that the
     * observers write to. The loading overlay stays visible until the first note event or error
     * arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = NoteEditActivityBinding.inflate(layoutInflater)
        loadingBinding = FullScreenLoadingBinding.bind(binding.root)
        layoutBinding = binding
        setContentView(binding.root)
        // The cast throws if the mode extra is missing, since createIntent always supplies it.
        editMode = intent.getSerializableExtra("NOTE_EDIT_MODE") as EditMode

        initialEditPosition = intent.getIntExtra("NOTE_EDIT_POSITION", -1)
        // getIntExtra needs a default, so takeIf turns the value into null when the extra was not
        // passed at all; an explicitly passed -1 stays -1.
        currentVisiblePosition = intent.getIntExtra("NOTE_CURRENT_VISIBLE_POSITION", -1)
            .takeIf { intent.hasExtra("NOTE_CURRENT_VISIBLE_POSITION") }
        AppLogger.debug(tag, "currentVisiblePosition=$currentVisiblePosition")

        bindClickListeners()
        initViewModel()

        loadingBinding?.loadingLayout?.setVisible(true)
        viewModel?.let {
            // The !! throws if the intent carries no note ID.
            val extraNoteId = intent.getStringExtra("NOTE_ID")!!
            it.setNoteIdAndLoad(extraNoteId)
        }
        // Looks up and measures the audio parts at startup; its result is ignored here because the
        // play button retries when nothing was found.
        prepareAudioPlaying()
    }

    private fun bindClickListeners() {
        layoutBinding?.btnEditCancel?.setOnThrottleClickListener {
            AppLogger.debug(tag, "btn_edit_cancel.onThrottleClick, isShowingKeyboard = $isKeyboardShowing")
            if (editMode == EditMode.EDIT_SCRIPT) {
                AnalyticsLogger.logTranscriptTitleBarCancel()
                scriptEventLogger.titleBarCancelEvent.send()
            } else {
                AnalyticsLogger.logMemoTitleBarCancel()
                memoEventLogger.titleBarCancelEvent.send()
            }
            // The flag is set before the keyboard is hidden so the keyboard callback can run
            // onBackPressed once the keyboard has closed.
            pendingBack = true

            // While the keyboard is open, hiding it leads to the keyboard callback, which finishes
            // the back action; otherwise back runs right away.
            if (isKeyboardShowing) {
                val inputManager =
                    applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(layoutBinding?.noteEditLayout?.windowToken, 0)
            } else {
                onBackPressed()
            }
        }
        layoutBinding?.btnEditSave?.setOnThrottleClickListener {
            AppLogger.debug(tag, "btn_edit_save.onThrottleClick, isShowingKeyboard = $isKeyboardShowing")
            if (editMode == EditMode.EDIT_SCRIPT) {
                AnalyticsLogger.logTranscriptTitleBarSave()
                scriptEventLogger.titleBarSaveEvent.send()
            } else if (editMode == EditMode.EDIT_MEMO) {
                AnalyticsLogger.logMemoTitleBarSave()
                memoEventLogger.titleBarSaveEvent.send()
            }
            // When there are no edits and the keyboard is closed, nothing is sent now and the flag
            // remains set until the next keyboard state change.
            pendingSave = true

            if (isKeyboardShowing) {
                val inputManager =
                    applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(layoutBinding?.noteEditLayout?.windowToken, 0)
            } else if (hasEdits()) {
                AppLogger.info(
                    tag,
                    "isShowingKeyboard: $isKeyboardShowing, updateEditNoteData()"
                )
                saveEdits()
            }
        }

        layoutBinding?.txtEditTitle?.let {
            it.text = if (editMode == EditMode.EDIT_SCRIPT) {
                getString(R.string.notemain_edit_transcript_titlebar_title)
            } else {
                getString(R.string.notemain_edit_memo_titlebar_title)
            }
        }

        // Both adapters are created whatever the mode, because stopPlayback and the highlight
        // observers call noteEditAdapter even in memo mode.
        noteEditAdapter = ScriptEditAdapter().apply { listener = this@NoteEditActivity }
        memoEditAdapter = MemoSummaryAdapter().apply { listener = this@NoteEditActivity }

        layoutBinding?.noteEditRecyclerView?.let { recyclerView ->
            recyclerView.adapter =
                if (editMode == EditMode.EDIT_SCRIPT) noteEditAdapter else memoEditAdapter
            recyclerViewLayoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.layoutManager = recyclerViewLayoutManager
            val dimensionPixelSize = recyclerView.context.resources
                .getDimensionPixelSize(R.dimen.dialog_bookmark_bottom_decoration)
            recyclerView.addItemDecoration(SpacingItemDecoration(0, dimensionPixelSize, 0, 1))
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        // An idle list means scrolling has finished, so text callbacks count as
                        // edits again.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            AppLogger.debug(tag, "SCROLL_STATE_IDLE")
                            acceptEditCallbacks = true
                        }
                        // Starting a drag stops playback. It also clears the adapter selection
                        // when the edited item has scrolled out of the visible range, while
                        // currentEditPosition itself is kept.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            AppLogger.debug(tag, "SCROLL_STATE_DRAGGING")
                            acceptEditCallbacks = false
                            stopPlayback()
                            val firstPosition = recyclerViewLayoutManager.findFirstVisibleItemPosition()
                            val lastPosition = recyclerViewLayoutManager.findLastVisibleItemPosition()
                            // If the edited item is still on screen, the selection is left as it
                            // is.
                            if (currentEditPosition in firstPosition..lastPosition) {
                                return
                            }
                            val editPosition = currentEditPosition
                            if (editPosition >= recyclerViewLayoutManager.findFirstVisibleItemPosition()
                                && editPosition <= recyclerViewLayoutManager.findLastVisibleItemPosition()
                            ) {
                                return
                            }
                            // The edited item scrolled out of view, so drop the selection
                            if (editMode == EditMode.EDIT_SCRIPT) {
                                noteEditAdapter.setSelectedPosition(-1)
                            } else {
                                memoEditAdapter.selectedPosition = -1
                            }
                        }
                        // A fling that is still settling also blocks edit callbacks until the list
                        // goes idle.
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            AppLogger.debug(tag, "SCROLL_STATE_SETTLING")
                            acceptEditCallbacks = false
                        }
                    }
                }
            })
        }

        layoutBinding?.btnHideKeyboard?.let { button ->
            button.isFocusable = true
            button.setOnClickListener {
                AppLogger.debug(tag, "btn_hide_keyboard.setOnClickListener, isShowingKeyboard = $isKeyboardShowing")
                val inputManager =
                    applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(button.rootView.windowToken, 0)
                if (editMode == EditMode.EDIT_SCRIPT) {
                    AnalyticsLogger.logTranscriptKeypad()
                    scriptEventLogger.keypadEvent.send()
                } else {
                    AnalyticsLogger.logMemoKeypad()
                    memoEventLogger.keypadEvent.send()
                }
            }
        }

        layoutBinding?.btnBlockPlay?.let { button ->
            button.setVisible(editMode == EditMode.EDIT_SCRIPT)
            button.setOnClickListener {
                // If no audio was found earlier, the lookup is retried on each tap. On failure a
                // toast is shown, using the data-saver message when NetworkUtils reports that data
                // saving blocks the download.
                if (!isAudioReady && !prepareAudioPlaying()) {
                    showToastRes(
                        if (NetworkUtils.isBlockedByDataSaving(this)) {
                            R.string.notemain_play_toastpopup_datasavemodeerror
                        } else {
                            R.string.notemain_play_toastpopup_audiodownload
                        },
                        3000
                    )
                    return@setOnClickListener
                }
                AppLogger.debug(
                    tag,
                    "btn_block_play.setOnClickListener, currentEditPosition = $currentEditPosition,\t" +
                            "isSelected = ${button.isSelected},\tplayState = $playState"
                )
                if (currentEditPosition > -1) {
                    // A selected button means playback is running: the tap pauses the player and
                    // cancels the pending stop task so the block can be resumed later.
                    if (button.isSelected) {
                        button.isSelected = false
                        handler.removeCallbacks(playingStopTask)
                        mediaPlayer?.pause()
                        playState = PlayState.Pause
                        AnalyticsLogger.logTranscriptAudioStop()
                        scriptEventLogger.audioStopEvent.send()
                    } else {
                        button.isSelected = true
                        val block = noteEditAdapter.blocks[currentEditPosition]
                        // From None the part is reloaded and sought to the block start. From Pause
                        // the player resumes and the stop timer is set to the rest of the block:
                        // for a block from 10000 to 16000 ms with the player at 12000, the delay
                        // is 6000 - 2000 = 4000 ms.
                        if (playState == PlayState.None) {
                            seekToPlayPosition(currentEditPosition, block)
                        } else {
                            mediaPlayer?.let { player ->
                                player.start()
                                handler.postDelayed(
                                    playingStopTask,
                                    block.end - block.start - (player.currentPosition - block.start)
                                )
                            }
                        }
                        playState = PlayState.Play
                        AnalyticsLogger.logTranscriptAudioPlay()
                        scriptEventLogger.audioPlayEvent.send()
                    }
                }
            }
        }

        layoutBinding?.btnBookmark?.let { button ->
            button.setVisible(editMode == EditMode.EDIT_SCRIPT)
            button.setOnClickListener {
                if (currentEditPosition > -1) {
                    val block = noteEditAdapter.blocks[currentEditPosition]
                    // A block with a pending add ("Y") gets the count-limit toast and no change.
                    if (editBookmarkMap.containsKey(currentEditPosition)
                        && editBookmarkMap[currentEditPosition]!!.enable == "Y"
                    ) {
                        showToastRes(R.string.notemain_edit_transcript_bookmark_countlimit, 3000)
                    } else {
                        // A block that already has a stored bookmark and no pending change also
                        // gets the count-limit toast, and the method returns before logging
                        // analytics.
                        if (StringUtils.isNotEmpty(block.noteBookmarkDoc.bookmarkId)
                            && !editBookmarkMap.containsKey(currentEditPosition)
                        ) {
                            showToastRes(R.string.notemain_edit_transcript_bookmark_countlimit, 3000)
                            return@setOnClickListener
                        }
                        // A stored bookmark with a pending entry, which is a removal, has that
                        // entry dropped so the bookmark is restored; every other case records a
                        // pending add.
                        if (StringUtils.isNotEmpty(block.noteBookmarkDoc.bookmarkId)
                            && editBookmarkMap.containsKey(currentEditPosition)
                        ) {
                            editBookmarkMap.remove(currentEditPosition)
                            noteEditAdapter.setBookmark(currentEditPosition, "")
                        } else {
                            noteEditAdapter.setBookmark(currentEditPosition, "Y")
                            editBookmarkMap[currentEditPosition] = EditBookmark(block.blockId, "Y")
                        }
                        // Rebinds the row with a payload so the adapter can refresh it without a
                        // full rebind.
                        noteEditAdapter.notifyItemChanged(currentEditPosition, "Y")
                        updateSaveButton()
                        showToastRes(R.string.notemain_edit_transcript_bookmark_add, 3000)
                    }
                    AnalyticsLogger.logTranscriptBookmarkAdd()
                    scriptEventLogger.bookmarkAddEvent.send()
                }
            }
        }

        // Each keyboard state change updates isKeyboardShowing and the loading overlay, which is
        // shown while the keyboard is open and hidden when it closes. Closing also clears focus
        // and stops playback. A pending back then takes precedence over a pending save; when both
        // are set, pendingSave stays set for a later change.
        keyboardDetector = KeyboardVisibilityDetector(window, object : KeyboardVisibilityDetector.ImeStateListener {
            override fun onImeStateChanged(isOpened: Boolean, keyboardHeight: Int) {
                AppLogger.debug(tag, "KeyBoardDetectUtils, onChanged() isOpened=$isOpened")
                if (isOpened) {
                    isKeyboardShowing = true
                    loadingBinding?.loadingLayout?.setVisible(true)
                } else {
                    currentFocus?.clearFocus()
                    stopPlayback()
                    isKeyboardShowing = false
                    loadingBinding?.loadingLayout?.setVisible(false)
                }
                if (pendingBack) {
                    onBackPressed()
                    pendingBack = false
                } else if (pendingSave) {
                    AppLogger.info(tag, "keyboard closed. updateEditNoteData()")
                    if (hasEdits()) {
                        saveEdits()
                    }
                    pendingSave = false
                }
            }
        })
    }

    /**
     * Builds the activity-scoped NoteViewModel through a factory with a new NoteRepository, and
     * registers every observer before publishing it to viewModel.
     */
    private fun initViewModel() {
        val application = BaseApplication.instance
        val repository = NoteRepository(applicationContext)
        val factory = NoteViewModelFactory(application, repository)
        val noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java)

        // Highlights from the stored response and from the draft both go to the script adapter; a
        // null response passes null highlights.
        noteViewModel.highlightResponseLiveData.observe(this) { response ->
            noteEditAdapter.setHighlightBlocks(response?.highlightBlocks)
        }

        noteViewModel.highlightDraftLiveData.observe(this) { response ->
            noteEditAdapter.setHighlightBlocks(response?.highlightBlocks)
        }

        // Null responses are ignored. Observers are dispatched once the activity is started, after
        // viewModel has been assigned at the end of this method, so the viewModel calls inside
        // them reach the view model.
        noteViewModel.noteResponseLiveData.observe(this) { response ->
            if (response == null) {
                return@observe
            }
            noteId = response.noteId
            updatedDate = response.updatedDate
            viewModel?.setNoteId(noteId)
            if (editMode == EditMode.EDIT_SCRIPT) {
                with(noteEditAdapter) {
                    master = response.master
                    attendee = response.attendeeList
                    // Replaces the block list wholesale, so edit maps keyed by position stay tied
                    // to this loaded order.
                    blocks = response.script.blockList.toMutableList()
                    notifyDataSetChanged()
                }
            } else {
                // The memo list is followed by lastMemo as its final item.
                memoEditAdapter.memos = (ArrayList<Memo>().apply {
                    addAll(response.memoList)
                    add(response.lastMemo)
                })

                // For supported languages whose summary status is DONE, summaries are requested
                // and the summary observer refreshes the adapter. For a supported language with
                // any other status, this branch does not refresh the adapter.
                if (noteSummaryLanguages.contains(response.recognitionLanguage)) {
                    AppLogger.debug(tag, "applyNoteStatus() : summaryStatus=${response.summaryStatus}")
                    if (response.summaryStatus == NoteViewModel.SummaryState.DONE.name) {
                        viewModel?.getNoteSummary(noteId)
                    }
                } else {
                    memoEditAdapter.notifyDataSetChanged()
                }
            }
        }

        noteViewModel.updatedDateLiveData.observe(this) { date ->
            updatedDate = date
        }

        // Every note event hides the loading overlay. The success events below also carry the save
        // chains forward.
        noteViewModel.noteEventLiveData.observe(this) { noteEditState ->
            AppLogger.debug(tag, "noteEditState=$noteEditState")
            loadingBinding?.loadingLayout?.setVisible(false)
            when (noteEditState) {
                NoteViewModel.NoteSuccessEvent.SuccessGetNote -> {
                    // Opening at a position scrolls after 500 ms and focuses after 700 ms, so the
                    // row view exists when focusEditText looks it up.
                    if (initialEditPosition > -1) {
                        currentEditPosition = initialEditPosition
                        Handler(Looper.getMainLooper()).postDelayed({ scrollToInitialPosition() }, 500L)
                        Handler(Looper.getMainLooper()).postDelayed({ focusEditText() }, 700L)
                    } else {
                        currentVisiblePosition?.let {
                            Handler(Looper.getMainLooper()).postDelayed({
                                scrollToVisiblePosition()
                            }, 500L)
                        }
                    }
                }
                // Transcript chain: after the block update succeeds, pending bookmarks are sent
                // next and the activity finishes on SuccessUpdateNoteBookMark, or it finishes here
                // when there are none.
                NoteViewModel.NoteSuccessEvent.SuccessUpdateNoteBlock -> {
                    val editBookmarks = editBookmarkMap.values.toList()
                    if (editBookmarks.isNotEmpty()) {
                        noteViewModel.updateNoteBookMarkList(noteId, editBookmarks, updatedDate)

                        val addedBookmarks = editBookmarks.filter { it.enable == "Y" }
                        if (addedBookmarks.isNotEmpty()) {
                            AnalyticsLogger.logAddBookmarkCount(addedBookmarks.size)
                        }
                        val removedBookmarks = editBookmarks.filter { it.enable == "N" }
                        if (removedBookmarks.isNotEmpty()) {
                            AnalyticsLogger.logDeleteBookmarkCount(removedBookmarks.size)
                        }
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                NoteViewModel.NoteSuccessEvent.SuccessUpdateNoteBookMark -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // Memo chain: after the memo text updates succeed, emptied memos that have an ID
                // are deleted, and then the last memo is updated. Each step waits for its success
                // event, and the first step with nothing to send ends the chain with RESULT_OK.
                NoteViewModel.NoteSuccessEvent.SuccessUpdateNoteMemo -> {
                    val editMemos = editMemoMap.values.toList()
                    val deleteMemos = mutableListOf<EditMemo>()
                    editMemos.forEach {
                        if (StringUtils.isEmpty(it.updatedText)
                            && StringUtils.isNotEmpty(it.memoId)
                        ) {
                            deleteMemos.add(it)
                        }
                    }
                    if (deleteMemos.isNotEmpty()) {
                        noteViewModel.deleteNoteMemoList(noteId, deleteMemos)
                    } else {
                        editedLastMemo?.run {
                            noteViewModel.updateNoteLastMemo(noteId, this, updatedDate)
                        } ?: run {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
                NoteViewModel.NoteSuccessEvent.SuccessDeleteNoteMemo -> {
                    editedLastMemo?.run {
                        noteViewModel.updateNoteLastMemo(noteId, this, updatedDate)
                    } ?: run {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                NoteViewModel.NoteSuccessEvent.SuccessUpdateNoteLastMemo -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                else -> {
                }
            }
        }

        // Every error hides the loading overlay. Only a trashed conflict or a failed load closes
        // the activity.
        noteViewModel.errorEventLiveData.observe(this)
        { error ->
            loadingBinding?.loadingLayout?.setVisible(false)
            when (error) {
                // A conflict with a trashed note shows a dialog, and confirming it returns
                // RESULT_CANCELED with the error in the result intent under KEY_RESULT_ERROR.
                NoteViewModel.NoteErrorEvent.ErrorTrashedConflict -> {
                    dialog?.dismiss()
                    dialog = (
                        ClovaAlertDialog.Builder(this)
                            .setTitle(R.string.otherfolder_notemain_error_statusconfilct_popup_title)
                            .setMessage(R.string.otherfolder_notemain_error_statusconfilct_popup_dsc)
                            .setPositiveButton(R.string.common_ok) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                setResult(Activity.RESULT_CANCELED,
                                    Intent().putExtra("KEY_RESULT_ERROR", error))
                                finish()
                            }.show()
                    )
                }
                NoteViewModel.NoteErrorEvent.ErrorGetNote -> {
                    showToastRes(R.string.common_etc_error_toastpopup, 3000)
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                else -> {
                    // Other errors leave the activity open with all pending edits kept, so the
                    // user can save again; toast is a field inherited from the base activity.
                    toast?.cancel()
                    showToastRes(
                        R.string.notemain_edit_networkerror_toastpopup_etc,
                        3000
                    )
                }
            }
        }

        // Summaries without any lines are dropped and the rest are ordered by start, so starts 30,
        // 10 and 20 are shown as 10, 20, 30.
        noteViewModel.noteSummaryLiveData.observe(this)
        { noteSummary ->
            AppLogger.debug(tag, "summaryData observe ${noteSummary.summaryList.size}")
            val filteredSummaryList = mutableListOf<Summary>()
            noteSummary.summaryList.forEach {
                if (!it.updatedTextList.isNullOrEmpty()) {
                    filteredSummaryList.add(it)
                }
            }
            if (filteredSummaryList.size > 1) {
                filteredSummaryList.sortWith(Comparator { o1, o2 ->
                    compareValues(o1.start, o2.start)
                })
            }
            memoEditAdapter.summaries = filteredSummaryList
            memoEditAdapter.notifyDataSetChanged()
        }

        // A successful summary update finishes the activity by itself, wherever the memo chain
        // happens to be at that moment.
        noteViewModel.summaryStatusLiveData.observe(this) { result ->
            if (result == NoteViewModel.SummaryResult.SUCCESS) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        viewModel = noteViewModel
    }

    private fun updateSaveButton() {
        // Called after every recorded or reverted edit so the save button reflects whether
        // anything is pending.
        layoutBinding?.btnEditSave?.isEnabled = hasEdits()
    }

    private fun hasEdits(): Boolean {
        // Checks the maps of both modes; the maps of the mode not in use stay empty, so this
        // reflects the current mode.
        return editScriptMap.isNotEmpty() || editBookmarkMap.isNotEmpty()
                || editMemoMap.isNotEmpty() || editedLastMemo != null
                || editSummaryMap.isNotEmpty()
    }

    /**
     * Finishes with RESULT_CANCELED at once when the current mode has nothing pending. Otherwise a
     * confirmation dialog opens: No keeps editing, and the red button discards the edits and
     * finishes.
     */
    override fun onBackPressed() {
        if (editMode == EditMode.EDIT_SCRIPT && editScriptMap.isEmpty() && editBookmarkMap.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        if (editMode == EditMode.EDIT_MEMO && editMemoMap.isEmpty() && editedLastMemo == null && editSummaryMap.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // Any dialog already showing is dismissed first so that dialogs do not stack.
        dialog?.dismiss()
        dialog = (
            ClovaAlertDialog.Builder(this)
                .setTitle(R.string.notemain_edit_transcript_titlebar_cancel_popup_title)
                .setMessage(R.string.notemain_edit_transcript_titlebar_cancel_popup_dsc)
                .setNegativeButton(R.string.common_no) { dialogInterface, _ -> dialogInterface.cancel() }
                .setPositiveButtonWithColor(R.string.common_cancel_edit, R.color.red) { dialogInterface, _ ->
                    AppLogger.debug(tag, "editBlockList = $editScriptMap")
                    AppLogger.debug(tag, "editMemoList = $editMemoMap")
                    AppLogger.debug(tag, "editLastMemo = $editedLastMemo")
                    AppLogger.debug(tag, "editSummaryList = $editSummaryMap")

                    dialogInterface.dismiss()
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }.show()
        )
    }

    /**
     * Puts the initial item at the top of the list and selects it in the adapter for the current
     * mode.
     */
    private fun scrollToInitialPosition() {
        recyclerViewLayoutManager.scrollToPositionWithOffset(initialEditPosition, 0)
        if (editMode == EditMode.EDIT_SCRIPT) {
            noteEditAdapter.setSelectedPosition(initialEditPosition)
        } else {
            memoEditAdapter.selectedPosition = initialEditPosition
        }
    }

    private fun focusEditText() {
        // Looks up the row's EditText by the id for the current mode, focuses it and puts the
        // cursor at the end. Nothing happens if the row has no view yet.
        recyclerViewLayoutManager.findViewByPosition(initialEditPosition)?.run {
            findViewById<EditText>(if (editMode == EditMode.EDIT_SCRIPT) R.id.script else R.id.memo_text)
                ?.run {
                requestFocus()
                setSelection(text.toString().length)
            }
        }
    }

    private fun scrollToVisiblePosition() {
        // A null position scrolls to the top.
        recyclerViewLayoutManager.scrollToPositionWithOffset(currentVisiblePosition ?: 0, 0)
    }

    private fun scrollToScriptPosition(position: Int) {
        recyclerViewLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    private fun scrollToMemoPosition(position: Int) {
        recyclerViewLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Text changes count only for the position being edited and only while the list is not
     * scrolling.
     */
    override fun onScriptChanged(position: Int, data: NoteBlock, t: TextChangeEvent) {
        AppLogger.debug(
            tag, "onEditedNoteData(), currentEditPosition = $currentEditPosition,\t" +
                    "position = $position"
        )
        if (currentEditPosition == position && acceptEditCallbacks) {
            applyScriptEdit(data, t)
        }
    }

    /**
     * Keys by currentEditPosition rather than the position argument. A block with a stored
     * bookmark gets a pending removal ("N"), while a block without one loses its pending add, if
     * it has one.
     */
    override fun onBookmarkToggled(position: Int, data: NoteBlock) {
        if (StringUtils.isNotEmpty(data.noteBookmarkDoc.bookmarkId)) {
            editBookmarkMap[currentEditPosition] = EditBookmark(data.blockId, "N")
            noteEditAdapter.setBookmark(currentEditPosition, "N")
            AppLogger.debug(
                tag,
                "position = $position, add to remove bookmark -> added -> remove"
            )
        } else {
            if (editBookmarkMap.containsKey(currentEditPosition)) {
                editBookmarkMap.remove(currentEditPosition)
                noteEditAdapter.setBookmark(currentEditPosition, "")
                AppLogger.debug(
                    tag,
                    "position = $position, remove to added bookmark -> edited -> remove"
                )
            }
        }
        updateSaveButton()
        showToastRes(R.string.notemain_edit_transcript_bookmark_delete, 3000)
        AnalyticsLogger.logTranscriptBookmarkDelete()
        scriptEventLogger.bookmarkDeleteEvent.send()
    }

    /**
     * Returns early when there is no changed text. Otherwise it records an edit while the text
     * differs from block.displayScript and drops the entry when the user types it back to the
     * original, so hasEdits reflects net changes only. Highlights are updated in the view model in
     * both cases.
     */
    private fun applyScriptEdit(block: NoteBlock, t: TextChangeEvent?) {
        val textData = t?.changedText ?: return
        if (block.displayScript != textData) {
            noteEditAdapter.updateScriptText(t)
            // EditScript pairs the block ID and speaker ID with the new text.
            editScriptMap[currentEditPosition] =
                EditScript(block.blockId, block.speakerId, textData)
        } else {
            noteEditAdapter.updateScriptText()
            if (editScriptMap.containsKey(currentEditPosition)) {
                editScriptMap.remove(currentEditPosition)
            }
        }
        viewModel?.updateNoteBlockHighlights(block, t)
        updateSaveButton()
    }

    /**
     * Focusing the block that is already being edited does nothing.
     */
    override fun onEditFocused(position: Int, data: NoteBlock, editText: EditText) {
        AppLogger.debug(
            tag, "onScriptScrollToTop(), currentEditPosition = $currentEditPosition,\t" +
                    "position = $position"
        )

        if (currentEditPosition == position) {
            return
        }

        // stopPlayback clears the adapter selection, so it has to run before the new position is
        // selected; the other order would leave nothing selected.
        stopPlayback()
        currentEditPosition = position

        noteEditAdapter.setSelectedPosition(currentEditPosition)

        // Brings the focused block to the top of the list, right away when the keyboard is already
        // showing and after 200 ms otherwise.
        Handler(Looper.getMainLooper()).postDelayed({
            scrollToScriptPosition(position)
        }, if (isKeyboardShowing) 0L else 200L)

        AnalyticsLogger.logTranscriptEdit()
        scriptEventLogger.transcriptEvent.send()
    }

    /**
     * Shows the word-count limit toast, using showToast's default duration of 0.
     */
    override fun onEditReset() {
        val message =
            getString(R.string.notemain_edit_transcript_wordcount_limit_toastpopup)
        showToast(message)
    }

    /**
     * Full stop used on focus change, on drag and on keyboard close. It resets playState to None
     * so the next play seeks again, and it clears the script adapter's selection, which in memo
     * mode still goes to the unattached script adapter.
     */
    private fun stopPlayback() {
        handler.removeCallbacks(playingStopTask)
        mediaPlayer?.stop()
        playState = PlayState.None
        isSeeking = false
        layoutBinding?.btnBlockPlay?.isSelected = false
        noteEditAdapter.setSelectedPosition(-1)
    }

    /**
     * Memo counterpart of the focus callback. It does not stop playback, and it logs a memo with
     * an ID as an edit and one without an ID as an add.
     */
    override fun onEditFocused(position: Int, data: Any, editText: EditText) {
        AppLogger.debug(
            tag, "onMemoScrollToTop(), currentEditPosition = $currentEditPosition,\t" +
                    "position = $position"
        )

        if (currentEditPosition == position) return

        currentEditPosition = position
        memoEditAdapter.selectedPosition = currentEditPosition

        Handler(Looper.getMainLooper()).postDelayed(
            {
                scrollToMemoPosition(position)
            },
            if (isKeyboardShowing) 0L else 200L
        )

        if (data is Memo) {
            if (StringUtils.isNotEmpty(data.memoId)) {
                AnalyticsLogger.logMemoEdit()
                memoEventLogger.memoEvent.send()
            } else {
                AnalyticsLogger.logMemoAdd()
                memoEventLogger.memoAddEvent.send()
            }
        }
    }

    override fun onMemoChanged(position: Int, data: Memo, editText: String) {
        AppLogger.debug(tag, "onNoteMemoTextChanged()")
        onEditedMemoData2(position, data, editText)
    }

    override fun onSummaryChanged(position: Int, data: Summary, editList: List<String>) {
        AppLogger.debug(tag, "onNoteSummaryTextChanged()")
        onEditedSummaryData2(position, data, editList)
    }

    /**
     * Same guards as for script text: the callback must come from the edited position and the list
     * must not be scrolling.
     */
    private fun onEditedMemoData2(position: Int, data: Memo, editText: String) {
        AppLogger.debug(
            tag, "onEditedMemoData(), currentEditPosition = $currentEditPosition,\t" +
                    "position = $position"
        )
        if (currentEditPosition != position) return
        if (!acceptEditCallbacks) return
        applyMemoEdit(data, editText)
    }

    private fun onEditedSummaryData2(position: Int, data: Summary, editList: List<String>) {
        AppLogger.debug(
            tag, "onEditedSummaryData(), currentEditPosition = $currentEditPosition,\t" +
                    "position = $position"
        )
        if (currentEditPosition != position) return
        if (!acceptEditCallbacks) return
        applySummaryEdit(data, editList)
    }

    /**
     * When the activity opens at a position, the loading overlay is shown and the keyboard is
     * forced open; the keyboard callback then sets isKeyboardShowing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        AppLogger.debug(tag, "onAttachedToWindow()")
        if (initialEditPosition != -1) {
            loadingBinding?.loadingLayout?.setVisible(true)
            val inputManager =
                applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
        }
    }

    /**
     * Maps a block start in the whole recording onto one audio part by subtracting part durations
     * until the remainder falls inside a part. With parts of 60000 and 60000 ms and a block
     * starting at 75000, part 0 is skipped, leaving 15000, and part 1 is chosen at offset 15000.
     * If the start lies past every part, currentAudioIndex keeps its previous value.
     */
    private fun seekToPlayPosition(position: Int, block: NoteBlock) {
        AppLogger.debug(
            tag, "onGoToPlaySeek(), position = $position,\t" +
                    "playSyncPosition = $playSyncPosition,\t" +
                    "noteBlock = $block"
        )
        // Find the audio part that contains the block start and the offset inside it
        var offset = block.start.toInt()
        for (index in 0 until audioDurations.size) {
            // The !! relies on audioDurations having keys from 0 up to its size, as
            // setupAudioDataSource fills them.
            val duration = audioDurations[index]!!
            if (duration > offset) {
                currentAudioIndex = index
                break
            }
            offset -= audioDurations[index]!!
        }

        val mp = mediaPlayer ?: return
        mp.reset()
        // seekOffset and isSeeking are set before prepare so that the prepared and seek-complete
        // listeners start playback at this offset.
        seekOffset = offset
        isSeeking = true
        try {
            mp.setDataSource(FileInputStream(audioFiles[currentAudioIndex].path).fd)
            mp.prepare()

            handler.removeCallbacks(playingStopTask)
            // The stop timer is the block length: a block from 10000 to 16000 ms stops 6000 ms
            // after this point.
            handler.postDelayed(playingStopTask, block.end - block.start)
            playSyncPosition = position
            noteEditAdapter.setSelectedPosition(position)
            AppLogger.debug(tag, "onGoToPlaySeek(), finish prepare for play seek")

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Run by the stop timer. Unlike stopPlayback it keeps the adapter selection, and it logs any
     * exception thrown by the player instead of letting it propagate.
     */
    private fun stopPlaybackTask() {
        try {
            mediaPlayer?.stop()
            playState = PlayState.None
            isSeeking = false
            layoutBinding?.btnBlockPlay?.isSelected = false
        } catch (e: Exception) {
            AppLogger.info(tag, "playingStopTimeTask: ${e.message}")
        }
    }

    /**
     * Lists the files in the note's audio folder, orders them with NoteUtils.sortFilesByNumber,
     * creates a new player and measures every part. Returns whether any part was found.
     */
    private fun prepareAudioPlaying(): Boolean {
        AppLogger.debug(tag, "prepareAudioPlaying()")
        audioFiles.clear()
        // The !! throws if the intent carries no audio folder path.
        val audioFilePath = intent.getStringExtra("NOTE_AUDIO_FILE_PATH")!!

        audioFiles = NoteUtils.listFilesAt(audioFilePath)
        val sortedFiles = NoteUtils.sortFilesByNumber(audioFiles.toTypedArray())
        audioFiles = ArrayList<File>(sortedFiles.toList())
        AppLogger.debug(tag, "noteAudioFileList = $audioFiles")

        createMediaPlayer()
        return setupAudioDataSource(audioFiles)
    }

    /**
     * Cancels the toast already showing so messages replace each other. The bottom offset resource
     * depends on whether the device runs Android Q or later.
     */
    private fun showToast(msg: String, duration: Int = 0) {
        toast?.cancel()
        toast = (
            ClovaToast(this)
                .setMessage(msg)
                .setDuration(duration)
                .setYOffsetRes(
                    if (AppVersionUtils.isAndroidQOrLater()) {
                        R.dimen.note_edit_toast_default_bottom_margin
                    } else {
                        R.dimen.note_edit_toast_bottom_margin
                    }
                )
                .show()
        )
    }

    override fun onStart() {
        super.onStart()
        // Keyboard tracking runs only between onStart and onStop, so keyboard changes while the
        // activity is stopped do not reach the pending flags.
        keyboardDetector?.startListening()
    }

    override fun onStop() {
        keyboardDetector?.stopListening()
        super.onStop()
    }

    /**
     * Without any network transport it shows a toast and returns with every edit kept. In script
     * mode, bookmarks are sent directly only when there are no block edits; otherwise the
     * SuccessUpdateNoteBlock handler sends them. In memo mode the summary request and the first
     * memo request can be sent together.
     */
    private fun saveEdits() {
        if (!NetworkUtils.hasAnyTransport()) {
            showToastRes(
                R.string.notemain_edit_networkerror_toastpopup_save,
                3000
            )
            return
        }
        if (editMode == EditMode.EDIT_SCRIPT) {
            // Clears the highlighted block before the request goes out.
            noteEditAdapter.setSelectedPosition(-1)
            if (editScriptMap.isEmpty() && editBookmarkMap.isEmpty()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                AnalyticsLogger.logEditTranscriptComplete()
                val editBlocks = editScriptMap.values.toList()
                val editBookmarks = editBookmarkMap.values.toList()
                AppLogger.debug(tag, "editBlocks = $editBlocks")

                if (editBlocks.isNotEmpty()) {
                    viewModel?.updateNoteBlockList(noteId, editBlocks, updatedDate)
                    AnalyticsLogger.logEditTranscriptCount(editBlocks.size)
                } else {
                    viewModel?.updateNoteBookMarkList(noteId, editBookmarks, updatedDate)

                    val addedBookmarks = editBookmarks.filter { it.enable == "Y" }
                    if (addedBookmarks.isNotEmpty()) {
                        AnalyticsLogger.logAddBookmarkCount(addedBookmarks.size)
                    }
                    val removedBookmarks = editBookmarks.filter { it.enable == "N" }
                    if (removedBookmarks.isNotEmpty()) {
                        AnalyticsLogger.logDeleteBookmarkCount(removedBookmarks.size)
                    }
                }
            }
        } else {

            // Drop empty lines and summaries that ended up unchanged
            val summaryIterator = editSummaryMap.iterator()
            while (summaryIterator.hasNext()) {
                val next = summaryIterator.next()
                val index = next.key
                val editSummary = next.value
                val editText = mutableListOf<String>()
                editSummary.updatedTextList.forEach { text ->
                    if (text.length > 0) {
                        editText.add(text)
                    }
                }
                editSummary.updatedTextList = editText
                // An entry is discarded only if the adapter's summary at that index has the same
                // ID and its lines equal the filtered edit: adapter lines [a, b] and edit [a, b,
                // ""] become [a, b], and the entry is removed.
                if (memoEditAdapter.summaries[index].summaryId == editSummary.summaryId) {
                    if (memoEditAdapter.summaries[index].updatedTextList == editSummary.updatedTextList) {
                        summaryIterator.remove()
                    }
                }
            }

            // The check runs after pruning, so summaries that were only padded with empty lines
            // count as no edit.
            if (editMemoMap.isEmpty() && editedLastMemo == null && editSummaryMap.isEmpty()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                AnalyticsLogger.logEditMemoComplete()
                var editSummaryCount = 0
                if (editSummaryMap.isNotEmpty()) {
                    val editSummarys = editSummaryMap.values.toList()
                    val filteredEditSummarys = mutableListOf<EditSummary>()
                    editSummarys.forEach {
                        if (StringUtils.isNotEmpty(it.updatedTextList.toString())
                            && StringUtils.isNotEmpty(it.summaryId)
                        ) {
                            filteredEditSummarys.add(it)
                        }
                    }
                    AppLogger.debug(tag, "editSummarys = $filteredEditSummarys")
                    if (filteredEditSummarys.isNotEmpty()) {
                        viewModel?.updateNoteSummaryList(noteId, filteredEditSummarys)
                    }
                    editSummaryCount = filteredEditSummarys.size
                }

                var editMemoCount = 0
                // Text updates take priority. Deletes are sent here only when there are no
                // updates, otherwise the SuccessUpdateNoteMemo handler sends them, and the last
                // memo is sent here only when neither exists, otherwise it closes the chain.
                if (editMemoMap.isNotEmpty() || editedLastMemo != null) {
                    val editMemos = editMemoMap.values.toList()
                    val filteredEditMemos = mutableListOf<EditMemo>()
                    editMemos.forEach {
                        if (StringUtils.isNotEmpty(it.updatedText)
                            && StringUtils.isNotEmpty(it.memoId)
                        ) {
                            filteredEditMemos.add(it)
                        }
                    }

                    // Memos emptied by the user are deleted instead of updated
                    val deleteMemos = mutableListOf<EditMemo>()
                    editMemos.forEach {
                        if (StringUtils.isEmpty(it.updatedText)
                            && StringUtils.isNotEmpty(it.memoId)
                        ) {
                            deleteMemos.add(it)
                        }
                    }

                    AppLogger.debug(tag, "editMemos = $filteredEditMemos")
                    AppLogger.debug(tag, "deleteMemos = $deleteMemos")
                    if (filteredEditMemos.isNotEmpty()) {
                        viewModel?.updateNoteMemoList(noteId, filteredEditMemos, updatedDate) // edit memo
                    } else if (deleteMemos.isNotEmpty()) {
                        viewModel?.deleteNoteMemoList(noteId, deleteMemos) // delete memo
                    } else {
                        editedLastMemo?.run {
                            viewModel?.updateNoteLastMemo(noteId, this, updatedDate) // edit last memo
                        }
                    }
                    // Counts every memo update and delete that was found, whether or not it was
                    // sent in this call; 2 updates and 1 delete give 3.
                    editMemoCount = if (deleteMemos.size + filteredEditMemos.size > 0) {
                        deleteMemos.size + filteredEditMemos.size
                    } else 0
                }
                // The second value is 1 when the memo without an ID was edited and 0 otherwise.
                AnalyticsLogger.logEditMemoCount(editSummaryCount + editMemoCount, if (editedLastMemo == null) 0 else 1)
            }
        }

    }

    private fun showToastRes(@StringRes msgResId: Int, duration: Int) =
        showToast(getString(msgResId), duration)

    /**
     * Compares the trimmed, normalized text with the memo's stored text and returns without
     * recording anything when normalizeText yields null. A memo without a memoId is tracked in
     * editedLastMemo instead of the map. For example, "  hi " becomes "hi", and if data.text is
     * "hi" the pending edit is cleared and the adapter gets null.
     */
    private fun applyMemoEdit(data: Memo, editText: String) {
        val trimText = editText.trim()
        val editTrimText = trimText.normalizeText() ?: return

        if (data.text != editTrimText) {
            memoEditAdapter.setMemoText(currentEditPosition, editTrimText)
            if (StringUtils.isEmpty(data.memoId)) {
                editedLastMemo = editTrimText
                AppLogger.debug(
                    tag,
                    "add edit lastMemo, editMemo = $data\neditLastMemo = $editTrimText"
                )
            } else {
                editMemoMap[currentEditPosition] = EditMemo(data.memoId, editTrimText)
                AppLogger.debug(
                    tag,
                    "add edit memo, editMemo = $data\neditMemo = $editTrimText"
                )
            }
        } else {
            memoEditAdapter.setMemoText(currentEditPosition, null)
            if (StringUtils.isEmpty(data.memoId)) {
                editedLastMemo = null
                AppLogger.debug(
                    tag,
                    "remove last memo, originScript = $data\neditScript = $editText"
                )
            } else {
                if (editMemoMap.containsKey(currentEditPosition)) {
                    editMemoMap.remove(currentEditPosition)
                    AppLogger.debug(
                        tag,
                        "remove edit memo, originScript = $data\neditScript = $editText"
                    )
                }
            }
        }
        updateSaveButton()
    }

    private fun applySummaryEdit(data: Summary, editList: List<String>) {
        // List equality compares the lines one by one, so typing the lines back to their loaded
        // values clears the pending summary edit.
        if (data.updatedTextList == editList) {
            memoEditAdapter.setSummaryLines(currentEditPosition, null)
            if (editSummaryMap.containsKey(currentEditPosition)) {
                editSummaryMap.remove(currentEditPosition)
                AppLogger.debug(
                    tag,
                    "remove edit summary, originScript = $data\neditSummary = $editList"
                )
            }
        } else {
            memoEditAdapter.setSummaryLines(currentEditPosition, editList)
            editSummaryMap[currentEditPosition] =
                EditSummary(data.summaryId, editList)
            AppLogger.debug(
                tag,
                "add edit summary, editSummary = $data\neditSummary = $editList"
            )
        }
        updateSaveButton()
    }

    /**
     * Records each part's duration and sums them, so parts of 60000 and 45000 ms give {0=60000,
     * 1=45000} and a total of 105000. A part whose duration cannot be read counts as 0 ms. Audio
     * is reported ready whenever at least one file exists.
     */
    private fun setupAudioDataSource(audioArray: ArrayList<File>): Boolean {
        AppLogger.debug(tag, "addAudioDataSource()")
        var totalLength = 0L
        currentAudioIndex = 0
        if (audioArray.isNotEmpty()) {
            for (index in audioArray.indices) {
                val durationFormFile = getAudioDuration(audioArray[index])
                audioDurations[index] = durationFormFile.toInt()
                totalLength += durationFormFile
            }

            AppLogger.debug(tag, "part duration list for millis = $audioDurations")
            AppLogger.debug(tag, "total duration for millis = $totalLength")

            isAudioReady = true
        } else {
            isAudioReady = false
        }
        return isAudioReady
    }

    /**
     * Reads the duration metadata in milliseconds. It returns 0 when the key is missing or when
     * the retriever throws a RuntimeException, which is logged with the file path.
     */
    private fun getAudioDuration(file: File): Long {
        var durationMillis: Long = 0
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(
                this,
                Uri.fromFile(file)
            )
            durationMillis = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLong() ?: 0
        } catch (e: RuntimeException) {
            NeloLogger.error(tag, "getDurationFormFile path=${file.absolutePath}, message=${e.message}")
        }
        return durationMillis
    }

    /**
     * Builds the player and its three listeners, which all read the shared seek state set by
     * seekToPlayPosition.
     */
    private fun createMediaPlayer() {
        mediaPlayer = MediaPlayer().apply {
            setOnPreparedListener { player ->
                AppLogger.debug(tag, "setOnPreparedListener(), isSeeking = $isSeeking")
                // Outside a seek, preparing the player does not start playback.
                if (isSeeking) {
                    player.seekTo(seekOffset)
                    player.start()
                }
            }
            setOnCompletionListener { player ->
                AppLogger.debug(tag, "setOnCompletionListener()")
                player.reset()
                // With no parts there is nothing to continue with, so the index goes back to the
                // first part.
                if (audioFiles.size == 0) {
                    currentAudioIndex = 0
                    return@setOnCompletionListener
                }
                // Continue with the next audio part, wrapping around after the last one
                if (audioFiles.size - 1 > currentAudioIndex) {
                    currentAudioIndex++
                } else {
                    currentAudioIndex = 0
                }
                try {
                    player.setDataSource(audioFiles[currentAudioIndex].path)
                    player.prepare()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            setOnSeekCompleteListener { player ->
                AppLogger.debug(
                    tag,
                    "setOnSeekCompleteListener(), seekTo position = ${player.currentPosition}"
                )
                // Starts playback after a seek only while a block seek is in progress, so a
                // stopped player stays silent.
                if (isSeeking) {
                    player.start()
                }
            }
        }
    }

    /**
     * Nothing is done once permissions are granted.
     */
    override fun onPermissionsReady() = Unit

    /**
     * Hides the keyboard whenever the activity leaves the foreground.
     */
    override fun onPause() {
        val inputManager =
            applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(layoutBinding?.noteEditLayout?.windowToken, 0)
        super.onPause()
    }

    override fun onDestroy() {
        // Stops and releases the player so its resources are freed along with the activity.
        mediaPlayer?.run {
            stop()
            release()
        }
        super.onDestroy()
    }
}
