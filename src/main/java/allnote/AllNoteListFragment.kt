/*
 * Shows every note, whatever its folder, as a paged list with pull-to-refresh, sorting, a search
 * entry and a per-note trash menu. Two fragment-scoped view models share one repository:
 * NoteListViewModel supplies pages, the total count and the filter, while NoteViewModel resolves a
 * tapped note and reports trash results. Loading runs through requestNoteList. The scroll listener
 * calls it for further pages, and refreshMainActivity calls it after resetting the count, page
 * index and adapter. Opening a note takes two steps: onNoteClick stores the selection, then the
 * note observers either launch the note screen or show an error, and clear the selection.
 */
package allnote

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.AllNotesEvents
import app.analytics.AnalyticsLogger
import app.binding.NoteListFragmentBinding
import app.config.BaseApplication
import app.config.NoteActionListener
import app.config.PermissionFragment
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.healthcheck.HealthCheckManager
import app.home.NoteListAdapter
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import app.search.SearchModeListener
import app.ui.widget.ClovaToast
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.view.CustomSwipeRefreshLayout
import note.NoteViewModel

class AllNoteListFragment : PermissionFragment(), NoteListAdapter.NoteListListener {

    /**
     * Created with this fragment as its listener, so the adapter's callbacks come back to the
     * NoteListListener methods below.
     */
    private val adapter = NoteListAdapter(this)

    private var swipeRefresh: CustomSwipeRefreshLayout? = null

    /**
     * Total reported by totalCountResult. It is compared with the adapter's note count to decide
     * whether another page exists, and it is reset to 0 on each reload.
     */
    private var totalCount = 0
    private var allNoteViewModel: NoteListViewModel? = null
    private var noteViewModel: NoteViewModel? = null


    /**
     * Note waiting to be opened. selectNote sets it, the noteMediator and tempNoteMediator
     * observers read it, and either observer clears it after acting.
     */
    private var selectedNote: NoteData? = null
    /**
     * Stores the tapped note, then asks NoteViewModel to reset highlights for its id. The note
     * observers in initViewModels match what NoteViewModel emits against this stored note.
     */
    private fun selectNote(note: NoteData) {
        selectedNote = note
        noteViewModel?.resetHighlights(note.noteId)
    }

    private var binding: NoteListFragmentBinding? = null
    private var callback: SearchModeListener? = null
    private val popupHelper = NoteActionListener()
    /**
     * Last toast shown from the more menu, kept so it can be cancelled before the next one
     * appears.
     */
    private var pendingToast: Toast? = null
    /**
     * Number of notes asked for per request.
     */
    private val pageSize = 20
    private val logger = AllNotesEvents()

    companion object {
        private val logTag = AllNoteListFragment::class.java.simpleName
        // Exposes the simple class name, which is also used as the debug log tag.
        val tag: String
            get() = logTag
    }

    override fun onAttach(context: Context) {
        // The search button only reaches a host that implements SearchModeListener. Otherwise
        // callback stays null and a click only sends analytics.
        if (context is SearchModeListener) {
            callback = context
        }
        super.onAttach(context)
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        // View models are set up here, before any view exists, and observe with the fragment as
        // owner, so their observers can fire while binding or swipeRefresh is null; they reach
        // both only through safe calls.
        initViewModels()
    }

