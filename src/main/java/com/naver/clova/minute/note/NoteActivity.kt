package com.naver.clova.minute.note

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.NoteDetailEvents
import app.attendee.AttendeeListDialog
import app.binding.ActivityNoteBinding
import app.bookmark.BookmarkListDialog
import app.config.BaseApplication
import app.config.PermissionActivity
import app.database.NoteRepository
import app.folder.ActivityViewModelFactory
import app.folder.NoteViewModelFactory
import app.note.dialog.NoteMemoMenuDialog
import app.note.dialog.NoteMoreMenuDialog
import app.note.dialog.ScriptMenuDialog
import app.note.dialog.TextScalePopup
import app.note.dialog.TrashNoteMoreMenuDialog
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import app.share.ShareBottomSheetDialog
import app.share.ShareListener
import app.share.ShareNoteDialogFragment
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import com.google.android.material.tabs.TabLayoutMediator
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.network.model.summary.Summary
import com.naver.clova.minute.note.edit.NoteEditActivity
import com.naver.clova.minute.note.edit.model.EditBookmark
import com.naver.clova.minute.note.model.Highlight
import com.naver.clova.minute.note.player.MediaPlayerService
import com.naver.clova.minute.note.view.NoteMiniPlayer
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.unescapeHtml
import kotlinx.coroutines.launch
import note.NoteActivityViewModel
import note.NoteViewModel
import note.list.NoteActionListener
import note.list.NotePagerAdapter
import java.io.File
import java.util.Date

/**
 * One note: title, folder, attendees, keywords, the transcript and memo/summary tabs and the mini
 * player. Lists, home, search and the recording screens open it with [launch].
 */
