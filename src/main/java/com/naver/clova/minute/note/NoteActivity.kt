/*
 * Shows a single note and handles every action taken on it: transcript, memo and summary tabs,
 * keywords, search, highlights, bookmarks, speakers, sharing, downloads and the audio mini player.
 * onCreate reads the NoteData extra and builds the note, activity and upload view models. It then
 * builds the views before the observers, registers a player/download receiver and an upload
 * receiver, and starts loading the note, summary and highlights. Each load ends in
 * noteResponseLiveData, and bindNote pushes that response into the pager adapter, mini player and
 * keywords, loads the audio and decides whether recognition polling runs. Most user actions call
 * the API in lifecycleScope and then reload the note through setNoteIdAndLoad. The companion's
 * helpers take the screen as a parameter, and onDestroy unregisters both receivers and releases
 * the player.
 */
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
import com.naver.clova.minute.network.model.folder.FolderList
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
import com.naver.clova.minute.utils.escapeHtml
import com.naver.clova.minute.utils.unescapeHtml
import kotlinx.coroutines.launch
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import app.dictionary.KeywordAdapter
import app.dictionary.KeywordItemDecoration
import app.healthcheck.formatIso8601Basic
import app.note.dialog.DownloadOptionDialog
import com.naver.clova.minute.network.FileDownloadService
import com.naver.clova.minute.network.FileUploadService
import com.naver.clova.minute.note.edit.model.EditMemo
import com.naver.clova.minute.note.keyword.KeywordLayoutManager
import com.naver.clova.minute.note.model.HighlightResponse
import com.naver.clova.minute.note.view.MemoEditView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import note.NoteUploadViewModel
import note.NoteUploadViewModel.UploadError
import note.NoteUploadViewModel.UploadState
import com.naver.clova.minute.review.ReviewSignal
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException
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

    /**
     * The extra keys are private, so other screens can fill them only through launch; the request
     * codes tell the move screen's result apart from the editor's in onActivityResult.
     */
    companion object {
        private const val EXTRA_NOTE_DATA = "NOTE_DATA"
        private const val EXTRA_ENTER_TYPE = "NOTE_ENTER_TYPE"
        private const val EXTRA_FOLDER_ID = "FOLDER_ID"
        private const val EXTRA_IS_FROM_NEW_NOTE = "IS_FROM_NEW_NOTE"
        /**
         * onActivityResult reloads the note for both request codes, but only when the result is
         * RESULT_OK.
         */
        private const val REQUEST_MOVE_NOTE = 1001
        private const val REQUEST_EDIT_NOTE = 1002

        /**
         * enterType is 0 right after a file upload and 2 from the lists; folderId carries the
         * words searched for when a search result is opened (SearchNoteViewHolder hands them on).
         */
        fun launch(
            context: Context,
            noteData: NoteData,
            enterType: Int = 2,
            folderId: String? = null,
            isFromNewNote: Boolean = false
        ) {
            // A null folderId still becomes an extra, but getStringExtra then returns null, so the
            // screen does not start in a search mode.
            val intent = Intent(context, NoteActivity::class.java)
                .putExtra(EXTRA_NOTE_DATA, noteData)
                .putExtra(EXTRA_ENTER_TYPE, enterType)
                .putExtra(EXTRA_FOLDER_ID, folderId)
                .putExtra(EXTRA_IS_FROM_NEW_NOTE, isFromNewNote)
            // A context that is not an Activity has no task to start the screen in, and Android
            // rejects startActivity from it without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Both note screens: MediaPlayerService's broadcasts go to the mini player and
         * FileDownloadService's to the screen (onAudioSaved once the audio is in app storage).
         */
        fun registerPlayerReceiver(activity: AppCompatActivity, miniPlayer: () -> NoteMiniPlayer?, onAudioSaved: () -> Unit): BroadcastReceiver {
            // One receiver serves two groups of actions. The download actions are handled first
            // and do not need the player, so their toasts still appear when the mini player is
            // gone.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent ?: return
                    when (intent.action) {
                        FileDownloadService.successInternalAction -> onAudioSaved()
                        FileDownloadService.downloadStartAction -> toast(activity, R.string.notemain_play_toastpopup_audiodownload)
                        FileDownloadService.errorInternalAction, FileDownloadService.errorExternalAction ->
                            toast(activity, R.string.notemain_play_toastpopup_networkerror)
                    }
                    // The lambda is called again on each broadcast, so it reads the current
                    // binding rather than one captured at registration; a null player ends
                    // handling here.
                    val player = miniPlayer() ?: return
                    when (intent.action) {
                        MediaPlayerService.ACTION_ON_PLAYER_INITIALIZED ->
                            player.setTotalDuration(intent.getLongExtra(MediaPlayerService.KEY_DURATION, 0))
                        MediaPlayerService.ACTION_ON_PLAYER_PREPARED ->
                            player.onPrepared(intent.getBooleanExtra(MediaPlayerService.KEY_IS_PLAYING, false))
                        MediaPlayerService.ACTION_ON_PLAYER_PROGRESS ->
                            player.onPlayerPositionChanged(intent.getIntExtra(MediaPlayerService.KEY_POSITION, -1))
                        MediaPlayerService.ACTION_ON_PLAYER_PLAY_PAUSE -> {
                            val playing = intent.getBooleanExtra(MediaPlayerService.KEY_IS_PLAYING, false)
                            player.setPlaying(playing)
                            player.onUpdatePlayStatus(playing)
                        }
                        // Both completion flags default to false when the service leaves them out.
                        MediaPlayerService.ACTION_ON_PLAYER_COMPLETION -> player.handleCompletion(
                            intent.getBooleanExtra(MediaPlayerService.KEY_LIST_EMPTY, false),
                            intent.getBooleanExtra(MediaPlayerService.KEY_IS_PLAYER_OVER, false)
                        )
                    }
                }
            }
            // Only the actions added here reach onReceive. A new player or download action needs
            // an entry here as well as a branch above.
            val filter = IntentFilter().apply {
                addAction(MediaPlayerService.ACTION_ON_PLAYER_INITIALIZED)
                addAction(MediaPlayerService.ACTION_ON_PLAYER_PREPARED)
                addAction(MediaPlayerService.ACTION_ON_PLAYER_PROGRESS)
                addAction(MediaPlayerService.ACTION_ON_PLAYER_PLAY_PAUSE)
                addAction(MediaPlayerService.ACTION_ON_PLAYER_COMPLETION)
                addAction(FileDownloadService.successInternalAction)
                addAction(FileDownloadService.downloadStartAction)
                addAction(FileDownloadService.errorInternalAction)
                addAction(FileDownloadService.errorExternalAction)
            }
            // LocalBroadcastManager delivers only broadcasts sent inside this process, on the main
            // thread. The returned receiver must be kept so releasePlayer can unregister it.
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter)
            return receiver
        }

        /** Leaving either note screen: the receiver goes and the player stops. */
        fun releasePlayer(activity: AppCompatActivity, receiver: BroadcastReceiver?, binding: ActivityNoteBinding?) {
            // The receiver is removed before the player is released, so no later broadcast reaches
            // a released player; a null receiver is skipped.
            receiver?.let { LocalBroadcastManager.getInstance(activity).unregisterReceiver(it) }
            binding?.miniPlayer?.removeNotification()
            binding?.miniPlayer?.releaseMiniPlayer()
        }

        /** Tabs of both note screens: the transcript, then memos and summary. */
        fun setUpPager(activity: AppCompatActivity, binding: ActivityNoteBinding, pagerAdapter: NotePagerAdapter) {
            // The adapter must be set before attach(), because TabLayoutMediator needs the pager's
            // adapter when it attaches.
            binding.pager.adapter = pagerAdapter
            TabLayoutMediator(binding.tab, binding.pager) { tab, position ->
                tab.text = activity.getString(if (position == 0) R.string.notemain_tab_transcript else R.string.notemain_tab_memo)
            }.attach()
        }

        /**
         * Asks FileDownloadService for a note's audio: into app storage for the player
         * (isInternal) or into the Downloads collection. A shared note is asked by its sharedId.
         */
        fun downloadAudio(context: Context, noteId: String, fileName: String, isInternal: Boolean, isElsaRex: Boolean = false, sharedSessionKey: String? = null) {
            // Only the intent is built here; the service does the download and reports through the
            // actions registered in registerPlayerReceiver.
            context.startService(Intent(context, FileDownloadService::class.java)
                .setAction(FileDownloadService.downloadAction)
                .putExtra(FileDownloadService.noteIdExtra, noteId)
                .putExtra(FileDownloadService.fileNameExtra, fileName)
                .putExtra(FileDownloadService.isInternalExtra, isInternal)
                .putExtra(FileDownloadService.isElsaRexExtra, isElsaRex)
                .putExtra(FileDownloadService.sharedSessionKeyExtra, sharedSessionKey))
        }

        /**
         * Marks the transcript row being played at the given second. Transcript rows follow the
         * guide row, so block i is row i + 1.
         */
        fun showPlayingRow(note: NoteResponse?, seconds: Int, pagerAdapter: NotePagerAdapter) {
            // Example: at 75 seconds ms is 75000. With blocks starting at 0, 30000, 70000 and
            // 90000, indexOfLast gives 2 and row 3 is marked.
            val ms = seconds * 1000L
            // A missing note, script or block list ends here through the elvis return.
            val index = note?.script?.blockList?.indexOfLast { it.start <= ms } ?: return
            // -1 means no block starts at or before this moment, for example an empty list or a
            // position before the first block; nothing is marked.
            if (index < 0) return
            pagerAdapter.setPosition(index + 1)
        }

        /** Bookmark button of the mini player: the list of bookmarked blocks. */
        fun showBookmarks(activity: AppCompatActivity, pagerAdapter: NotePagerAdapter) {
            // The dialog gets its blocks, master and attendees from the adapter, so it shows what
            // the last bindNote gave the adapter.
            BookmarkListDialog().apply {
                blocks = pagerAdapter.getNoteBlocks()
                master = pagerAdapter.getMaster()
                attendees = pagerAdapter.getAttendees()
            }.show(activity.supportFragmentManager, BookmarkListDialog.logTag)
        }

        fun toast(activity: Activity, resId: Int) {
            // Uses the same fixed 3000 duration as showToast.
            ClovaToast(activity).setMessageRes(resId).setDuration(3000).show()
        }

        /**
         * binding has a private setter, so this accessor is how code outside the class reads it.
         */
        fun getBinding(activity: NoteActivity): ActivityNoteBinding? = activity.binding

        /**
         * Read-only access to the screen's event tracker.
         */
        fun getMemoController(activity: NoteActivity): NoteDetailEvents = activity.memoController

        /**
         * Shows a toast with the given text for durationMs.
         */
        fun onSelectionChanged(activity: NoteActivity, @StringRes resId: Int, durationMs: Int) {
            // copyText passes 3000 here; other callers can choose another duration.
            ClovaToast(activity).setMessageRes(resId).setDuration(durationMs).show()
        }
    }

    /**
     * Holds the action types that performNoteAction handles.
     */
    class NoteEvent {
        /**
         * The only action type; performNoteAction maps it to the memo editor.
         */
        enum class NoteActionType { SUMMARY_LONG_TAB }
    }

    private val tag = NoteActivity::class.java.simpleName

    /**
     * Stays null until onCreate inflates it, and only this class can replace it, so other code
     * uses safe calls.
     */
    var binding: ActivityNoteBinding? = null
        private set
    /**
     * Kept so onNoteMoreClicked can dismiss the previous summary dialog before it shows a new one.
     */
    var popupDialog: AlertDialog? = null
    /**
     * Every title-bar button and the text-size and summary-banner handlers report their events
     * through this object.
     */
    val memoController = NoteDetailEvents()

    /**
     * Set in onCreate before any view or observer reads it. bindNote overwrites its fields on each
     * load, so later requests send the latest name, folder and updatedDate.
     */
    private lateinit var noteData: NoteData
    private var isFromNewNote = false
    /**
     * The last response passed to bindNote. It is null until the first load, so every reader uses
     * safe calls and falls back to defaults.
     */
    private var note: NoteResponse? = null
    /**
     * The files last given to the mini player. loadAudio compares their paths to avoid starting
     * the player again for the same audio.
     */
    private var audioFiles = ArrayList<File>()

    private lateinit var viewModel: NoteViewModel
    private lateinit var activityViewModel: NoteActivityViewModel
    private lateinit var pagerAdapter: NotePagerAdapter

    /**
     * Kept only so onDestroy can hand it to releasePlayer.
     */
    private var playerReceiver: BroadcastReceiver? = null
    /** FileUploadService's broadcasts for this note: the upload row's percentage, a reload when the upload ends or fails. */
    private val uploadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The filter is not tied to one note, so broadcasts about any other note's upload are
            // dropped here.
            if (intent?.getStringExtra("ACTION_NOTE_ID") != noteData.noteId) return
            // A progress broadcast returns right after the percentage is set, so it never triggers
            // a reload.
            if (intent.action == "CLOVA_NOTE_UPLOAD_PROGRESS") return pagerAdapter.setPlaybackProgress(intent.getIntExtra("ACTION_FILE_UPLOAD_PROGRESS", 0))
            (intent.getSerializableExtra("ACTION_FILE_UPLOAD_ERROR_RESULT") as? UploadError)?.let { pagerAdapter.setErrorState(it) }
            // Every state except Uploading reloads the note, and so does a broadcast without a
            // state extra.
            if (intent.getSerializableExtra("ACTION_FILE_UPLOAD_STATE_RESULT") != UploadState.Uploading) viewModel.setNoteIdAndLoad(noteData.noteId)
        }
    }
    /**
     * Ensures the download service is started once per screen, even though loadAudio runs on every
     * bind.
     */
    private var audioRequested = false
    private lateinit var uploadViewModel: NoteUploadViewModel
    /** Polls the recognition of the loaded note while it waits for or is in recognition; ends with the screen. */
    private var recognitionPolling: Job? = null
    /** The folders as the app keeps them (the main screen fetches them): the move menu counts those the note is not in. */
    private var folders = emptyList<FolderList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupViews, which returns early when it is null.
        binding = ActivityNoteBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // A missing or wrongly typed extra gives a default NoteData, so the lateinit field is
        // always set.
        noteData = intent.getSerializableExtra(EXTRA_NOTE_DATA) as? NoteData ?: NoteData()
        isFromNewNote = intent.getBooleanExtra(EXTRA_IS_FROM_NEW_NOTE, false)

        // One factory builds both NoteViewModel and NoteUploadViewModel. With this activity as
        // owner, the view models outlive configuration changes.
        val factory = NoteViewModelFactory(BaseApplication.instance, NoteRepository(applicationContext))
        viewModel = ViewModelProvider(this, factory)[NoteViewModel::class.java]
        activityViewModel = ViewModelProvider(this, ActivityViewModelFactory(this))[NoteActivityViewModel::class.java]

        uploadViewModel = ViewModelProvider(this, factory)[NoteUploadViewModel::class.java]

        // setupViews creates pagerAdapter. The observers and receivers registered after it use
        // that lateinit field, and a LiveData that already holds a value calls its observer at
        // once.
        setupViews()
        observeViewModels()
        // When the download service reports the audio saved, loadAudio runs again and now finds
        // the files.
        playerReceiver = registerPlayerReceiver(this, { binding?.miniPlayer }) { loadAudio() }
        // Two actions are registered: the upload's general action and its progress action.
        // uploadReceiver tells them apart.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, IntentFilter("CLOVA_NOTE").apply { addAction("CLOVA_NOTE_UPLOAD_PROGRESS") })

        // Back is checked in order: an open memo editor closes, then a visible highlighter hides,
        // and only then is the activity view model asked. finish runs only when consumeBackPress
        // returns true; otherwise the press ends here.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    binding?.memoEditor?.visibility == View.VISIBLE -> binding?.memoEditor?.hideMemoView()
                    binding?.highlighter?.visibility == View.VISIBLE -> binding?.highlighter?.visibility = View.GONE
                    activityViewModel.consumeBackPress() -> finish()
                }
            }
        })

        // Three separate loads start together, and each lands in its own LiveData observed in
        // observeViewModels.
        viewModel.setNoteIdAndLoad(noteData.noteId)
        viewModel.getNoteSummary(noteData.noteId)
        viewModel.getNoteHighlight(noteData.noteId)
    }

    override fun onPermissionsReady() {
    }

    override fun onResume() {
        super.onResume()
        // currentScreen holds this note's id only between onResume and onPause.
        BaseApplication.instance.currentScreen = noteData.noteId
    }

    override fun onPause() {
        super.onPause()
        BaseApplication.instance.currentScreen = null
    }

    override fun onDestroy() {
        // The player and download receiver are released and the upload receiver removed before the
        // activity is torn down.
        releasePlayer(this, playerReceiver, binding)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver)
        super.onDestroy()
    }

    private fun setupViews() {
        val binding = binding ?: return
        // Shows the names passed in the intent until the first bindNote replaces them with the
        // server's values.
        binding.titleNote.text = noteData.noteName ?: ""
        binding.titleFolder.text = noteData.folderName ?: ""

        // The adapter must exist before setUpPager and the keyword setup below, which both use it.
        pagerAdapter = NotePagerAdapter(this, null, false)
        // The saved scale index picks an entry from the resource's int array; for example, index 2
        // picks the third size. onTextScaleChanged stores the index.
        pagerAdapter.setTextSize(resources.getIntArray(R.array.note_text_scale_size)[NoteDevicePreference.getNoteTextScaleSize()].toFloat())
        setUpPager(this, binding, pagerAdapter)
        setUpKeywordsAndSearch(binding)
        setUpMemoEditor(binding)

        binding.btnBack.setOnClickListener {
            memoController.titleBarBackEvent.track()
            // Going through the dispatcher makes the title-bar button follow the same back order
            // as the system back press.
            onBackPressedDispatcher.onBackPressed()
        }
        binding.btnMore.setOnClickListener {
            memoController.titleBarMoreEvent.track()
            showMoreMenu()
        }
        binding.btnEdit.setOnClickListener {
            memoController.titleBarEditEvent.track()
            // On the transcript tab (page 0) the script editor opens, on any other page the memo
            // editor; a null position leaves the start point to the editor.
            openEditor(if (binding.pager.currentItem == 0) NoteEditActivity.Companion.EditMode.EDIT_SCRIPT else NoteEditActivity.Companion.EditMode.EDIT_MEMO, null)
        }
        binding.btnShare.setOnClickListener {
            memoController.titleBarShareEvent.track()
            // isElsaRex "Y": the note was shared before (an own note's sharedId is not kept locally).
            if (note?.isElsaRex != "Y") {
                showShareSheet(null)
            } else {
                // A note shared before: the link state is loaded first (expired links can be made again).
                ShareNoteDialogFragment().apply {
                    // The sheet loads and deletes the link by the note's id (ShareViewModel's noteId).
                    setSharedId(noteData.noteId)
                    // The fragment reports through the ShareListener methods at the end of the
                    // class: a link opens the share sheet, a new date is stored and a deletion
                    // reloads the note.
                    setListener(this@NoteActivity)
                }.show(supportFragmentManager, "ShareNoteDialogFragment")
            }
        }
        binding.btnTalreRen.setOnClickListener {
            memoController.titleBarTalreRenEvent.track()
            // The dialog gets the attendees and blocks of the last bound note, or empty lists
            // before the first load.
            talreren.TalreRenDialog().apply {
                attendees = note?.attendeeList ?: emptyList()
                noteBlocks = note?.script?.blockList ?: emptyList()
            }.show(supportFragmentManager, talreren.TalreRenDialog.getTag())
        }
        // Title tap: inline rename (PUT /v1/note with noteName); the note the update returns is bound again.
        binding.titleNote.setOnClickListener {
            // The field is filled with the unescaped stored name, or with the shown title before
            // the first load.
            binding.titleNoteEdit.setText(note?.noteName?.unescapeHtml() ?: binding.titleNote.text)
            binding.titleNote.visibility = View.INVISIBLE
            binding.titleNoteEdit.visibility = View.VISIBLE
            binding.titleNoteEdit.requestFocus()
        }
        // The listener runs on any editor action and returns true, which consumes the action.
        binding.titleNoteEdit.setOnEditorActionListener { view, _, _ ->
            val name = view.text.toString().trim()
            // Empty names and unchanged names send nothing. The comparison uses the unescaped
            // stored name, and the new name is escaped before sending, so both sides are compared
            // in the same form.
            if (name.isNotEmpty() && name != note?.noteName?.unescapeHtml()) {
                viewModel.updateNote(noteData.noteId, noteData.updatedDate, noteName = name.escapeHtml())
            }
            binding.titleNoteEdit.visibility = View.GONE
            binding.titleNote.visibility = View.VISIBLE
            true
        }
        // One mutable boolean box is shared by every folder-button click, so the expanded state
        // lasts between clicks.
        val expanded = kotlin.jvm.internal.Ref.BooleanRef()
        binding.btnDisplayFolder.setOnClickListener { ToggleExpandClick(expanded, this).onClick(it) }
        binding.layoutSwipeRefresh.setOnRefreshListener {
            // The spinner is turned off at once; the reload goes on and its result arrives through
            // noteResponseLiveData.
            viewModel.setNoteIdAndLoad(noteData.noteId)
            binding.layoutSwipeRefresh.isRefreshing = false
        }
    }

    /**
     * Keyword chips (tap searches the keyword in the note, long press deletes it) and the search
     * bar, shown while the screen is in a search mode.
     */
    private fun setUpKeywordsAndSearch(binding: ActivityNoteBinding) {
        // The adapter takes three lambdas: delete a keyword, measure how many chips fit, and
        // search a tapped keyword.
        binding.keywordList.layoutManager = KeywordLayoutManager(this)
        binding.keywordList.addItemDecoration(KeywordItemDecoration(this))
        binding.keywordList.adapter = KeywordAdapter(
            { _, keyword -> activityViewModel.deleteKeyword(noteData.noteId, keyword) },
            { expanded -> activityViewModel.keywordLayoutMeasurer.computeVisibleKeywords(expanded) },
            { keyword ->
                binding.searchEditText.setText(keyword)
                // setText runs first and fires doAfterTextChanged, so the adapter already has the
                // keyword when search mode starts.
                activityViewModel.screenModeLiveData.value = NoteActivityViewModel.ScreenMode.SearchByKeyword
            })
        binding.btnSearch.setOnClickListener {
            // Search from the title bar starts with the search field as it is.
            activityViewModel.screenModeLiveData.value = NoteActivityViewModel.ScreenMode.SearchFromHome
        }
        binding.searchBtnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.searchCancel.setOnClickListener {
            // Clearing the text also clears the adapter's keyword through doAfterTextChanged
            // before the mode returns to Default.
            binding.searchEditText.setText("")
            activityViewModel.screenModeLiveData.value = NoteActivityViewModel.ScreenMode.Default
        }
        // Every text change reaches the adapter; a null Editable becomes an empty keyword.
        binding.searchEditText.doAfterTextChanged { pagerAdapter.setSearchKeyword(it?.toString() ?: "") }
        // Leaving any search mode swaps the app bars back and clears the adapter's keyword, even
        // when the field still holds text.
        activityViewModel.screenModeLiveData.observe(this) { mode ->
            binding.noteSearchAppBar.visibility = if (mode.isSearchMode()) View.VISIBLE else View.GONE
            binding.noteAppBar.visibility = if (mode.isSearchMode()) View.GONE else View.VISIBLE
            if (!mode.isSearchMode()) pagerAdapter.setSearchKeyword("")
        }
        // This runs in onCreate, so a note opened from search results starts in
        // SearchFromHomeRequest mode before its first load.
        intent.getStringExtra(EXTRA_FOLDER_ID)?.let { keyword ->
            // Opened from search results: the searched words are found in the note.
            binding.searchEditText.setText(keyword)
            activityViewModel.screenModeLiveData.value = NoteActivityViewModel.ScreenMode.SearchFromHomeRequest
        }
    }

    /**
     * The memo of a transcript block: saved with POST /v1/note-block/memo (new or edited),
     * deleted with DELETE /v1/note-memo-list; the note is read again after either.
     */
    private fun setUpMemoEditor(binding: ActivityNoteBinding) {
        val editor = binding.memoEditor
        // Cancel only closes the editor; nothing is sent.
        editor.setOnCloseCancelListener { editor.hideMemoView() }
        editor.setOnEditClickListener { }
        editor.setOnSaveClickListener {
            val blockId = editor.getBlockId()
            val text = editor.getMemoText()
            // The note is reloaded whether the save succeeded or failed; a failure adds only a
            // toast.
            lifecycleScope.launch {
                try {
                    viewModel.api.updateNoteMemo(noteData.noteId, blockId, text)
                } catch (e: Exception) {
                    showToast(R.string.notemain_edit_networkerror_toastpopup_save)
                }
                editor.hideMemoView()
                viewModel.setNoteIdAndLoad(noteData.noteId)
            }
        }
        editor.setOnDeleteClickListener {
            // Removes a single memo by the editor's memo id with empty text; the reload comes
            // through the SuccessDeleteNoteMemo event.
            viewModel.deleteNoteMemoList(noteData.noteId, listOf(EditMemo(editor.getMemoId(), "")))
            editor.hideMemoView()
        }
    }

    private fun showMemoEditor(mode: MemoEditView.ViewMode, block: NoteBlock, position: Int) {
        // The memo text is looked up by the block's memoId in the last bound note; it is empty
        // when there is no match or no note.
        val memo = note?.memoList?.firstOrNull { it.memoId == block.memoId }?.text ?: ""
        binding?.memoEditor?.setMemoViewMode(mode, block, position, memo)
        binding?.memoEditor?.showMemoView(false)
    }

    /**
     * The block in the highlighter: a selection is added to the note's highlights (PUT
     * /v1/note-highlight), a highlight can be removed (DELETE /v1/note-highlight).
     */
    private fun showHighlighter(block: NoteBlock, master: Master, attendees: List<Attendee>, highlights: List<Highlight>) {
        // Without a binding the highlighter cannot be shown, so nothing happens.
        val highlighter = binding?.highlighter ?: return
        highlighter.bind(block, master, attendees, highlights, { start, end, text ->
            val draft = (viewModel.highlightResponseLiveData.value ?: HighlightResponse(noteData.noteId, mutableListOf())).deepCopy()
            draft.addHighlight(block.blockId, start, end, text)
            // The draft goes into highlightDraftLiveData before updateNoteHighlightsSuspend runs
            // for this note.
            viewModel.highlightDraftLiveData.value = draft
            lifecycleScope.launch { viewModel.updateNoteHighlightsSuspend(noteData.noteId) }
        }, { highlightId ->
            lifecycleScope.launch {
                try {
                    // The delete request takes an array, here holding the single highlight id.
                    viewModel.api.deleteNoteHighlight(noteData.noteId, arrayOf(highlightId))
                } catch (e: Exception) {
                    showToast(R.string.common_etc_error_toastpopup)
                }
                // Highlights are read again after success or failure, so the shown set matches the
                // server.
                viewModel.getNoteHighlight(noteData.noteId)
            }
        })
        highlighter.visibility = View.VISIBLE
    }

    private fun observeViewModels() {
        // A null response is skipped, and a response for another note id is dropped, so only this
        // note is bound.
        viewModel.noteResponseLiveData.observe(this) { response ->
            response ?: return@observe
            if (response.noteId != noteData.noteId) return@observe
            // Example: on the first bind note is null, so a response that is already DONE posts
            // the signal once; later DONE responses do not post, because the bound status is then
            // DONE.
            if (note?.noteStatus != "DONE" && response.noteStatus == "DONE") ReviewSignal.postExposureCount(intent.getIntExtra(EXTRA_ENTER_TYPE, 2))
            bindNote(response)
        }
        viewModel.noteSummaryLiveData.observe(this) { summary ->
            summary ?: return@observe
            // A null summary leaves the tab as it was.
            pagerAdapter.setSummaries(summary.summaryList)
        }
        viewModel.highlightResponseLiveData.observe(this) { highlights ->
            pagerAdapter.setHighlights(highlights)
            binding?.highlighter?.updateHighlights(highlights)
            highlights?.let { binding?.miniPlayer?.setHighlights(it.getPlayerHighlightMarkings(note?.script)) }
        }
        viewModel.noteEventLiveData.observe(this) { event ->
            when (event) {
                // Trash and permanent delete both close the screen.
                NoteViewModel.NoteSuccessEvent.SuccessTrashNote,
                NoteViewModel.NoteSuccessEvent.SuccessDeleteNote -> finish()
                // Restore, memo deletion and bookmark changes reload the note so the tabs and
                // player markings follow.
                NoteViewModel.NoteSuccessEvent.SuccessRestoreNote,
                NoteViewModel.NoteSuccessEvent.SuccessDeleteNoteMemo,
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
        // Recognition followed by getScriptProgress: its progress goes to the recognizing row, and the note is
        // read again when recognition starts or ends (DONE brings the transcript) or fails (the error row).
        uploadViewModel.getProgress().observe(this) { pagerAdapter.setSpeakerCount(it) }
        uploadViewModel.getUploadState().observe(this) { state ->
            if (state == UploadState.RecognizeComplete || (state == UploadState.Recognizing && note?.noteStatus != "RECOGNIZING")) viewModel.setNoteIdAndLoad(noteData.noteId)
        }
        uploadViewModel.getUploadError().observe(this) { error ->
            if (error != UploadError.RequestScriptFailed) return@observe
            // Polling stops before the error row is set. The reload's bindNote may start it again
            // if the note still has errCode 0 and a waiting status.
            recognitionPolling?.cancel()
            pagerAdapter.setErrorState(error)
            viewModel.setNoteIdAndLoad(noteData.noteId)
        }
        // A null folder list is stored as empty.
        viewModel.repository.getFolders().observe(this) { folders = it ?: emptyList() }
        // The empty-keyword text appears for a null or empty list, and the chips get an empty list
        // in that case.
        activityViewModel.keywordsLiveData.observe(this) { keywords ->
            binding?.tvEmptyKeyword?.visibility = if (keywords.isNullOrEmpty()) View.VISIBLE else View.GONE
            (binding?.keywordList?.adapter as? KeywordAdapter)?.submitKeywords(keywords ?: emptyList())
        }
    }

    private fun bindNote(response: NoteResponse) {
        // note is replaced first, because later steps and handlers read it. The noteData fields
        // are refreshed so later PUTs send the current updatedDate and folder.
        note = response
        noteData.noteName = response.noteName
        noteData.folderId = response.folderId
        noteData.folderName = response.folderName
        noteData.updatedDate = response.updatedDate
        noteData.noteStatus = response.noteStatus
        noteData.uploadType = response.uploadType

        // The stored name is unescaped for display; the folder name is shown as received.
        binding?.titleNote?.text = response.noteName.unescapeHtml()
        binding?.titleFolder?.text = response.folderName
        // A fresh adapter is built on each bind from a copy of the attendee list.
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
        // lastMemo is added after memoList in the list the memo tab gets.
        pagerAdapter.setMemos(response.memoList + response.lastMemo)
        // The partly-converted row: the audio after the last block, none once the transcript reaches the end.
        pagerAdapter.setDuration(maxOf(0L, response.recordingDuration - (response.script.blockList.lastOrNull()?.end ?: 0L)))
        // summaryStatus is matched against the enum names; an unknown or null status becomes NONE.
        val summaryState = NoteViewModel.SummaryState.values().firstOrNull { it.name == response.summaryStatus }
            ?: NoteViewModel.SummaryState.NONE
        pagerAdapter.setStatus(summaryState)
        // Receives -1, 0 or 1 from summaryAvailableCount.
        pagerAdapter.setSelectedPosition(summaryAvailableCount(response))

        activityViewModel.setKeywords(response.extractedKeywordList)

        // Only blocks with a non-empty bookmarkId become player markings, each as its start and
        // end.
        binding?.miniPlayer?.setBookmarks(ArrayList(response.script.blockList
            .filter { it.noteBookmarkDoc.bookmarkId.isNotEmpty() }
            .map { Pair(it.start, it.end) }))
        // Memos become zero-length markings at their start.
        binding?.miniPlayer?.setMemos(ArrayList(response.memoList.map { Pair(it.start, it.start) }))

        // Runs on every bind; loadAudio returns early when the same files are already in the
        // player.
        loadAudio()

        // The old loop always stops here. A new one starts only for an error-free note that is
        // uploaded, waiting or recognizing, and it polls every 2000 ms until the next bind or
        // until lifecycleScope ends with the screen.
        recognitionPolling?.cancel()
        if (response.errCode == 0 && response.noteStatus in listOf("UPLOADED", "WAITING_RECOGNITION", "RECOGNIZING")) {
            recognitionPolling = lifecycleScope.launch {
                while (true) {
                    delay(2000)
                    uploadViewModel.getScriptProgress(noteData.noteId)
                }
            }
        }
    }

    /**
     * -1 hides the summary banner, 0 shows it as unavailable and a positive count as available.
     */
    private fun summaryAvailableCount(response: NoteResponse): Int {
        // No configured language list gives -1. Example: a list without the note's
        // recognitionLanguage gives 0, and a list that contains it gives 1.
        val languages = AppPrefs.config?.noteSummaryLanguage ?: return -1
        return if (languages.contains(response.recognitionLanguage)) 1 else 0
    }

    private fun loadAudio() {
        // The directory is derived from the note id, so the player, the editor and the upload
        // retry all use the same place.
        val directory = NoteUtils.getAudioFileDirectory(this, noteData.noteId)
        val files = NoteUtils.listFilesAt(directory)
        if (files.isEmpty()) {
            // The audio is not in app storage yet: FileDownloadService fetches it once and
            // its success broadcast calls loadAudio again.
            if (!audioRequested) downloadAudio(this, noteData.noteId, "${noteData.noteId}.aac", true)
            // Set even when the request was already made, so later binds with no files yet do not
            // ask again.
            audioRequested = true
            return
        }
        // The same paths in the same order as the loaded files mean the player already has this
        // audio, so it is not started again.
        if (files.map { it.path } == audioFiles.map { it.path } && audioFiles.isNotEmpty()) return
        // Files are ordered by the number in their names before they reach the player.
        audioFiles = ArrayList(NoteUtils.sortFilesByNumber(files.toTypedArray()).toList())
        pagerAdapter.setAudioFilePath(directory)
        // The screen is passed as the progress listener, so playback positions come back through
        // onPositionChanged.
        binding?.miniPlayer?.initAudioPlayer(noteData, audioFiles, this)
    }

    private fun showMoreMenu() {
        // A note in the trash gets the restore and delete menu instead of the normal one.
        if (note?.deletedFlag == true) {
            TrashNoteMoreMenuDialog().apply { setListener(this@NoteActivity) }
                .show(supportFragmentManager, "TrashNoteMoreMenuDialog")
        } else {
            NoteMoreMenuDialog().apply {
                setListener(this@NoteActivity)
                // Example: with 4 folders and the note in one of them, the move target count is 3.
                setMoveTarget(folders.count { it.folderId != noteData.folderId })
            }.show(supportFragmentManager, NoteMoreMenuDialog.getTag())
        }
    }

    private fun showShareSheet(link: ElsaRex?) {
        // A null link opens the sheet for a note without a link; onElsaRexUpdated opens it with
        // one.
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
    fun showPosition(seconds: Int, smooth: Boolean) = showPlayingRow(note, seconds, pagerAdapter)

    /**
     * Bookmark button of the mini player: the list of bookmarked blocks.
     */
    fun showShareDialog() = showBookmarks(this, pagerAdapter)

    /**
     * Requests the AI summary of this note (POST /v1/note-summary) and reloads the note state.
     */
    fun applySummarySetting() {
        // A failed request shows a toast, but the note and summary are reloaded either way.
        lifecycleScope.launch {
            try {
                viewModel.api.requestNoteSummary(noteData.noteId)
            } catch (e: Exception) {
                showToast(R.string.notemain_summary_fail_etc_error)
            }
            viewModel.setNoteIdAndLoad(noteData.noteId)
            viewModel.getNoteSummary(noteData.noteId)
        }
    }

    fun performNoteAction(type: NoteEvent.NoteActionType, position: Int) {
        // The only action type is handled here.
        when (type) {
            // The summary menu's edit: the editor opens on that summary (summaries follow the
            // guide row here, and come first in the editor).
            NoteEvent.NoteActionType.SUMMARY_LONG_TAB ->
                openEditor(NoteEditActivity.Companion.EditMode.EDIT_MEMO, position - 1)
        }
    }

    // NoteActionListener

    override fun onSeekRequested(position: Int, toSeek: Long, playingDuration: Long?) {
        // The player seeks to the requested time and the row at the given position is marked.
        binding?.miniPlayer?.seekTo(toSeek, true)
        pagerAdapter.setPosition(position)
    }

    override fun onBlockClicked(view: View, position: Int, noteBlock: NoteBlock) {
        // Tapping a block plays from its start and marks its row.
        binding?.miniPlayer?.seekTo(noteBlock.start, true)
        pagerAdapter.setPosition(position)
    }

    override fun onMemoLongClicked(view: View, position: Int, memo: Memo) {
        // A long press copies the memo's text as it is stored.
        copyText(memo.text)
    }

    override fun onMemoClicked(view: View, position: Int, memo: Memo) {
        // A memo with an id seeks the player to the memo; one without an id opens the memo editor
        // at its position.
        if (memo.memoId.isNotEmpty()) {
            binding?.miniPlayer?.seekTo(memo.start, true)
        } else {
            openEditor(NoteEditActivity.Companion.EditMode.EDIT_MEMO, position)
        }
    }

    private fun openEditor(mode: NoteEditActivity.Companion.EditMode, position: Int?) {
        // The editor gets the same audio directory that loadAudio fills; its result arrives in
        // onActivityResult under REQUEST_EDIT_NOTE.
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

    /** Recognition failed: it is requested again. */
    override fun onGuideClicked() {
        // A missing upload type is sent as an empty string.
        uploadViewModel.postScript(noteData.noteId, noteData.uploadType ?: "")
    }

    /**
     * Long press on a transcript block: copy, bookmark and speaker change.
     */
    override fun onBlockSelected(position: Int, noteBlock: NoteBlock, master: Master, attendees: List<Attendee>, speakerNote: List<Highlight>) {
        // A block counts as bookmarked when its bookmarkId is non-empty; this chooses which
        // bookmark action the menu shows.
        val hasBookmark = noteBlock.noteBookmarkDoc.bookmarkId.isNotEmpty()
        val dialog = ScriptMenuDialog()
        dialog.setListener(object : ScriptMenuDialog.ScriptMenuListener() {
            override fun onCopy() {
                // The copied text is the unescaped display script, or empty when unescaping gives
                // null.
                copyText(noteBlock.displayScript.unescapeHtml() ?: "")
            }

            override fun onDisplayMemo() {
                showMemoEditor(MemoEditView.ViewMode.VIEW, noteBlock, position)
            }

            override fun onAddMemo() {
                showMemoEditor(MemoEditView.ViewMode.ADD, noteBlock, position)
            }

            override fun onHighlightScript() {
                showHighlighter(noteBlock, master, attendees, speakerNote)
            }

            override fun onEdit() {
                openEditor(NoteEditActivity.Companion.EditMode.EDIT_SCRIPT, position)
            }

            override fun onAddBookmark() {
                // "Y" adds and "N" removes the bookmark, sent with the bound note's updatedDate.
                // The reload follows the SuccessUpdateNoteBookMark event.
                viewModel.updateNoteBookMarkList(noteData.noteId, listOf(EditBookmark(noteBlock.blockId, "Y")), note?.updatedDate)
            }

            override fun onRemoveBookmark() {
                viewModel.updateNoteBookMarkList(noteData.noteId, listOf(EditBookmark(noteBlock.blockId, "N")), note?.updatedDate)
            }

            override fun onEditSpeaker() {
                // The dialog's choice comes back through onAttendeeEdited.
                AttendeeListDialog().apply {
                    noteId = noteData.noteId
                    blockId = noteBlock.blockId
                    this.attendees = attendees
                }.show(supportFragmentManager, "AttendeeListDialog")
            }
        })
        dialog.setDismissCallback { }
        // The actions are chosen inside showDialog's callback, from whether the block has a memo
        // and a bookmark.
        dialog.showDialog(this) {
            dialog.showActions(noteBlock.memoId.isNotEmpty(), hasBookmark)
        }
    }

    /** The upload stopped by the data saver: the local audio is uploaded again. */
    override fun onScrollToTop() {
        onRetry()
    }

    override fun onRetryUpload() {
        // Runs the same summary request and reload as applySummarySetting.
        applySummarySetting()
    }

    /**
     * Summary banner tap: offers to make the summary (available) or explains it cannot be made.
     */
    override fun onNoteMoreClicked() {
        // With no loaded note the count is 0, so the unavailable message is shown.
        val count = note?.let { summaryAvailableCount(it) } ?: 0
        memoController.trackSummaryBanner(count > 0)
        // Any earlier dialog is dismissed, so only one summary dialog is open at a time.
        popupDialog?.dismiss()
        popupDialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.notemain_summary_common_title)
            .setMessage(if (count > 0) R.string.notemain_summary_banner_available else R.string.notemain_summary_banner_unavailable)
            .setPositiveButton(R.string.common_ok, null)
            .setNegativeButton(R.string.common_cancel, null)
            .show()
        // ClovaAlertDialog draws its own buttons (btn_positive / btn_negative), not the stock ones.
        popupDialog?.findViewById<View>(R.id.btn_positive)?.setOnClickListener { ToggleOptionClick(count, this).onClick(it) }
        popupDialog?.findViewById<View>(R.id.btn_negative)?.setOnClickListener { ToggleSettingClick(count, this).onClick(it) }
    }

    override fun onShareChanged(isShareMode: Boolean) {
        // The flag passed in decides whether the adapter shows the summary.
        pagerAdapter.setSummaryVisible(isShareMode)
    }

    /** The upload's cancel button: the upload stops and the note leaves the uploading state. */
    override fun onLoadMore() {
        // The service is told to stop this note's upload first, and the uploading status is then
        // deleted through the upload view model.
        startService(Intent(this, FileUploadService::class.java).setAction("STOP_UPLOADING")
            .putExtra("KEY_UPLOAD_NOTE_ID", noteData.noteId))
        uploadViewModel.deleteUploadingStatus(noteData.noteId)
    }

    /**
     * The speaker picked for a block: that block only (PUT /v1/note-block), or the speaker's
     * blocks from this one or from the start (PUT /v1/note-script).
     */
    override fun onAttendeeEdited(scope: AttendeeListDialog.Companion.SelectionScope, spk: String, name: String, memo: String, attendee: Attendee) {
        // from is the speakerId of the block whose id equals spk, or empty when none matches or no
        // note is loaded.
        val from = note?.script?.blockList?.firstOrNull { it.blockId == spk }?.speakerId ?: ""
        lifecycleScope.launch {
            try {
                when (scope) {
                    AttendeeListDialog.Companion.SelectionScope.ONLY_THIS_BLOCK ->
                        viewModel.api.updateNoteBlock(noteData.noteId, spk, attendee.attendeeId, note?.updatedDate ?: Date())
                    AttendeeListDialog.Companion.SelectionScope.AFTER_THIS_BLOCK ->
                        viewModel.api.updateNoteScript(noteData.noteId, spk, from, attendee.attendeeId, attendee.type, note?.updatedDate)
                    AttendeeListDialog.Companion.SelectionScope.ALL_BLOCK ->
                        viewModel.api.updateNoteScript(noteData.noteId, "", from, attendee.attendeeId, attendee.type, note?.updatedDate)
                }
            } catch (e: Exception) {
                showToast(R.string.common_etc_error_toastpopup)
            }
            // The note is reloaded after success or failure, so the shown speakers match the
            // server.
            viewModel.setNoteIdAndLoad(noteData.noteId)
        }
    }

    /**
     * Summary menu: copy, edit or play from the summary's start.
     */
    override fun onSummaryMenuClicked(view: View, position: Int, summary: Summary) {
        val dialog = NoteMemoMenuDialog()
        dialog.setDismissCallback { }
        // The buttons are wired in showMenu's callback, and each click object gets the menu along
        // with the summary or position it needs.
        dialog.showMenu(supportFragmentManager) { menu ->
            menu.binding?.btnCopy?.setOnClickListener { CopySummaryClick(this, summary, menu).onClick(it) }
            menu.binding?.btnEdit?.setOnClickListener { SummaryLongTabClick(this, position, menu).onClick(it) }
            menu.binding?.btnPlay?.setOnClickListener { SeekToStartClick(summary, this, position, menu).onClick(it) }
        }
    }

    /** The upload failed on the network: the local audio is uploaded again. */
    override fun onRetry() {
        // The retry sends this note's numbered audio files and upload type, plus each noteTag date
        // in ISO 8601 basic form; a null noteTag gives an empty date list.
        startService(Intent(this, FileUploadService::class.java)
            .setAction("START_UPLOADING")
            .putExtra("KEY_UPLOAD_NOTE_ID", noteData.noteId)
            .putExtra("KEY_UPLOAD_TYPE", noteData.uploadType)
            .putExtra("KEY_UPLOAD_FILE_LIST", NoteUtils.listFilesByNumberAt(NoteUtils.getAudioFileDirectory(this, noteData.noteId)))
            .putStringArrayListExtra("KEY_RECORDING_STARTED_DATE_LIST", ArrayList(noteData.noteTag.orEmpty().map { it.formatIso8601Basic() })))
    }

    /** A partly converted note: the rest of the script is converted (unlocked). */
    override fun onCancel() {
        lifecycleScope.launch {
            try {
                // A failure shows a toast; the note is reloaded either way.
                viewModel.api.unlockNoteScript(noteData.noteId)
            } catch (e: Exception) {
                showToast(R.string.common_etc_error_toastpopup)
            }
            viewModel.setNoteIdAndLoad(noteData.noteId)
        }
    }

    override fun onRecordingStart() {
        applySummarySetting()
    }

    private fun copyText(text: String) {
        // The text goes to the system clipboard as plain text with a fixed label, and a 3000 toast
        // confirms it.
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("CLOVA_NOTE", text))
        onSelectionChanged(this, R.string.notemain_tab_transcript_contextmenu_copy_toastpopup, 3000)
    }

    // MiniPlayerProgressListener

    override fun onPositionChanged(current: Int) {
        // Mini player progress marks the transcript row for the current second through
        // showPlayingRow.
        showPosition(current, true)
    }

    override fun showToast(resId: Int) {
        // The fixed 3000 duration matches the companion's toast.
        ClovaToast(this).setMessageRes(resId).setDuration(3000).show()
    }

    override fun onNoteInfoChanged(noteName: String?, noteDesc: String?) {
        // A null name leaves the title empty.
        binding?.titleNote?.text = noteName ?: ""
    }

    override fun onSampleChanged(noteId: String, samples: String) {
        // A fresh repository writes the samples for the given note id inside lifecycleScope.
        lifecycleScope.launch { NoteRepository(applicationContext).updateNoteWaveform(noteId, samples) }
    }

    // NoteMenuListener

    override fun onDebug() {
    }

    override fun onMemoDownload() {
        // The file is named after the note with a "_memo.txt" suffix, and saveDownload writes it.
        saveDownload("${noteData.noteName}_memo.txt") { viewModel.api.downloadNoteMemo(noteData.noteId, false) }
    }

    /** Transcript download: the format and options are chosen first. */
    override fun onVoiceDownload() {
        val root = binding?.root ?: return
        // The dialog returns the chosen options, and fileType becomes the file's extension; for
        // example, fileType "txt" gives "<note name>.txt".
        DownloadOptionDialog(this, { hasTimeStamp, hasAttendee, hasHighlight, fileType ->
            saveDownload("${noteData.noteName}.$fileType") {
                viewModel.api.downloadNoteFile(noteData.noteId, hasTimeStamp, hasAttendee, hasHighlight, fileType)
            }
        }, root).createDialog().show()
    }

    /** Writes a downloaded transcript or memo file into the app's Downloads folder and names it. */
    private fun saveDownload(fileName: String, request: suspend () -> Response<ResponseBody>) {
        lifecycleScope.launch {
            try {
                // The request and the file write run on the IO dispatcher. A missing body throws,
                // so it ends in the same network-error toast as a failed request.
                val file = withContext(Dispatchers.IO) {
                    val body = request().body() ?: throw IOException("empty download")
                    // The file goes into the app's own external Downloads directory, so no storage
                    // permission is needed. An existing file with the same name is overwritten.
                    File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName).apply { writeBytes(body.bytes()) }
                }
                // Back on the main thread, the toast shows the saved file's name.
                ClovaToast(this@NoteActivity).setMessage(file.name).setDuration(3000).show()
            } catch (e: Exception) {
                showToast(R.string.notemain_play_toastpopup_networkerror)
            }
        }
    }

    override fun onTextSize() {
        // The popup is anchored to the more button and does not show without a binding.
        val anchor = binding?.btnMore ?: return
        TextScalePopup(this, anchor).setListener(this).show()
    }

    // TextScaleListener

    override fun onTextScaleChanged(index: Int, size: Float) {
        // The stored index is what the next onCreate reads to pick the size from the resource
        // array.
        NoteDevicePreference.setNoteTextScaleSize(index)
        memoController.trackTextSize(index)
        pagerAdapter.setTextSize(size)
    }

    override fun onDeleteNote() {
        // Trashing is an update with isTrash set, and its success event closes the screen.
        viewModel.updateNote(noteData.noteId, noteData.updatedDate, isTrash = true)
    }

    override fun onAudioDownload() {
        // isInternal is false, so the audio goes to the Downloads collection under the note's
        // name, not into the player's folder.
        downloadAudio(this, noteData.noteId, "${noteData.noteName}.aac", false)
    }

    override fun onMoveNote() {
        // The move screen gets the note's id, name, type, folder and updatedDate, using now when
        // updatedDate is missing; its result reloads the note.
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
        // Deletes the note permanently; the success event closes the screen.
        viewModel.deleteNote(this, noteData.noteId)
    }

    // TrashMenuListener

    override fun onRecovery() {
        // Restoring clears isTrash, and the SuccessRestoreNote event reloads the note.
        viewModel.updateNote(noteData.noteId, noteData.updatedDate, isTrash = false)
    }

    override fun onPermanentDelete() {
        // Same call as onForceDelete; the success event closes the screen.
        viewModel.deleteNote(this, noteData.noteId)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an accepted result from the move screen or the editor reloads the note; a cancelled
        // one leaves the screen as it is.
        if ((requestCode == REQUEST_MOVE_NOTE || requestCode == REQUEST_EDIT_NOTE) && resultCode == RESULT_OK) {
            viewModel.setNoteIdAndLoad(noteData.noteId)
            // The memo editor also saves summaries, which are read apart from the note.
            if (requestCode == REQUEST_EDIT_NOTE) viewModel.getNoteSummary(noteData.noteId)
        }
    }

    // ShareListener

    override fun onElsaRexUpdated(elsaRex: ElsaRex?) {
        // The share sheet opens again with the link the fragment passed on.
        showShareSheet(elsaRex)
    }

    override fun onExpiryChanged(expiry: Date) {
        // The share sheet hands on the note's new updatedDate (a link change updates the note); later PUTs send it.
        noteData.updatedDate = expiry
    }

    /**
     * The link was deleted: the note is read again so the share button starts over.
     */
    override fun onFinished() {
        // The reload refreshes isElsaRex, which decides which share path the share button takes
        // next time.
        viewModel.setNoteIdAndLoad(noteData.noteId)
    }
}
