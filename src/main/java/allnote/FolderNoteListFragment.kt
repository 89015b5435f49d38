/*
 * Shows the notes of one folder as a paged list and handles the folder and note actions that can
 * be reached from it. newInstance stores the folder id, the folder name and an optional scheme;
 * onCreate reads them and wires three view models whose LiveData results drive the adapter, the
 * empty view, the pull-to-refresh spinner and the toasts. refreshMainActivity clears the count,
 * the page index and the adapter, then fetches the first page; a scroll listener fetches more
 * pages until the loaded count reaches the total. Opening a note takes two steps: a click or a
 * scheme stores selectedNote, and the note screen opens only when a note response with the same id
 * arrives.
 */
package allnote

import app.analytics.AnalyticsLogger
import app.analytics.FolderMainEvents
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.folder.FolderList
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.push.history.PushHistoryActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.escapeHtml
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.view.CustomSwipeRefreshLayout
import app.config.BaseApplication
import app.config.NoteActionListener
import app.config.PermissionFragment
import app.database.NoteRepository
import app.binding.NoteListFragmentBinding
import app.folder.ActionCallback
import app.folder.FolderMoreMenuDialog
import app.folder.FolderViewModel
import app.folder.NoteViewModelFactory
import app.folder.RenameFolderDialog
import app.healthcheck.HealthCheckManager
import app.home.NoteListAdapter
import note.NoteViewModel
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import app.search.SearchModeListener
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import com.naver.clova.minute.utils.StringUtils

/**
 * Implements the adapter listener, so row clicks and more-button taps on the list land in
 * onNoteClick and onMoreClick.
 */
class FolderNoteListFragment : PermissionFragment(), NoteListAdapter.NoteListListener {

    private lateinit var binding: NoteListFragmentBinding
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var folderViewModel: FolderViewModel
    private lateinit var noteListViewModel: NoteListViewModel

    private val actionTracker = FolderMainEvents()

    /**
     * Stays empty until onCreate reads the arguments, and an empty id makes showFolderMoreMenu do
     * nothing. handleSchemes can replace it with a folderId query parameter.
     */
    private var folderId: String = ""
    private var folderName: String = ""

    /**
     * Set by setSelectedNote and cleared once a note response, a temp note response or an
     * invalid-id error has been handled, so one selection opens at most one note screen.
     */
    private var selectedNote: NoteData? = null
    /**
     * Total number of notes in the folder as reported by the view model. It is compared with the
     * adapter's count to decide whether another page is fetched, and it is reset to 0 on each full
     * reload.
     */
    private var totalCount = 0
    private val noteListAdapter = NoteListAdapter(this)
    /**
     * Passed to every fetch as the page length; with 20 per page, a folder of 45 notes needs three
     * fetches.
     */
    private val PAGE_SIZE = 20

    private var noteMenuHelper = NoteActionListener()

    /**
     * Kept so that each new message can cancel the previous one instead of queuing behind it.
     */
    private var toast: Toast? = null
    /**
     * Holds the delete confirmation or the rename dialog currently on screen, so result observers
     * and onStop can dismiss it.
     */
    private var dialog: AlertDialog? = null

    companion object {
        val TAG = FolderNoteListFragment::class.java.simpleName
        val ARG_FOLDER_ID = "folderId"
        val ARG_FOLDER_NAME = "folderName"
        val ARG_FOLDER_SCHEMES = "folderSchemes"

        /**
         * The scheme key is written only when a scheme is given; the folder id and name are stored
         * even when null and are turned into defaults in onCreate.
         */
        fun newInstance(folderId: String?, folderName: String?, schemes: String?): FolderNoteListFragment {
            val fragment = FolderNoteListFragment()
            fragment.arguments = Bundle().also {
                it.putString(ARG_FOLDER_ID, folderId)
                it.putString(ARG_FOLDER_NAME, folderName)
                schemes?.let { scheme -> it.putString(ARG_FOLDER_SCHEMES, scheme) }
            }
            return fragment
        }
    }

    private var folderCallback: ActionCallback? = null

    private var mainNavigator: SearchModeListener? = null

    private var swipeRefreshLayout: CustomSwipeRefreshLayout? = null