    private fun initViewModels() {
        val repo = NoteRepository(requireContext().applicationContext)
        val factory = NoteViewModelFactory(BaseApplication.instance, repo)
        val viewModel = ViewModelProvider(this, factory).get(NoteListViewModel::class.java)

        viewModel.filterResult.observe(this) { filter ->
            AppLogger.instance.debug(logTag, "allNoteList filter=$filter")
            adapter.setFilter(filter)
        }
        viewModel.totalCountResult.observe(this) { count ->
            AppLogger.instance.debug(logTag, "allNoteList totalCount=$count")
            totalCount = count
            adapter.setSelectedIndex(totalCount)
        }
        viewModel.noteListResult.observe(this) { notes ->
            val listPageIndex = allNoteViewModel?.pageIndex
            AppLogger.instance.debug(logTag, "allNoteList noteListPageIndex=$listPageIndex, size=${notes.size}, list=$notes")
            adapter.updateNotes(notes)
            // The empty-state layout is shown only when the adapter holds no notes after the
            // update.
            binding?.folderNoteEmptyLayout?.setVisible(adapter.getNoteCount() == 0)

            // Note-list, success and error results all stop the pull-to-refresh spinner, so a
            // refresh ends however the request finishes.
            swipeRefresh?.isRefreshing = false
        }
        viewModel.successState.observe(this) {
            swipeRefresh?.isRefreshing = false
        }

        viewModel.errorState.observe(this) {
            swipeRefresh?.isRefreshing = false
        }
        allNoteViewModel = viewModel

        val baseApp = BaseApplication.instance
        val noteFactory = NoteViewModelFactory(baseApp, repo)
        val noteViewModel = ViewModelProvider(this, noteFactory).get(NoteViewModel::class.java)
        noteViewModel.noteMediator.observe(this) { note ->
            val selectedNote = this.selectedNote ?: return@observe

            val existNoteId = selectedNote.noteId
            // Launches only when the emitted note's noteId equals a non-empty selected id. A
            // mismatch or a null note shows the cannot-access toast instead, and the selection is
            // cleared either way.
            if (StringUtils.isNotEmpty(existNoteId) && existNoteId == note?.noteId) {
                NoteActivity.launch(requireContext(), this.selectedNote!!, 2)
            } else {
                ClovaToast(requireContext())
                    .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
            this.selectedNote = null
        }
        noteViewModel.tempNoteMediator.observe(this) { note ->
            val selectedNote = this.selectedNote ?: return@observe

            val existNoteId = selectedNote.noteId
            // Same check as above, but against the emitted note's tempNoteId.
            if (StringUtils.isNotEmpty(existNoteId) && existNoteId == note?.tempNoteId) {
                NoteActivity.launch(requireContext(), this.selectedNote!!, 2)
            } else {
                ClovaToast(requireContext())
                    .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
            this.selectedNote = null
        }
        noteViewModel.errorEventLiveData.observe(this) { event ->
            if (event == NoteViewModel.NoteErrorEvent.ErrorGetNoteInvalidNoteId) {
                ClovaToast(requireContext())
                    .setMessageRes(R.string.common_push_error_cannotaccesstonote)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
                this.selectedNote = null
            } else if (
                event == NoteViewModel.NoteErrorEvent.ErrorDeleteUploadingNote
                || event == NoteViewModel.NoteErrorEvent.ErrorTrashUploadingNote
            ) {
                ClovaToast(requireContext())
                    .setMessageRes(R.string.notemain_tab_transcript_uploading_error_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
        }
        noteViewModel.noteEventLiveData.observe(this) { event ->
            if (event == NoteViewModel.NoteSuccessEvent.SuccessTrashNote) {
                // A successful trash reloads the list after a 200 ms delay on the main thread,
                // whereas a temp-note trash below reloads at once.
                Handler(Looper.getMainLooper()).postDelayed({ refreshMainActivity() }, 200)
            }
        }
        noteViewModel.tempNoteActionLiveData.observe(this) { action ->
            if (action == NoteViewModel.TempNoteAction.TempTrashNote) {
                refreshMainActivity()
            }
        }
        this.noteViewModel = noteViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View? {
        binding = NoteListFragmentBinding.inflate(inflater, container, false)
        binding?.recyclerView?.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Fires when scrolling stops and the list cannot move further down. Example:
                    // with totalCount 45 and 40 notes loaded, another page is requested; with 45
                    // loaded it only logs the end.
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (totalCount > this@AllNoteListFragment.adapter.getNoteCount()) {
                            AppLogger.instance.debug(logTag, "Call the more list")
                            requestNoteList()
                        } else {
                            AppLogger.instance.debug(logTag, "End list")
                        }
                    }
                }
            })
            layoutManager = LinearLayoutManager(this@AllNoteListFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@AllNoteListFragment.adapter
        }
        binding?.folderNoteEmptyDesc?.text = getString(R.string.folder_empty_dsc)

        swipeRefresh = binding?.layoutSwipeRefresh
        swipeRefresh?.setOnRefreshListener {
            // Pull-to-refresh does not fetch directly. It goes through
            // HealthCheckManager.refreshPing with the inherited resumeCallback.
            HealthCheckManager.instance.refreshPing(resumeCallback)
        }

        binding?.btnSearch?.setOnClickListener {
            AnalyticsLogger.instance.logSearchNoteClick()
            logger.searchNoteEvent.send()
            // Switches the host into search mode over the MYNOTE and RECEIVED scopes.
            callback?.onSearchModeChanged(isSearchMode = true, arrayListOf("MYNOTE", "RECEIVED"))
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Configures the adapter for the all-notes view, using the same ALL key as the requests
        // and the stored sort type.
        adapter.setFilter("ALL")
        adapter.setFolderId("ALL")
        adapter.setFolderName(getString(R.string.folder_info_allnote_title_name))

        (getActivity() as AppCompatActivity)?.setSupportActionBar(binding?.toolbar)
        binding?.btnNavi?.setOnClickListener {
            val drawer: DrawerLayout? = (getActivity() as AppCompatActivity)?.findViewById(R.id.layout_drawer)
            // The drawer belongs to the host activity and is looked up there by id. If it is
            // absent, nothing opens.
            drawer?.openDrawer(GravityCompat.START)
        }

        // The toolbar's more button is hidden on this screen.
        binding?.btnMore?.visibility = View.GONE

        // The first load also goes through the ping, as pull-to-refresh and permission results do.
        HealthCheckManager.instance.refreshPing(resumeCallback)
    }

    override fun refreshMainActivity() {
        super.refreshMainActivity()
        AppLogger.instance.debug(logTag, "AllNoteList, loadNoteListData")

        // Clearing totalCount keeps the scroll listener from paging until a new total arrives. A
        // pageIndex of 0 and an empty adapter make the request below rebuild the list from its
        // first page.
        totalCount = 0
        allNoteViewModel?.pageIndex = 0
        adapter.clearNotes()
        requestNoteList()
    }

    override fun onPermissionResultHandled() {
        super.onPermissionResultHandled()
        HealthCheckManager.instance.refreshPing(resumeCallback)
    }

    private fun requestNoteList() {
        // Asks for the ALL folder, using the sort type stored under ALL and pageSize notes. Which
        // page comes back is left to the view model's pageIndex.
        allNoteViewModel?.fetchNoteList(
            "ALL",
            "",
            NoteDevicePreference.getListSortType("ALL"),
            pageSize
        )
    }

    override fun onItemSelected(position: Int) {}
    override fun onFolderSelected(url: String?) {}

    override fun onSearch(notificationId: String) {
    }

    // Opens the sort-order dialog for the note list
    override fun onRefresh() {
        val activity = getActivity()
        if (activity != null) {
            AnalyticsLogger.instance.logAllNotesToSorting()
            logger.sortingEvent.send()

            val sortingDialog = NoteListSortingDialog()
            val bundle = Bundle()
            bundle.putString("folderId", "ALL")
            sortingDialog.setArguments(bundle)
            sortingDialog.setListener(object : NoteListSortingDialog.SortListener {
                override fun onSortSelected(type: String, text: String) {
                    AppLogger.instance.debug(logTag, "select sort type=$type")
                    // Only CREATED, UPDATED and NOTENAME send a sort analytics event. Any other
                    // type is still saved and applied.
                    when (type) {
                        "CREATED" -> {
                            logger.sortingCreateDateEvent.send()
                        }
                        "UPDATED" -> {
                            logger.sortingLastEditEvent.send()
                        }
                        "NOTENAME" -> {
                            logger.sortingNameEvent.send()
                        }
                    }
                    NoteDevicePreference.setListSortType("ALL", type)
                    // Refreshes row 0 before the full reload below.
                    adapter.notifyItemChanged(0)

                    refreshMainActivity()
                }

                override fun onCancel() {
                    // Cancel only dismisses the dialog; the stored sort type and the list stay as
                    // they were.
                    sortingDialog.dismiss()
                    logger.sortingCancelEvent.send()
                }
            })
            sortingDialog.show(activity.getSupportFragmentManager(), "SelectNoteListSortingDialog")


        }
    }

    override fun onNoteClick(data: NoteList, filter: String) {
        val note = NoteData(
            data.createdDate, data.folderId, data.folderName, data.noteId, data.noteName,
            data.updatedDate, data.userUpdatedDate, data.noteStatus, data.recordingDuration, uploadType = data.uploadType,
            deviceId = data.deviceId, filter = filter
        )

        selectNote(note)
        logger.noteEvent.send()
    }

    override fun onMoreClick(view: View?, noteList: NoteList?) {
        // Without an anchor view the popup has nothing to attach to, so nothing happens.
        view ?: return

        val popup = PopupMenu(context, view, Gravity.END)
        popup.inflate(R.menu.menu_note_list_more)

        // Only move-to-trash is offered here, with delete and restore hidden. The debug item
        // appears only when isRealLine() is false and debug mode is enabled.
        popup.menu.findItem(R.id.action_move_to_trash)?.isVisible = true
        popup.menu.findItem(R.id.action_delete_note)?.isVisible = false
        popup.menu.findItem(R.id.action_restore_note)?.isVisible = false
        popup.menu.findItem(R.id.action_debug)?.isVisible = isRealLine().not() && AppPrefs.isDebugModeEnabled()

        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_move_to_trash -> {
                    // With no network transport, the trash request is not sent and a toast is
                    // shown instead.
                    if (!NetworkUtils.hasAnyTransport()) {
                        pendingToast?.cancel()
                        pendingToast = ClovaToast(context)
                            .setMessageRes(R.string.common_offline_error_cannotcreatefolder)
                            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                            .setDuration(3000)
                            .show()
                    } else {
                        // A null noteList counts as not recording. Otherwise the note is checked
                        // against this device's UUID, and a note being recorded on another device
                        // is not trashed.
                        val isOtherDeviceRecording = if (noteList != null) {
                            val uuid = BaseApplication.instance.deviceUuid.toString()
                            noteList.isOtherDeviceRecording(uuid)
                        } else {
                            false
                        }
                        if (isOtherDeviceRecording) {
                            pendingToast?.cancel()
                            pendingToast = ClovaToast(context)
                                .setMessageRes(R.string.folder_note_contextmenu_deletenote_recording)
                                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                                .setDuration(3000)
                                .show()
                        } else {
                            AnalyticsLogger.instance.logAllNotesToDelete()
                            logger.deleteEvent.send()

                            // A missing noteId ends the handler but still reports the click as
                            // consumed.
                            val noteId = noteList?.noteId ?: return@setOnMenuItemClickListener true

                            // Trashing is requested through updateNote with isTrash =
                            // true. The success or temp-trash events then reload the list.
                            noteViewModel?.updateNote(
                                noteId = noteId,
                                updatedDate = noteList.updatedDate,
                                isTrash = true,
                            )
                        }
                    }
                }
                R.id.action_debug -> {
                    // Hands the note to the shared NoteActionListener helper with a null third
                    // argument.
                    popupHelper.onNoteListLoaded(context, noteList, null)
                }
                else -> return@setOnMenuItemClickListener false
            }
            // Returning true marks the menu click as handled; unknown items return false above.
            true
        }

        popup.show()
    }

}
