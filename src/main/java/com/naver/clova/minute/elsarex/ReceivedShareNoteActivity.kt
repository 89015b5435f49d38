/*
 * Shows a shared note read-only. It takes a NoteData from the intent and asks
 * ReceivedShareViewModel for the note, its highlights and its summaries by sharedId, then pushes
 * each LiveData result into NotePagerAdapter and the mini player. bindNote stores the response in
 * note, which highlight markings and the playing-row lookup read later, and it starts loadAudio
 * until the audio is loaded. loadAudio either starts a download when no audio files exist yet or
 * hands the files to the mini player; the player receiver registered in onCreate calls it again,
 * and onDestroy releases both. Taps on the pager and player progress come back through the
 * listener callbacks, and most of them only seek the player.
 */
package com.naver.clova.minute.elsarex

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.attendee.AttendeeListDialog
import app.binding.ActivityNoteBinding
import app.config.BaseApplication
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.summary.Summary
import com.naver.clova.minute.note.model.Highlight
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.view.NoteMiniPlayer
import com.naver.clova.minute.utils.NoteUtils
import elsarex.ReceivedShareViewModel
import note.list.NoteActionListener
import note.list.NotePagerAdapter

/**
 * A note somebody shared, read only: transcript, memos and summary, with the mini player and the
 * bookmark list. Opened from the received list, search and a share link.
 */
class ReceivedShareNoteActivity : AppCompatActivity(), NoteActionListener, NoteMiniPlayer.MiniPlayerProgressListener {