    /**
     * Each interface is captured only if the hosting context implements it; otherwise the field
     * stays null and every call through it is skipped by the safe call.
     */
    override fun onAttach(context: Context) {
        if (context is ActionCallback) {
            folderCallback = context
        }
        if (context is SearchModeListener) {
            mainNavigator = context
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getString with a default also returns the default for a key stored as null. A
            // null id from newInstance therefore becomes an empty string, and a null name becomes
            // the all-notes title resource.
            folderId = it.getString(ARG_FOLDER_ID, "")
            folderName = it.getString(ARG_FOLDER_NAME, getString(R.string.folder_info_allnote_title_name))
        }
        // Observers are registered in onCreate with the fragment as lifecycle owner, so they
        // deliver only while the fragment is started, after onCreateView has set binding.
        setupViewModels()
    }

    private fun setupViewModels() {
        // All three view models come from the same factory and repository and are scoped to this
        // fragment.
        val repository = NoteRepository(requireContext().applicationContext)
        val factory = NoteViewModelFactory(BaseApplication.instance, repository)

        // NoteListViewModel
        noteListViewModel = ViewModelProvider(this, factory).get(NoteListViewModel::class.java).apply {
            // Name, filter, count and page results feed the adapter; the success and error states
            // only stop the refresh spinner.
            folderNameLive.observe(this@FolderNoteListFragment, Observer(::onFolderNameChanged))
            filterResult.observe(this@FolderNoteListFragment, Observer(::onFilterChanged))
            totalCountResult.observe(this@FolderNoteListFragment, Observer(::onTotalCountChanged))
            noteListResult.observe(this@FolderNoteListFragment, Observer(::onNoteListLoaded))
            successState.observe(this@FolderNoteListFragment, Observer(::onSyncResult))
            errorState.observe(this@FolderNoteListFragment, Observer(::onSyncError))
        }

        // FolderViewModel
        folderViewModel = ViewModelProvider(this, factory).get(FolderViewModel::class.java).apply {
            // A folder list update can carry a new name for this folder. uiState is checked only
            // for delete success, while errorEvent covers both rename and delete errors.
            folderListMerged.observe(this@FolderNoteListFragment, Observer(::onFolderListLoaded))
            uiState.observe(this@FolderNoteListFragment, Observer(::onFolderDeleteResult))
            errorEvent.observe(this@FolderNoteListFragment, Observer(::onFolderErrorResult))
        }

        // NoteViewModel
        noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java).apply {
            // The note and temp note responses both complete a pending note open; the other three
            // streams report trash results and errors.
            noteMediator.observe(this@FolderNoteListFragment, Observer(::onNoteResponse))
            tempNoteMediator.observe(this@FolderNoteListFragment, Observer(::onTempNoteResponse))
            noteEventLiveData.observe(this@FolderNoteListFragment, Observer(::onTrashNoteResult))
            errorEventLiveData.observe(this@FolderNoteListFragment, Observer(::showNoteErrorToast))
            tempNoteActionLiveData.observe(this@FolderNoteListFragment, Observer(::onTrashNoteStateChanged))
        }
    }

    // region ui observer
    private fun onFolderNameChanged(value: String) {
        // Empty names are ignored, so the title from the arguments or the folder list is not
        // blanked.
        if (StringUtils.isNullOrEmpty(value)) return
        folderName = value
        noteListAdapter.setFolderName(value)
    }

    private fun onFilterChanged(value: String) {
        AppLogger.debug(AllNoteListFragment.tag, "folderNoteList filter=$value")
        noteListAdapter.setFilter(value)
    }

    private fun onTotalCountChanged(value: Int) {
        AppLogger.debug(AllNoteListFragment.tag, "folderNoteList totalCount=$value")
        // Stored for the scroll listener's check for more pages.
        totalCount = value
        noteListAdapter.setSelectedIndex(totalCount)
    }

    private fun onNoteListLoaded(notes: List<NoteList>) {
        AppLogger.debug(TAG, "folderNoteList noteListPageIndex=${noteListViewModel.pageIndex}, size=${notes.size}, list=$notes")
        // updateNotes is called for the first page and for later ones alike. Emptiness is judged
        // from the adapter's count after the update, not from the size of this page.
        noteListAdapter.updateNotes(notes)

        binding.folderNoteEmptyLayout.setVisible(noteListAdapter.getNoteCount() == 0)

        swipeRefreshLayout?.isRefreshing = false

        // Schemes are handled after a load, once the list exists. handleSchemes clears the stored
        // scheme, so later loads find it empty and do nothing.
        handleSchemes(arguments?.getString(ARG_FOLDER_SCHEMES))
    }

    private fun onFolderListLoaded(list: List<FolderList>) {
        // Any open dialog, such as the rename dialog, is dismissed whenever a folder list arrives.
        dialog?.dismiss()
        val item = list.find { it.folderId == folderId } ?: return
        // Nothing changes when the folder is missing from the list or its name is the same;
        // otherwise the new name is applied and the list is reloaded.
        if (item.folderName == folderName) return

        folderName = item.folderName
        noteListAdapter.setFolderName(item.folderName)
        refreshMainActivity()
    }

    private fun onFolderDeleteResult(result: FolderViewModel.FolderSuccess?) {
        // The spinner stops for any state, but only a delete success closes the dialog, shows the
        // confirmation and notifies the host.
        swipeRefreshLayout?.isRefreshing = false

        if (result == FolderViewModel.FolderSuccess.SuccessDeleteFolder) {
            // 다이얼로그 닫기
            dialog?.dismiss()

            // 폴더 삭제 완료된 팝업 출력
            toast?.cancel()
            toast = ClovaToast(context)
                .setMessageRes(R.string.folder_info_more_deletefolder_complete_toastpopup)
                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                .setDuration(3000)
                .show()

            // Reaches the host only if it implemented ActionCallback in onAttach.
            folderCallback?.onAction()
        }
    }

    private fun onFolderErrorResult(error: FolderViewModel.FolderError?) {
        swipeRefreshLayout?.isRefreshing = false

        // A null or unlisted error falls into the last branch and shows the delete error message.
        when (error) {
            FolderViewModel.FolderError.ErrorDuplicatedFolderName -> {
                // 폴더 수정 에러 : 중복된 폴더 이름
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.folder_toastpopup_exxistfoldername)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
            FolderViewModel.FolderError.ErrorDeleteRecordingFolder -> {
                // 녹음 폴더는 삭제할 수 없습니다.
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.folder_info_more_deletefolder_recording_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
            else -> {
                // 삭제하는 중 에러가 발생했습니다.
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.folder_info_more_deletefolder_error_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
        }
    }

    private fun onNoteResponse(response: NoteResponse?) {
        // Responses that arrive with no pending selection are ignored, so loads triggered
        // elsewhere do not open a note.
        val note = selectedNote ?: return
        val noteId = note.noteId
        // The note opens only when the selected id is not empty and equals the response id; any
        // mismatch, including a null response, shows the cannot-access toast.
        if (StringUtils.isNotEmpty(noteId) && noteId == response?.noteId) {
            NoteActivity.launch(requireContext(), selectedNote!!, 2)
        } else {
            ClovaToast(requireContext())
                .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                .setDuration(3000)
                .show()
        }
        // Cleared in both outcomes, so a later emission cannot open the same note again.
        selectedNote = null
    }

    private fun onTempNoteResponse(response: TempNote?) {
        // Works like onNoteResponse, but the selected id is matched against tempNoteId.
        val note = selectedNote ?: return
        val noteId = note.noteId
        if (StringUtils.isNotEmpty(noteId) && noteId == response?.tempNoteId) {
            NoteActivity.launch(requireContext(), selectedNote!!, 2)
        } else {
            ClovaToast(requireContext())
                .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                .setDuration(3000)
                .show()
        }
        selectedNote = null
    }

    private fun onTrashNoteResult(result: NoteViewModel.NoteSuccessEvent?) {
        // Only a successful trash triggers a reload, which runs on the main thread 200 ms later
        // through refreshMainActivity.
        if (result == NoteViewModel.NoteSuccessEvent.SuccessTrashNote) {
            // reload the list after a short delay
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                reloadNotesDelayed()
            }, 200)
        }
    }

    private fun reloadNotesDelayed() {
        refreshMainActivity()
    }

    /**
     * Both sync outcomes only stop the pull-to-refresh spinner; the list itself changes through
     * noteListResult.
     */
    private fun onSyncResult(data: NoteListViewModel.NoteListSuccess?) {
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun onSyncError(data: NoteListViewModel.NoteListError?) {
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun onTrashNoteStateChanged(state: NoteViewModel.TempNoteAction?) {
        // A temp note moved to trash reloads the list at once, unlike onTrashNoteResult, which
        // waits 200 ms.
        if (state == NoteViewModel.TempNoteAction.TempTrashNote) {
            refreshMainActivity()
        }
    }

    private fun showNoteErrorToast(error: NoteViewModel.NoteErrorEvent?) {
        when (error) {
            // Only the invalid-id error drops the pending selection; the upload errors keep it and
            // show their own message.
            NoteViewModel.NoteErrorEvent.ErrorGetNoteInvalidNoteId -> {
                ClovaToast(requireContext())
                    .setMessageRes(R.string.common_push_error_cannotaccesstonote)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
                selectedNote = null
            }
            NoteViewModel.NoteErrorEvent.ErrorTrashUploadingNote, NoteViewModel.NoteErrorEvent.ErrorDeleteUploadingNote -> {
                ClovaToast(requireContext())
                    .setMessageRes(R.string.notemain_tab_transcript_uploading_error_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
            else -> { /*no-op*/
            }
        }
    }

    private fun loadFolderNoteList() {
        // The sort type is read per folder on every fetch, so a page fetched after a sort change
        // uses the new order. The page index itself lives in the view model.
        noteListViewModel.fetchNoteList(
            "FOLDER", folderId, NoteDevicePreference.getListSortType(folderId), PAGE_SIZE)
    }
    // endregion

    // region ui listener
    private fun onSearchClicked(view: View) {
        // Enters search mode with the MYNOTE filter, scoped to this folder's id and name; nothing
        // happens if the host is not a SearchModeListener.
        AnalyticsLogger.logSearchNoteClick()
        actionTracker.clickSearchNote.send()
        mainNavigator?.apply {
            onSearchModeChanged(true, arrayListOf("MYNOTE"), folderId, folderName)
        }
    }

    private fun openDrawer(view: View) {
        // The drawer belongs to the activity layout, so it is looked up there by id; if it is
        // absent, the call is skipped.
        val activity = activity as AppCompatActivity
        val drawer = activity.findViewById<DrawerLayout>(R.id.layout_drawer)
        drawer?.openDrawer(Gravity.START)
    }

    private fun onMoreButtonClick(view: View) {
        AnalyticsLogger.logFolderToMore()
        actionTracker.folderToMore.send()
        showFolderMoreMenu()
    }

    private fun showDeleteFolderDialog() {
        val activity = activity ?: return
        // Stored in dialog so that a folder list or a delete result can close it.
        dialog = ClovaAlertDialog.Builder(activity)
            .setTitle(R.string.folder_info_more_deletefolder_popup_title)
            .setMessage(R.string.folder_info_more_deletefolder_popup_dsc)
            .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                dialog.cancel()
            }
            .setPositiveButton(R.string.common_delete) { dialog, _ ->
                dialog.dismiss()
                AnalyticsLogger.logDeleteFolder()

                // If the fragment has lost its context, the positive button only closes the dialog
                // and deletes nothing. The outcome arrives through uiState or errorEvent.
                folderViewModel?.deleteFolder(context ?: return@setPositiveButton, folderId)
            }
            .show()
    }

    private fun showFolderMoreMenu() {
        // Without a folder id there is nothing to rename or delete, so the menu is not shown.
        if (folderId.isEmpty()) return
        val activity = activity ?: return
        val moreMenuDialog = FolderMoreMenuDialog()
        moreMenuDialog.setListener(object : FolderMoreMenuDialog.FolderMoreMenuListener {
            override fun onCancel() {
                moreMenuDialog.dismiss()
                actionTracker.folderToMoreCancel.send()
            }

            override fun onDeleteFolder() {
                actionTracker.folderToMoreDeleteFolder.send()
                showDeleteFolderDialog()
            }

            override fun onChangeFolderName() {
                actionTracker.folderToMoreChangeFoldername.send()
                showRenameFolderDialog()
            }
        })
        // The menu leads to the delete confirmation or the rename dialog; cancel only dismisses it
        // and sends a tracking event.
        moreMenuDialog.show(activity.supportFragmentManager, "FolderMoreMenuDialog")
    }

    private fun showRenameFolderDialog() {
        val activity = activity ?: return
        val renameDialog = RenameFolderDialog(activity, false)
        renameDialog.setFolderName(folderName)
        renameDialog.setListener(object : RenameFolderDialog.RenameListener {
            override fun onConfirm(newName: String) {
                dialog?.dismiss()

                // 네트워크창 에러
                if (!NetworkUtils.hasAnyTransport()) {
                    // While offline the rename is not sent. The toast's offset switches to the
                    // note margin when the mini player view is visible.
                    toast?.cancel()
                    toast = ClovaToast(context)
                        .setMessageRes(R.string.notemain_notetitle_edit_error_networkerror_toastpopup)
                        .setYOffsetRes(
                            if (this@FolderNoteListFragment.activity?.findViewById<View>(R.id.mini_player)?.visibility == View.VISIBLE)
                            R.dimen.toast_note_bottom_margin
                            else
                            R.dimen.toast_default_bottom_margin)
                        .setDuration(3000)
                        .show()
                } else {
                    AnalyticsLogger.logChangeFolderName()
                    // currentFolderId returns folderId, so the rename targets the folder shown here. The
                    // new name is HTML-escaped before it is sent.
                    folderViewModel?.updateFolderName(currentFolderId, newName.escapeHtml()!!)
                }
            }

            override fun onCancel() {
                dialog?.dismiss()
            }
        })
        // Stored so that onStop can dismiss it and an arriving folder list can close it.
        dialog = renameDialog
        renameDialog.show()
    }
    // endregion

    private fun setSelectedNote(noteData: NoteData) {
        // Only records the choice; the note screen opens later, from onNoteResponse or
        // onTempNoteResponse, when a matching id arrives.
        selectedNote = noteData
        noteViewModel?.resetHighlights(selectedNote?.noteId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter gets the filter, the folder id and the folder name before any page arrives.
        noteListAdapter.setFilter("FOLDER")
        noteListAdapter.setFolderId(folderId)
        noteListAdapter.setFolderName(folderName)

        val activity = activity as AppCompatActivity
        // The toolbar from this layout becomes the activity's action bar.
        activity.setSupportActionBar(binding.toolbar)

        binding.btnNavi.setOnClickListener { openDrawer(it) }
        binding.btnMore.setOnClickListener { onMoreButtonClick(it) }

        // 데이터 refresh
        HealthCheckManager.refreshPing(resumeCallback)
    }

    /**
     * The reload path used after sort changes, trash results, folder renames seen in the folder
     * list, and permission results. The count, the page index and the adapter are cleared before
     * loading, so the first page is not appended to old rows and the scroll check does not use
     * stale counts.
     */
    override fun refreshMainActivity() {
        AppLogger.debug(TAG, "FolderNoteList, loadNoteListData")
        super.refreshMainActivity()
        totalCount = 0
        noteListViewModel.pageIndex = 0
        noteListAdapter.clearNotes()
        loadFolderNoteList()
    }

    override fun onStop() {
        super.onStop()

        // 실행 중인 폴더 Dialog 있으면 종료
        dialog?.let {
            // Only a rename dialog is closed and forgotten here; a delete confirmation stays in
            // dialog.
            if (it is RenameFolderDialog) {
                it.dismiss()
                dialog = null
            }
        }
    }

    //------------------------------------------------------------------------
    // NoteListAdapter.NoteListListener
    //------------------------------------------------------------------------
    override fun onRefresh() {
        // Opens the sort-order dialog for this folder and records the choice that comes back.
        val activity = activity ?: return
        AnalyticsLogger.logFolderToSorting()
        actionTracker.folderToSorting.send()
        val sortDialog = NoteListSortingDialog()
        val bundle = Bundle()
        bundle.putString("folderId", folderId)
        sortDialog.arguments = bundle
        sortDialog.setListener(object : NoteListSortingDialog.SortListener {
            // Each known sort type sends its own tracking event, but an unknown type is still
            // saved and applied.
            override fun onSortSelected(type: String, text: String) {
                AppLogger.debug(TAG, "select sort type=$type")
                when (type) {
                    "CREATED" -> actionTracker.folderToSortingCreatedate.send()
                    "UPDATED" -> actionTracker.folderToSortingLastedit.send()
                    "NOTENAME" -> actionTracker.folderToSortingName.send()
                }
                // The sort type is keyed by currentFolderId, which is folderId, so each folder keeps its
                // own order. loadFolderNoteList reads it back with the same key.
                NoteDevicePreference.setListSortType(currentFolderId, type)
                // The first row is redrawn, then the list is reloaded from page 0 in the new
                // order.
                noteListAdapter.notifyItemChanged(0)
                refreshMainActivity()
            }

            override fun onCancel() {
                sortDialog.dismiss()
                actionTracker.folderToSortingCancel.send()
            }
        })
        sortDialog.show(activity.supportFragmentManager, "SelectNoteListSortingDialog")
    }

    override fun onNoteClick(data: NoteList, filter: String) {
        // Builds a full NoteData from the row, using the adapter's filter; nothing opens until a
        // matching note response arrives.
        setSelectedNote(NoteData(data.createdDate, data.folderId,
            data.folderName, data.noteId, data.noteName, data.updatedDate, data.userUpdatedDate,
            data.noteStatus, data.recordingDuration, uploadType = data.uploadType, deviceId = data.deviceId,
            filter = filter
        ))
        actionTracker.folderToNote.send()
    }

    override fun onItemSelected(position: Int) {}

    override fun onMoreClick(view: View?, data: NoteList?) {
        if (view == null) {
            return
        }
        // In this screen the popup offers only move-to-trash: delete and restore are hidden, and
        // the debug entry shows only when isRealLine is false and debug mode is on.
        val popup = PopupMenu(context, view, Gravity.END)
        popup.inflate(R.menu.menu_note_list_more)

        val trash = popup.menu.findItem(R.id.action_move_to_trash)
        if (trash != null) {
            trash.isVisible = true
        }
        val delete = popup.menu.findItem(R.id.action_delete_note)
        if (delete != null) {
            delete.isVisible = false
        }
        val restore = popup.menu.findItem(R.id.action_restore_note)
        if (restore != null) {
            restore.isVisible = false
        }
        val debug = popup.menu.findItem(R.id.action_debug)
        if (debug != null) {
            debug.isVisible = !isRealLine() && AppPrefs.isDebugModeEnabled()
        }

        // The row's data travels with the click, so the handler knows which note to act on.
        popup.setOnMenuItemClickListener { item -> onNoteMenuItemClick(data, item) }

        popup.show()
    }

    override fun onFolderSelected(url: String?) {}

    //------------------------------------------------------------------------
    // More Menu Listener
    //------------------------------------------------------------------------
    private fun onNoteMenuItemClick(data: NoteList?, item: MenuItem) : Boolean {
        // Returns true for handled items so the popup consumes the click; other ids return false.
        when (item.itemId) {
            R.id.action_move_to_trash -> {
                // 네트워크 에러 팝업
                if (!NetworkUtils.hasAnyTransport()) {
                    // While offline nothing is sent, yet the click still counts as handled.
                    toast?.cancel()
                    toast = ClovaToast(context)
                        .setMessageRes(R.string.common_offline_error_cannotcreatefolder)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .setDuration(3000)
                        .show()
                    return true
                }

                // A note that isOtherDeviceRecording reports for the current device's uuid is not
                // trashed; a toast is shown instead.
                var isRecording = false
                data?.let {
                    val deviceId = BaseApplication.instance.getDeviceUuid().toString()
                    if (data.isOtherDeviceRecording(deviceId)) {
                        isRecording = true
                    }
                }

                if (isRecording) {
                    toast?.cancel()
                    toast = ClovaToast(context)
                        .setMessageRes(R.string.folder_note_contextmenu_deletenote_recording)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .setDuration(3000)
                        .show()
                } else {
                    AnalyticsLogger.logFolderToDelete()
                    actionTracker.folderToDelete.send()
                    data?.apply {
                        // Trashing is an update with isTrash set and the row's updatedDate; a
                        // success event on noteEventLiveData then reloads the list.
                        noteId?.let { noteViewModel?.updateNote(it, updatedDate = data.updatedDate, isTrash = true) }
                    }
                }
                return true
            }
            R.id.action_debug -> {
                noteMenuHelper?.onNoteListLoaded(context, data, null)
                return true
            }
        }
        return false
    }

    fun handleSchemes(schemes: String?) {
        AppLogger.debug(TAG, "handleSchemes : url=" + schemes)
        // Null or empty schemes are ignored, which is the usual case after the first load.
        if (StringUtils.isNullOrEmpty(schemes)) {
            return
        }

        // schemes 빈문자열로 리셋
        arguments?.putString(ARG_FOLDER_SCHEMES, "")

        // Dispatch goes by host. home with last path segment search opens search with the keyword
        // query parameter, or an empty query if it is absent; home.note selects a note;
        // notificationHistory opens the push history screen; any other host does nothing.
        val uri = Uri.parse(schemes)
        AppLogger.debug(TAG,
            "uri.host=" + uri.host + ", uri.path=" + uri.path + ", uri.lastPathSegment=" + uri.lastPathSegment
        )

        // 검색:path
        if (uri.host == "home" && uri.lastPathSegment == "search") {
            mainNavigator?.let {
                val filters = arrayListOf("MYNOTE")
                val query = uri.getQueryParameter("keyword")
                it.onSearchModeChanged(true, filters, folderId, folderName, query ?: "")
            }
        } else if (uri.host == "home.note") {
            val noteId = uri.getQueryParameter("noteId")
            // A folderId parameter replaces the folder id used by later fetches and menus.
            uri.getQueryParameter("folderId")?.let {
                folderId = it
            }

            // push, noteId 대응
            AppLogger.debug(TAG, "handleSchemes : noteId=" + noteId)
            if (StringUtils.isNullOrEmpty(noteId)) return
            // The whole scheme is kept on the NoteData, and opening waits for a matching note
            // response just as a click does.
            setSelectedNote(NoteData(noteId = noteId!!, scheme = schemes!!))
        } else if (uri.host == "notificationHistory") {
            startActivity(Intent(context, PushHistoryActivity::class.java))
        }
    }

    /**
     * Returns folderId as it stands, including a value set by handleSchemes.
     */
    val currentFolderId: String
        get() = folderId

    val currentFolderName: String
        get() = folderName

    override fun onSearch(notificationId: String) {
    }

    //------------------------------------------------------------------------
     // UI lifecycle
     //------------------------------------------------------------------------
     override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
         binding = NoteListFragmentBinding.inflate(inflater, parent, false)

         binding.run {
             // Paging: when the list is idle and cannot scroll further down, another page is
             // fetched while totalCount exceeds the adapter's count. With totalCount 45 and 40
             // loaded it fetches again; with 45 loaded it only logs the end of the list.
             recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                 override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                     if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                         if (totalCount > noteListAdapter.getNoteCount()) {
                             AppLogger.debug(TAG, "Call the more list")
                             loadFolderNoteList();
                         } else{
                             AppLogger.debug(TAG, "End list")
                         }
                     }
                 }
             })
             recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
             recyclerView.adapter = noteListAdapter

             // 스크롤하여 맨위에서 pull to refresh 가능하게 함.
             recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {

                 // A running vertical offset built from scroll deltas, kept apart from the
                 // RecyclerView's own offset.
                 private var scrollOuterY = 0

                 override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                     super.onScrollStateChanged(recyclerView, newState)

                     // check when scrolling stops
                     if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollOuterY < 0) {
                         // Scrolling past the top can drive the sum below zero; the reset keeps a
                         // later downward scroll from being cancelled out.
                         scrollOuterY = 0 // reset scroll position
                     }
                 }

                 override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                     super.onScrolled(recyclerView, dx, dy)

                     // Scrolling down 300 px and then up 300 px brings the sum back to 0 and turns
                     // pull to refresh back on. Any positive sum keeps it off, so the gesture
                     // scrolls the list instead.
                     scrollOuterY += dy

                     // enable/disable SwipeRefreshLayout when scrolling
                     swipeRefreshLayout?.isEnabled = scrollOuterY <= 0
                 }
             })

             folderNoteEmptyDesc.text = getString(R.string.folder_empty_dsc)

             layoutSwipeRefresh.run {
                 // A 10 px pull is enough to start a refresh.
                 setDistanceToTriggerSync(10)
                 setOnRefreshListener {
                     // The pull runs the health check ping with the inherited resumeCallback; the
                     // spinner is stopped by the list, sync and folder handlers above.
                     HealthCheckManager.refreshPing(resumeCallback)
                 }

                 // Kept in a field so the observers can stop the spinner and the scroll listener
                 // can switch it on and off.
                 swipeRefreshLayout = this
             }

             btnSearch.setOnClickListener { v -> onSearchClicked(v) }
         }
         return binding.root
     }

     override fun onPermissionResultHandled() {
         super.onPermissionResultHandled()
         // Once a permission result has been processed, the list is reloaded from page 0.
         refreshMainActivity()
     }

}