class NoteActivity : PermissionActivity(), NoteActionListener, NoteMiniPlayer.MiniPlayerProgressListener,
    NoteMoreMenuDialog.NoteMenuListener, TrashNoteMoreMenuDialog.TrashMenuListener, TextScalePopup.TextScaleListener,
    ShareListener {

    companion object {
        private const val EXTRA_NOTE_DATA = "NOTE_DATA"
        private const val EXTRA_ENTER_TYPE = "NOTE_ENTER_TYPE"
        private const val EXTRA_FOLDER_ID = "FOLDER_ID"
        private const val EXTRA_IS_FROM_NEW_NOTE = "IS_FROM_NEW_NOTE"
        private const val REQUEST_MOVE_NOTE = 1001
        private const val REQUEST_EDIT_NOTE = 1002

        /**
         * enterType is 0 right after a file upload and 2 from the lists; folderId is the folder
         * the search was made in.
         */
        fun launch(
            context: Context,
            noteData: NoteData,
            enterType: Int = 2,
            folderId: String? = null,
            isFromNewNote: Boolean = false
        ) {
            val intent = Intent(context, NoteActivity::class.java)
                .putExtra(EXTRA_NOTE_DATA, noteData)
                .putExtra(EXTRA_ENTER_TYPE, enterType)
                .putExtra(EXTRA_FOLDER_ID, folderId)
                .putExtra(EXTRA_IS_FROM_NEW_NOTE, isFromNewNote)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun getBinding(activity: NoteActivity): ActivityNoteBinding? = activity.binding

        fun getMemoController(activity: NoteActivity): NoteDetailEvents = activity.memoController

        /**
         * Shows a toast with the given text for durationMs.
         */
        fun onSelectionChanged(activity: NoteActivity, @StringRes resId: Int, durationMs: Int) {
            ClovaToast(activity).setMessageRes(resId).setDuration(durationMs).show()
        }
    }

    class NoteEvent {
        enum class NoteActionType { SUMMARY_LONG_TAB }
    }

    private val tag = NoteActivity::class.java.simpleName

    var binding: ActivityNoteBinding? = null
        private set
    var popupDialog: AlertDialog? = null
    val memoController = NoteDetailEvents()

    private lateinit var noteData: NoteData
    private var isFromNewNote = false
    private var note: NoteResponse? = null
    private var audioFiles = ArrayList<File>()

    private lateinit var viewModel: NoteViewModel
    private lateinit var activityViewModel: NoteActivityViewModel
    private lateinit var pagerAdapter: NotePagerAdapter

    private val playerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val miniPlayer = binding?.miniPlayer ?: return
            intent ?: return
            when (intent.action) {
                MediaPlayerService.ACTION_ON_PLAYER_INITIALIZED ->
                    miniPlayer.setTotalDuration(intent.getLongExtra(MediaPlayerService.KEY_DURATION, 0))
                MediaPlayerService.ACTION_ON_PLAYER_PREPARED ->
                    miniPlayer.onPrepared(intent.getBooleanExtra(MediaPlayerService.KEY_IS_PLAYING, false))
                MediaPlayerService.ACTION_ON_PLAYER_PROGRESS ->
                    miniPlayer.onPlayerPositionChanged(intent.getIntExtra(MediaPlayerService.KEY_POSITION, -1))
                MediaPlayerService.ACTION_ON_PLAYER_PLAY_PAUSE -> {
                    val playing = intent.getBooleanExtra(MediaPlayerService.KEY_IS_PLAYING, false)
                    miniPlayer.setPlaying(playing)
                    miniPlayer.onUpdatePlayStatus(playing)
                }
                MediaPlayerService.ACTION_ON_PLAYER_COMPLETION -> miniPlayer.handleCompletion(
                    intent.getBooleanExtra(MediaPlayerService.KEY_LIST_EMPTY, false),
                    intent.getBooleanExtra(MediaPlayerService.KEY_IS_PLAYER_OVER, false)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoteBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        noteData = intent.getSerializableExtra(EXTRA_NOTE_DATA) as? NoteData ?: NoteData()
        isFromNewNote = intent.getBooleanExtra(EXTRA_IS_FROM_NEW_NOTE, false)

        val factory = NoteViewModelFactory(BaseApplication.instance, NoteRepository(applicationContext))
        viewModel = ViewModelProvider(this, factory)[NoteViewModel::class.java]
        activityViewModel = ViewModelProvider(this, ActivityViewModelFactory(this))[NoteActivityViewModel::class.java]

        setupViews()
        observeViewModels()
        registerPlayerReceiver()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (activityViewModel.consumeBackPress()) {
                    finish()
                }
            }
        })

        viewModel.setNoteIdAndLoad(noteData.noteId)
        viewModel.getNoteSummary(noteData.noteId)
        viewModel.getNoteHighlight(noteData.noteId)
    }

    override fun onPermissionsReady() {
    }

    override fun onResume() {
        super.onResume()
        BaseApplication.instance.currentScreen = noteData.noteId
    }

    override fun onPause() {
        super.onPause()
        BaseApplication.instance.currentScreen = null
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver)
        binding?.miniPlayer?.removeNotification()
        binding?.miniPlayer?.releaseMiniPlayer()
        super.onDestroy()
    }

    private fun setupViews() {
        val binding = binding ?: return
        binding.titleNote.text = noteData.noteName ?: ""
        binding.titleFolder.text = noteData.folderName ?: ""

        pagerAdapter = NotePagerAdapter(this, null, false)
        pagerAdapter.setTextSize(resources.getIntArray(R.array.note_text_scale_size)[NoteDevicePreference.getNoteTextScaleSize()].toFloat())
        binding.pager.adapter = pagerAdapter
        TabLayoutMediator(binding.tab, binding.pager) { tab, position ->
            tab.text = getString(if (position == 0) R.string.notemain_tab_transcript else R.string.notemain_tab_memo)
        }.attach()

        binding.btnBack.setOnClickListener {
            memoController.titleBarBackEvent.track()
            onBackPressedDispatcher.onBackPressed()
        }
        binding.btnMore.setOnClickListener {
            memoController.titleBarMoreEvent.track()
            showMoreMenu()
        }
        binding.btnEdit.setOnClickListener {
            memoController.titleBarEditEvent.track()
            openEditor(if (binding.pager.currentItem == 0) NoteEditActivity.Companion.EditMode.EDIT_SCRIPT else NoteEditActivity.Companion.EditMode.EDIT_MEMO, null)
        }
        binding.btnShare.setOnClickListener {
            memoController.titleBarShareEvent.track()
            val sharedId = note?.sharedId ?: ""
            if (sharedId.isEmpty()) {
                showShareSheet(null)
            } else {
                // A note shared before: the link state is loaded first (expired links can be made again).
                ShareNoteDialogFragment().apply {
                    setSharedId(sharedId)
                    setListener(this@NoteActivity)
                }.show(supportFragmentManager, "ShareNoteDialogFragment")
            }
        }
        binding.btnTalreRen.setOnClickListener {
            memoController.titleBarTalreRenEvent.track()
            talreren.TalreRenDialog().apply {
                attendees = note?.attendeeList ?: emptyList()
                noteBlocks = note?.script?.blockList ?: emptyList()
            }.show(supportFragmentManager, talreren.TalreRenDialog.getTag())
        }
        val expanded = kotlin.jvm.internal.Ref.BooleanRef()
        binding.btnDisplayFolder.setOnClickListener { ToggleExpandClick(expanded, this).onClick(it) }
        binding.layoutSwipeRefresh.setOnRefreshListener {
            viewModel.setNoteIdAndLoad(noteData.noteId)
            binding.layoutSwipeRefresh.isRefreshing = false
        }
    }

    private fun observeViewModels() {
        viewModel.noteResponseLiveData.observe(this) { response ->
            response ?: return@observe
            if (response.noteId != noteData.noteId) return@observe
            bindNote(response)
        }
        viewModel.noteSummaryLiveData.observe(this) { summary ->
            summary ?: return@observe
            pagerAdapter.setSummaries(summary.summaryList)
        }
        viewModel.highlightResponseLiveData.observe(this) { highlights ->
            pagerAdapter.setHighlights(highlights)
            highlights?.let { binding?.miniPlayer?.setHighlights(it.getPlayerHighlightMarkings(note?.script)) }
        }
        viewModel.noteEventLiveData.observe(this) { event ->
            when (event) {
                NoteViewModel.NoteSuccessEvent.SuccessTrashNote,
                NoteViewModel.NoteSuccessEvent.SuccessDeleteNote -> finish()
                NoteViewModel.NoteSuccessEvent.SuccessRestoreNote,
                NoteViewModel.NoteSuccessEvent.SuccessUpdateNoteBookMark -> viewModel.setNoteIdAndLoad(noteData.noteId)
                else -> Unit
            }
        }
        viewModel.errorEventLiveData.observe(this) { event ->
            if (event == NoteViewModel.NoteErrorEvent.ErrorGetNoteInvalidNoteId) {
                showToast(R.string.common_push_error_cannotaccesstonote)
                finish()
            }
        }
        activityViewModel.keywordsLiveData.observe(this) { keywords ->
            binding?.tvEmptyKeyword?.visibility = if (keywords.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun bindNote(response: NoteResponse) {
        note = response
        noteData.noteName = response.noteName
        noteData.folderId = response.folderId
        noteData.folderName = response.folderName
        noteData.updatedDate = response.updatedDate
        noteData.noteStatus = response.noteStatus
        noteData.uploadType = response.uploadType

        binding?.titleNote?.text = response.noteName
        binding?.titleFolder?.text = response.folderName
        binding?.attendee?.adapter = app.note.ui.AttendeeAdapter().apply { setAttendees(ArrayList(response.attendeeList)) }

        pagerAdapter.setNoteStatus(response.noteStatus)
        pagerAdapter.setErrorCode(response.errCode)
        pagerAdapter.setRecognitionQueue(response.recognitionQueue)
        pagerAdapter.setUploadSource(response.uploadType)
        pagerAdapter.setDeviceId(response.deviceId)
        pagerAdapter.setClientType(response.clientType)
        pagerAdapter.setNoteTitle(response.noteName)
        pagerAdapter.setMaster(response.master)
        pagerAdapter.setAttendees(response.attendeeList)
        pagerAdapter.setVoiceScript(response.script.blockList)
        pagerAdapter.setMemos(response.memoList + response.lastMemo)
        pagerAdapter.setDuration(response.recordingDuration)
        val summaryState = NoteViewModel.SummaryState.values().firstOrNull { it.name == response.summaryStatus }
            ?: NoteViewModel.SummaryState.NONE
        pagerAdapter.setStatus(summaryState)
        pagerAdapter.setSelectedPosition(summaryAvailableCount(response))

        activityViewModel.setKeywords(response.extractedKeywordList)

        binding?.miniPlayer?.setBookmarks(ArrayList(response.script.blockList
            .filter { it.noteBookmarkDoc.bookmarkId.isNotEmpty() }
            .map { Pair(it.start, it.end) }))
        binding?.miniPlayer?.setMemos(ArrayList(response.memoList.map { Pair(it.start, it.start) }))

        loadAudio()
    }

    /**
     * -1 hides the summary banner, 0 shows it as unavailable and a positive count as available.
     */
    private fun summaryAvailableCount(response: NoteResponse): Int {
        val languages = AppPrefs.config?.noteSummaryLanguage ?: return -1
        return if (languages.contains(response.recognitionLanguage)) 1 else 0
    }

    private fun loadAudio() {
        val directory = NoteUtils.getAudioFileDirectory(this, noteData.noteId)
        val files = NoteUtils.listFilesAt(directory)
        if (files.map { it.path } == audioFiles.map { it.path } && audioFiles.isNotEmpty()) return
        audioFiles = ArrayList(NoteUtils.sortFilesByNumber(files.toTypedArray()).toList())
        pagerAdapter.setAudioFilePath(directory)
        binding?.miniPlayer?.initAudioPlayer(noteData, audioFiles, this)
    }

    private fun registerPlayerReceiver() {
        val filter = IntentFilter().apply {
            addAction(MediaPlayerService.ACTION_ON_PLAYER_INITIALIZED)
            addAction(MediaPlayerService.ACTION_ON_PLAYER_PREPARED)
            addAction(MediaPlayerService.ACTION_ON_PLAYER_PROGRESS)
            addAction(MediaPlayerService.ACTION_ON_PLAYER_PLAY_PAUSE)
            addAction(MediaPlayerService.ACTION_ON_PLAYER_COMPLETION)
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, filter)
    }


    private fun showMoreMenu() {
        if (note?.deletedFlag == true) {
            TrashNoteMoreMenuDialog().apply { setListener(this@NoteActivity) }
                .show(supportFragmentManager, "TrashNoteMoreMenuDialog")
        } else {
            NoteMoreMenuDialog().apply {
                setListener(this@NoteActivity)
                setMoveTarget(1)
            }.show(supportFragmentManager, NoteMoreMenuDialog.getTag())
        }
    }

    private fun showShareSheet(link: ElsaRex?) {
        ShareBottomSheetDialog().apply {
            noteId = noteData.noteId
            noteTitle = noteData.noteName ?: ""
            elsaRex = link
            shareParams = this@NoteActivity
        }.show(supportFragmentManager, "ShareBottomSheetDialog")
    }

    /**
     * Marks the transcript row being played at the given second.
     */
    fun showPosition(seconds: Int, smooth: Boolean) {
        val ms = seconds * 1000L
        val index = note?.script?.blockList?.indexOfLast { it.start <= ms } ?: return
        if (index < 0) return
        // Transcript rows follow the guide row, so block i is row i + 1.
        pagerAdapter.setPosition(index + 1)
    }

    /**
     * Bookmark button of the mini player: the list of bookmarked blocks.
     */
    fun showShareDialog() {
        BookmarkListDialog().apply {
            blocks = pagerAdapter.getNoteBlocks()
            master = pagerAdapter.getMaster()
            attendees = pagerAdapter.getAttendees()
        }.show(supportFragmentManager, BookmarkListDialog.logTag)
    }

    /**
     * Requests the AI summary of this note (POST /v1/note-summary) and reloads the note state.
     */
    fun applySummarySetting() {
        lifecycleScope.launch {
            try {
                viewModel.api.closeNote(noteData.noteId)
            } catch (e: Exception) {
                showToast(R.string.notemain_summary_fail_etc_error)
            }
            viewModel.setNoteIdAndLoad(noteData.noteId)
        }
    }

    fun performNoteAction(type: NoteEvent.NoteActionType, position: Int) {
        when (type) {
            NoteEvent.NoteActionType.SUMMARY_LONG_TAB -> {
                binding?.pager?.currentItem = 1
                pagerAdapter.setContentHighlightRange(Pair(position, position))
            }
        }
    }

    // NoteActionListener

    override fun onSeekRequested(position: Int, toSeek: Long, playingDuration: Long?) {
        binding?.miniPlayer?.seekTo(toSeek, true)
        pagerAdapter.setPosition(position)
    }

    override fun onBlockClicked(view: View, position: Int, noteBlock: NoteBlock) {
        binding?.miniPlayer?.seekTo(noteBlock.start, true)
        pagerAdapter.setPosition(position)
    }

    override fun onMemoLongClicked(view: View, position: Int, memo: Memo) {
        copyText(memo.text)
    }

    override fun onMemoClicked(view: View, position: Int, memo: Memo) {
        if (memo.memoId.isNotEmpty()) {
            binding?.miniPlayer?.seekTo(memo.start, true)
        } else {
            openEditor(NoteEditActivity.Companion.EditMode.EDIT_MEMO, position)
        }
    }

    private fun openEditor(mode: NoteEditActivity.Companion.EditMode, position: Int?) {
        val intent = NoteEditActivity.createIntent(
            activity = this,
            noteId = noteData.noteId,
            audioFilePath = NoteUtils.getAudioFileDirectory(this, noteData.noteId),
            position = position,
            editMode = mode
        )
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_EDIT_NOTE)
    }

    override fun onSummaryClicked(view: View, position: Int, summary: Summary) {
        binding?.miniPlayer?.seekTo(summary.start, true)
    }

    override fun onGuideClicked() {
        viewModel.setNoteIdAndLoad(noteData.noteId)
    }

    /**
     * Long press on a transcript block: copy, bookmark and speaker change.
     */
    override fun onBlockSelected(position: Int, noteBlock: NoteBlock, master: Master, attendees: List<Attendee>, speakerNote: List<Highlight>) {
        val hasBookmark = noteBlock.noteBookmarkDoc.bookmarkId.isNotEmpty()
        val dialog = ScriptMenuDialog()
        dialog.setListener(object : ScriptMenuDialog.ScriptMenuListener() {
            override fun onCopy() {
                copyText(noteBlock.displayScript.unescapeHtml() ?: "")
            }

            override fun onDisplayMemo() {
                binding?.pager?.currentItem = 1
            }

            override fun onAddBookmark() {
                viewModel.updateNoteBookMarkList2(noteData.noteId, listOf(EditBookmark(noteBlock.blockId, "Y")), note?.updatedDate)
            }

            override fun onRemoveBookmark() {
                viewModel.updateNoteBookMarkList2(noteData.noteId, listOf(EditBookmark(noteBlock.blockId, "N")), note?.updatedDate)
            }

            override fun onEditSpeaker() {
                AttendeeListDialog().apply {
                    noteId = noteData.noteId
                    blockId = noteBlock.blockId
                    this.attendees = attendees
                }.show(supportFragmentManager, "AttendeeListDialog")
            }
        })
        dialog.setDismissCallback { }
        dialog.showDialog(this) {
            dialog.showActions(noteBlock.memoId.isNotEmpty(), hasBookmark)
        }
    }

    override fun onScrollToTop() {
        viewModel.setNoteIdAndLoad(noteData.noteId)
    }

    override fun onRetryUpload() {
        applySummarySetting()
    }

    /**
     * Summary banner tap: offers to make the summary (available) or explains it cannot be made.
     */
    override fun onNoteMoreClicked() {
        val count = note?.let { summaryAvailableCount(it) } ?: 0
        memoController.trackSummaryBanner(count > 0)
        popupDialog?.dismiss()
        popupDialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.notemain_summary_common_title)
            .setMessage(if (count > 0) R.string.notemain_summary_banner_available else R.string.notemain_summary_banner_unavailable)
            .setPositiveButton(R.string.common_ok, null)
            .setNegativeButton(R.string.common_cancel, null)
            .show()
        popupDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { ToggleOptionClick(count, this).onClick(it) }
        popupDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener { ToggleSettingClick(count, this).onClick(it) }
    }

    override fun onShareChanged(isShareMode: Boolean) {
        pagerAdapter.setSummaryVisible(isShareMode)
    }

    override fun onLoadMore() {
        viewModel.setNoteIdAndLoad(noteData.noteId)
    }

    override fun onAttendeeEdited(scope: AttendeeListDialog.Companion.SelectionScope, spk: String, name: String, memo: String, attendee: Attendee) {
        viewModel.setNoteIdAndLoad(noteData.noteId)
    }

    /**
     * Summary menu: copy, edit or play from the summary's start.
     */
    override fun onSummaryMenuClicked(view: View, position: Int, summary: Summary) {
        val dialog = NoteMemoMenuDialog()
        dialog.setDismissCallback { }
        dialog.showMenu(supportFragmentManager) { menu ->
            menu.binding?.btnCopy?.setOnClickListener { CopySummaryClick(this, summary, menu).onClick(it) }
            menu.binding?.btnEdit?.setOnClickListener { SummaryLongTabClick(this, position, menu).onClick(it) }
            menu.binding?.btnPlay?.setOnClickListener { SeekToStartClick(summary, this, position, menu).onClick(it) }
        }
    }

    override fun onRetry() {
        viewModel.setNoteIdAndLoad(noteData.noteId)
    }

    override fun onCancel() {
        viewModel.setNoteIdAndLoad(noteData.noteId)
    }

    override fun onRecordingStart() {
        applySummarySetting()
    }

    private fun copyText(text: String) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("CLOVA_NOTE", text))
        onSelectionChanged(this, R.string.notemain_tab_transcript_contextmenu_copy_toastpopup, 3000)
    }

    // MiniPlayerProgressListener

    override fun onPositionChanged(current: Int) {
        showPosition(current, true)
    }

    override fun showToast(resId: Int) {
        ClovaToast(this).setMessageRes(resId).setDuration(3000).show()
    }

    override fun onNoteInfoChanged(noteName: String?, noteDesc: String?) {
        binding?.titleNote?.text = noteName ?: ""
    }

    override fun onSampleChanged(noteId: String, samples: String) {
        lifecycleScope.launch { NoteRepository(applicationContext).updateNoteWaveform(noteId, samples) }
    }

    // NoteMenuListener

    override fun onDebug() {
    }

    override fun onMemoDownload() {
    }

    override fun onVoiceDownload() {
    }

    override fun onTextSize() {
        val anchor = binding?.btnMore ?: return
        TextScalePopup(this, anchor).setListener(this).show()
    }

    // TextScaleListener

    override fun onTextScaleChanged(index: Int, size: Float) {
        NoteDevicePreference.setNoteTextScaleSize(index)
        memoController.trackTextSize(index)
        pagerAdapter.setTextSize(size)
    }

    override fun onDeleteNote() {
        viewModel.updateNote(noteData.noteId, noteData.updatedDate, isTrash = true)
    }

    override fun onAudioDownload() {
    }

    override fun onMoveNote() {
        val intent = Intent(this, NoteMoveActivity::class.java)
            .putExtra("NOTE_ID", noteData.noteId)
            .putExtra("NOTE_UPDATED_DATE", noteData.updatedDate ?: Date())
            .putExtra("NOTE_NAME", noteData.noteName)
            .putExtra("NOTE_UPLOAD_TYPE", noteData.uploadType)
            .putExtra("FOLDER_ID", noteData.folderId)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_MOVE_NOTE)
    }

    override fun onForceDelete() {
        viewModel.deleteNote(this, noteData.noteId)
    }

    // TrashMenuListener

    override fun onRecovery() {
        viewModel.updateNote(noteData.noteId, noteData.updatedDate, isTrash = false)
    }

    override fun onPermanentDelete() {
        viewModel.deleteNote(this, noteData.noteId)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == REQUEST_MOVE_NOTE || requestCode == REQUEST_EDIT_NOTE) && resultCode == RESULT_OK) {
            viewModel.setNoteIdAndLoad(noteData.noteId)
        }
    }

    // ShareListener

    override fun onElsaRexUpdated(elsaRex: ElsaRex?) {
        showShareSheet(elsaRex)
    }

    override fun onExpiryChanged(expiry: Date) {
    }

    /**
     * The link was deleted: the note is read again so the share button starts over.
     */
    override fun onFinished() {
        viewModel.setNoteIdAndLoad(noteData.noteId)
    }
}