    companion object {
        private const val EXTRA_NOTE_DATA = "NOTE_DATA"
        private const val EXTRA_FOLDER_ID = "FOLDER_ID"

        /**
         * Any caller can start this screen, because a context that is not an Activity gets
         * FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an activity outside an
         * activity task.
         */
        fun start(context: Context, noteData: NoteData, folderId: String? = null) {
            val intent = Intent(context, ReceivedShareNoteActivity::class.java)
                .putExtra(EXTRA_NOTE_DATA, noteData)
                .putExtra(EXTRA_FOLDER_ID, folderId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Opens the note of a share link once its session is made.
     */
    object ShareNoteLauncher {
        /**
         * No folder id is passed from here, so the FOLDER_ID extra is null.
         */
        fun start(activity: Activity, noteData: NoteData) {
            ReceivedShareNoteActivity.start(activity, noteData)
        }
    }

    private var binding: ActivityNoteBinding? = null
    private lateinit var noteData: NoteData
    private lateinit var viewModel: ReceivedShareViewModel
    private lateinit var pagerAdapter: NotePagerAdapter
    /**
     * Null until the first note response arrives. Until then, highlight markings and
     * seekToPosition get a null note and null script.
     */
    private var note: NoteResponse? = null
    /**
     * Set true only once loadAudio finds files, so later note responses do not initialise the
     * player again.
     */
    private var audioLoaded = false

    private var playerReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityNoteBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)

        // A missing extra or one of the wrong type gives an empty NoteData. sharedId then falls
        // back to "" for every view model call below.
        noteData = intent.getSerializableExtra(EXTRA_NOTE_DATA) as? NoteData ?: NoteData()
        val sharedId = noteData.sharedId ?: ""

        // Read only: no editing, sharing, speaking time or more menu.
        binding.btnEdit.visibility = View.GONE
        binding.btnShare.visibility = View.GONE
        binding.btnMore.visibility = View.GONE
        binding.btnTalreRen.visibility = View.GONE
        binding.titleNote.text = noteData.noteName ?: ""
        binding.btnBack.setOnClickListener { finish() }

        pagerAdapter = NotePagerAdapter(this, null, true)
        NoteActivity.setUpPager(this, binding, pagerAdapter)

        val factory = NoteViewModelFactory(BaseApplication.instance, NoteRepository(applicationContext))
        viewModel = ViewModelProvider(this, factory)[ReceivedShareViewModel::class.java]
        // All observers are registered before the fetches at the end of onCreate, so no result is
        // missed. A null note response is ignored.
        viewModel.noteResultLiveData.observe(this) { response ->
            response ?: return@observe
            bindNote(response)
        }
        viewModel.highlightLiveData.observe(this) { highlights ->
            pagerAdapter.setHighlights(highlights)
            // Null highlights still reach the pager, but the player markings change only for a
            // non-null list. If highlights arrive before the note, the markings are built from a
            // null script.
            highlights?.let { binding.miniPlayer.setHighlights(it.getPlayerHighlightMarkings(note?.script)) }
        }
        viewModel.summaryLiveData.observe(this) { summary ->
            summary ?: return@observe
            pagerAdapter.setSummaries(summary.summaryList)
        }
        // Every error code, whatever its value, shows the same offline toast and closes the
        // screen.
        viewModel.errorCodeLiveData.observe(this) {
            showToast(R.string.common_offline_error_cannotaccesstonote)
            finish()
        }

        // The receiver is kept so that onDestroy can unregister it. The mini player is looked up
        // through a lambda each time, not captured once.
        playerReceiver = NoteActivity.registerPlayerReceiver(this, { this.binding?.miniPlayer }) { loadAudio() }

        // The three fetches run independently, so the note, highlights and summaries can arrive in
        // any order.
        viewModel.getElsaRex(sharedId, noteData.sharedSessionKey)
        viewModel.getElsaRexHighlight(sharedId)
        viewModel.getElsaRexSummary(sharedId)
        // A note opened from a link is added to the received list.
        noteData.sharedSessionKey?.let { viewModel.postReceivedElsaRex(sharedId, it) }
    }

    override fun onResume() {
        super.onResume()
        // currentScreen holds the sharedId only while this screen is resumed. onPause clears it.
        BaseApplication.instance.currentScreen = noteData.sharedId
    }

    override fun onPause() {
        super.onPause()
        BaseApplication.instance.currentScreen = null
    }

    override fun onDestroy() {
        // The player and receiver are released before super.onDestroy, while the binding still
        // holds the mini player.
        NoteActivity.releasePlayer(this, playerReceiver, binding)
        super.onDestroy()
    }

    private fun bindNote(response: NoteResponse) {
        note = response
        // The response values are copied back into noteData, which initAudioPlayer later receives.
        noteData.noteId = response.noteId
        noteData.noteName = response.noteName
        noteData.createdDate = response.createdDate
        binding?.titleNote?.text = response.noteName

        pagerAdapter.setNoteStatus(response.noteStatus)
        pagerAdapter.setErrorCode(response.errCode)
        pagerAdapter.setUploadSource(response.uploadType)
        pagerAdapter.setNoteTitle(response.noteName)
        pagerAdapter.setMaster(response.master)
        pagerAdapter.setAttendees(response.attendeeList)
        pagerAdapter.setVoiceScript(response.script.blockList)
        // lastMemo is added after the memo list, so it appears as the final memo row.
        pagerAdapter.setMemos(response.memoList + response.lastMemo)
        // The partly-converted row: the audio after the last block, none once the transcript reaches the end.
        pagerAdapter.setDuration(maxOf(0L, response.recordingDuration - (response.script.blockList.lastOrNull()?.end ?: 0L)))

        // Only blocks with a non-empty bookmarkId become player bookmarks, each as a (start, end)
        // pair in a new ArrayList.
        binding?.miniPlayer?.setBookmarks(ArrayList(response.script.blockList
            .filter { it.noteBookmarkDoc.bookmarkId.isNotEmpty() }
            .map { Pair(it.start, it.end) }))

        // Once the audio is loaded, a repeated note response leaves the player alone.
        if (!audioLoaded) loadAudio()
    }

    /**
     * The shared note's audio, fetched by FileDownloadService (by sharedId) the first time; its
     * success broadcast calls this again.
     */
    private fun loadAudio() {
        val directory = NoteUtils.getAudioFileDirectory(this, noteData.sharedId ?: "", true)
        // Files are ordered by the number in their names before they reach the player.
        val files = NoteUtils.sortFilesByNumber(NoteUtils.listFilesAt(directory).toTypedArray())
        // With no files, audioLoaded stays false, so the receiver callback or the next bindNote
        // tries again after the download.
        if (files.isEmpty()) {
            // The session key goes along with the download, so a note opened from a link can fetch
            // its audio.
            NoteActivity.downloadAudio(this, noteData.sharedId ?: "", "${noteData.sharedId}.aac", true, true, noteData.sharedSessionKey)
            return
        }
        audioLoaded = true
        pagerAdapter.setAudioFilePath(directory)
        // This activity is the progress listener, so player positions come back through
        // onPositionChanged.
        binding?.miniPlayer?.initAudioPlayer(noteData, ArrayList(files.toList()), this)
    }

    /**
     * Marks the transcript row being played at the given second.
     */
    fun seekToPosition(seconds: Int, smooth: Boolean) = NoteActivity.showPlayingRow(note, seconds, pagerAdapter)

    /**
     * Bookmark button of the mini player: the list of bookmarked blocks.
     */
    fun showInfoDialog() = NoteActivity.showBookmarks(this, pagerAdapter)

    // NoteActionListener

    override fun onSeekRequested(position: Int, toSeek: Long, playingDuration: Long?) {
        // Both the player position and the pager selection move, so the list highlights the row
        // that was sought.
        binding?.miniPlayer?.seekTo(toSeek, true)
        pagerAdapter.setPosition(position)
    }

    override fun onBlockClicked(view: View, position: Int, noteBlock: NoteBlock) {
        // Clicking a block plays from the block's start and selects its row.
        binding?.miniPlayer?.seekTo(noteBlock.start, true)
        pagerAdapter.setPosition(position)
    }

    override fun onMemoLongClicked(view: View, position: Int, memo: Memo) {
    }

    override fun onMemoClicked(view: View, position: Int, memo: Memo) {
        // A memo with an empty memoId does not move the player.
        if (memo.memoId.isNotEmpty()) {
            binding?.miniPlayer?.seekTo(memo.start, true)
        }
    }

    override fun onSummaryClicked(view: View, position: Int, summary: Summary) {
        binding?.miniPlayer?.seekTo(summary.start, true)
    }

    override fun onGuideClicked() {
    }

    override fun onBlockSelected(position: Int, noteBlock: NoteBlock, master: Master, attendees: List<Attendee>, speakerNote: List<Highlight>) {
    }

    override fun onScrollToTop() {
    }

    override fun onRetryUpload() {
    }

    override fun onNoteMoreClicked() {
    }

    override fun onShareChanged(isShareMode: Boolean) {
        // In share mode the summaries are shown; otherwise they are hidden.
        pagerAdapter.setSummaryVisible(isShareMode)
    }

    override fun onLoadMore() {
    }

    override fun onAttendeeEdited(scope: AttendeeListDialog.Companion.SelectionScope, spk: String, name: String, memo: String, attendee: Attendee) {
    }

    override fun onSummaryMenuClicked(view: View, position: Int, summary: Summary) {
    }

    override fun onRetry() {
    }

    override fun onCancel() {
    }

    override fun onRecordingStart() {
    }

    // MiniPlayerProgressListener

    override fun onPositionChanged(current: Int) {
        // Each progress tick marks the transcript row at that second.
        seekToPosition(current, true)
    }

    /**
     * The errorCodeLiveData observer also shows its toast through this method.
     */
    override fun showToast(resId: Int) = NoteActivity.toast(this, resId)

    override fun onNoteInfoChanged(noteName: String?, noteDesc: String?) {
    }

    override fun onSampleChanged(noteId: String, samples: String) {
    }
}
