/*
 * Shows the notes other users have shared with this user, loading them page by page from
 * ReceivedShareViewModel and reacting to its LiveData outputs. Each view-model output has its own
 * observer: list and total-count updates feed the adapter and the paging check, note lookups open
 * ReceivedShareNoteActivity or show an error, and delete events reload the list from the first
 * page. Opening a note takes two steps: openNote stores the note in pendingNote and requests it,
 * then the observer that receives the answer compares sharedIds and clears pendingNote. A deep
 * link passed to newInstance is processed after a list page arrives, and the toast and alertDialog
 * fields keep at most one of each on screen.
 */
package app.elsarex.received

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.analytics.ReceivedElsaRexEvents
import app.binding.ReceivedElsaRexListBinding
import app.browser.BrowserHelper
import app.config.BaseApplication
import app.config.NoteActionListener
import app.config.PermissionFragment
import app.database.NoteRepository
import app.folder.ActionCallback
import app.folder.NoteViewModelFactory
import app.healthcheck.HealthCheckManager
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import app.search.SearchModeListener
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import account.settings.SettingAccountViewModel
import allnote.NoteListSortingDialog
import elsarex.ReceivedShareViewModel
import elsarex.ReceivedShareViewModel.ElsaRexEvent
import elsarex.ReceivedShareViewModel.PlaybackEvent
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.environment.LandingUrls
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.elsarex.ReceivedShareNoteActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setOnSingleClickListener
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.view.CustomSwipeRefreshLayout
import java.util.Calendar
import com.naver.clova.minute.utils.StringUtils

/**
 * 받은 공유 대화 목록 화면
 */
class ReceivedShareNoteListFragment : PermissionFragment(), ReceivedShareAdapter.ReceivedShareActionListener {
    private var callback: ActionCallback? = null
    private var binding: ReceivedElsaRexListBinding? = null
    /**
     * Total reported by the view model; the bottom-of-list scroll listener keeps requesting pages
     * while this exceeds the adapter's note count, and refreshMainActivity resets it to 0 before
     * reloading.
     */
    private var totalCount: Int = 0
    /**
     * The adapter gets this fragment as its listener, so row and header clicks come back to
     * onFolderClick, onNoteClick and onNoteMoreClick.
     */
    private val adapter = ReceivedShareAdapter(this)
    private var swipeRefreshLayout: CustomSwipeRefreshLayout? = null
    /**
     * Assigned in onAttach only when the host activity implements SearchModeListener; if it does
     * not, the search button and the search deep link do nothing.
     */
    private var elsaRexNavigator: SearchModeListener? = null
    private var noteActionListener = NoteActionListener()
    private val screenLogger = ReceivedElsaRexEvents()

    /**
     * Note waiting for the answer to getElsaRex; both answer observers act only while this is set
     * and clear it afterwards.
     */
    private var pendingNote: NoteData? = null
    /**
     * Number of notes requested per page by loadMore.
     */
    private val pageSize = 20

    /**
     * The note is stored before the request so the answer observers can check that the sharedId
     * they receive belongs to this note; a null sharedId is sent as an empty string.
     */
    private fun openNote(noteData: NoteData) {
        this.pendingNote = noteData
        elsaRexListViewModel?.getElsaRex(noteData.sharedId ?: "")
    }

    private var elsaRexListViewModel: ReceivedShareViewModel? = null
    private var landingUrlViewModel: SettingAccountViewModel? = null
    /**
     * Stays null until the landing URLs load; the help button shows an error toast while it is
     * empty.
     */
    private var helpElsaRexUrl: String? = null

    /**
     * Every observer uses the fragment as its lifecycle owner, so they are registered once in
     * onCreate and are not tied to the view; handlers that touch views go through the nullable
     * binding.
     */
    private fun setupViewModels() {
        landingUrlViewModel = ViewModelProvider(this)[SettingAccountViewModel::class.java].also {
            it.landingUrls.observe(this) { onLandingUrls(it) }
        }

        // The repository receives the application context, so it does not hold a reference to the
        // activity.
        val factory = NoteViewModelFactory(BaseApplication.instance, NoteRepository(requireContext().applicationContext))
        elsaRexListViewModel = ViewModelProvider(this, factory)[ReceivedShareViewModel::class.java].also {
            it.currentSharedId.observe(this) { onReceivedSharedIdChanged(it) }
            it.noteResultLiveData.observe(this) { onNoteResponse(it) }
            it.totalCountResultLiveData.observe(this) { onTotalCountChanged(it) }
            it.noteListResult.observe(this) { onElsaRexListChanged(it) }
            it.elsaRexEventLiveData.observe(this) { onDeleteEvent(it) }
            it.errorLiveData.observe(this) { onListError(it) }
            it.errorCodeLiveData.observe(this) { onPushError(it) }
        }
    }


    /**
     * Opens the pending note only if the reported sharedId matches it; any mismatch, including a
     * null id, shows the cannot-access toast. pendingNote is cleared in both cases, so a later
     * answer is ignored.
     */
    private fun onReceivedSharedIdChanged(s: String?) {
        AppLogger.debug(TAG, "receivedSharedId=$s")
        pendingNote?.let { note ->
            if (StringUtils.isNotEmpty(note.sharedId) && note.sharedId == s) {
                ReceivedShareNoteActivity.start(requireContext(), note)
            } else {
                toast?.cancel()
                toast = ClovaToast(requireContext())
                    .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
        }
        pendingNote = null
    }

    /**
     * Checks a full note response against the pending note. A matching response is checked for
     * expiry first, so an expired note shows the dialog instead of opening; a missing or
     * mismatched response shows the cannot-access toast.
     */
    private fun onNoteResponse(noteResponse: NoteResponse?) {
        pendingNote?.let { note ->
            if (noteResponse != null && StringUtils.isNotEmpty(note.sharedId)
                && note.sharedId == noteResponse.sharedId
            ) {
                // The check compares against the current time. For example, an expiration date of
                // yesterday is before now, so the dialog is shown and the activity is not started.
                if (noteResponse.sharedExpirationDate.before(Calendar.getInstance().time)) {
                    showExpiredNoteDialog()
                    return
                }
                ReceivedShareNoteActivity.start(requireContext(), note)
            } else {
                toast?.cancel()
                toast = ClovaToast(requireContext())
                    .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
        }
        pendingNote = null
    }

    /**
     * The adapter receives the same total, so whatever it displays matches the value the paging
     * check uses.
     */
    private fun onTotalCountChanged(count: Int) {
        AppLogger.debug(TAG, "elsaRexList totalCount=$count")
        totalCount = count
        adapter.setCount(totalCount)
    }

    /**
     * Each emission replaces the adapter's items and then updates the empty layout, which is
     * visible only when no notes are loaded, and stops the pull-to-refresh spinner.
     */
    private fun onElsaRexListChanged(noteList: List<ReceivedShareNoteList>) {
        AppLogger.debug(TAG, "elsaRexList noteListPageIndex=${elsaRexListViewModel?.offset}, size=${noteList.size}, list=$noteList")
        adapter.setItems(noteList)
        binding?.folderNoteEmptyLayout?.setVisible(adapter.getNoteCount() == 0)
        swipeRefreshLayout?.setRefreshing(false)
        // Deep links are handled here, after the list has loaded, rather than in onViewCreated;
        // handleSchemes removes the stored link so later list updates do not open it again.
        handleSchemes(arguments?.getString(SHARED_FOLDER_SCHEMES_KEY))
    }

    private fun onDeleteEvent(event: PlaybackEvent?) {
        when (event) {
            // A single delete reloads from the first page and then shows its toast; the
            // expired-notes branch shows its toast before reloading.
            PlaybackEvent.ElsaRexDelete -> {
                refreshMainActivity()
                toast?.cancel()
                toast = ClovaToast(requireContext())
                    .setMessageRes(R.string.folder_receivedsharednote_contextmenu_deletenote_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }

            PlaybackEvent.ElsaRexListExpiredDelete -> {
                toast?.cancel()
                toast = ClovaToast(requireContext())
                    .setMessageRes(R.string.folder_info_btn_more_popup_option_deleteexpirednote_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
                refreshMainActivity()
            }

            else -> {}
        }
    }

    private fun onListError(errorEvent: ElsaRexEvent?) {
        when (errorEvent) {
            // A failed list load only stops the spinner and leaves the items already loaded in
            // place.
            ElsaRexEvent.ElsaRexListError -> {
                swipeRefreshLayout?.setRefreshing(false)
            }

            // Both delete failures share one toast message.
            ElsaRexEvent.ElsaRexDeleteError, ElsaRexEvent.ElsaRexListExpiredDeleteError -> {
                toast?.cancel()
                toast = ClovaToast(requireContext())
                    .setMessageRes(R.string.folder_info_btn_more_popup_option_deleteexpirednote_error_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }

            else -> {}
        }
    }

    private fun onPushError(error: Int) {
        // Server error codes decide which dialog or toast is shown.
        when (error) {
            // For example, 4157 falls in 4156..4159 and shows the wrong-link dialog, 4152 shows
            // the expired dialog, 5000 shows the generic error toast, and any other code, such as
            // 4160, shows the cannot-access toast.
            4150, 4155, 4400, in 4156..4159 -> {
                showWrongLinkDialog()
            }

            4151, 4152, 4153, 4154 -> {
                showExpiredNoteDialog()
            }

            5000 -> {
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.common_etc_error_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }

            else -> {
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.common_push_error_cannotaccesstonote)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
        }
    }

    /**
     * 다음 페이지를 불러온다.
     */
    private fun loadMore() {
        // The sort type is read from preferences on every call, so a sort change saved in
        // onFolderClick applies to the next page request; page position comes from the view
        // model's offset, which refreshMainActivity resets.
        elsaRexListViewModel?.getReceivedElsaRexList(
            NoteDevicePreference.getListSortType("SHARE"),
            pageSize,
        )
    }

    //
    // UI Handling.
    //
    override fun onFolderClick() {
        // Checking activity first keeps the dialog from being shown while the fragment is
        // detached.
        if (activity != null) {
            AnalyticsLogger.logReceivedNoteSorting()
            screenLogger.receivedElsaRexToSorting.log()

            // 정렬 옵션 다이얼로그.
            val dialog = NoteListSortingDialog().apply {
                val args = Bundle()
                // The "SHARE" folderId here is the same key used to read and save the sort type,
                // so the dialog and loadMore refer to the same stored setting.
                args.putString("folderId", "SHARE")
                setArguments(args)
                setListener(object : NoteListSortingDialog.SortListener {
                    override fun onSortSelected(type: String, value: String) {
                        AppLogger.debug(TAG, "select sort type=$type")
                        when (type) {
                            "CREATED" -> screenLogger.receivedElsaRexToSortingAccessdate.log()
                            "NOTECREATED" -> screenLogger.receivedElsaRexToSortingCreatedate.log()
                            "NOTENAME" -> screenLogger.receivedElsaRexToSortingName.log()
                        }
                        // The new type is saved before refreshMainActivity runs, because loadMore
                        // reads the stored type when it requests the first page.
                        NoteDevicePreference.setListSortType("SHARE", type)
                        // Only adapter position 0 is rebound; the note rows are cleared and
                        // reloaded by refreshMainActivity.
                        adapter.notifyItemChanged(0)
                        refreshMainActivity()
                    }

                    override fun onCancel() {
                        dismiss()
                        screenLogger.receivedElsaRexToSortingCancel.log()
                    }
                })
            }

            dialog.show(requireActivity().supportFragmentManager, "SelectNoteListSortingDialog")
        }
    }

    override fun onNoteClick(notelist: ReceivedShareNoteList) {
        AppLogger.debug(TAG, "onReceivedShareNoteClicked(), sharedId=${notelist.sharedId}")
        // Rows with any expiration reason show the expired dialog without a server request and
        // leave pendingNote untouched.
        if (StringUtils.isNotEmpty(notelist.expirationReason)) {
            showExpiredNoteDialog()
            return
        }
        // The NoteData is built from the row's fields with no scheme URL; only sharedId is used to
        // match the later answer.
        val note = NoteData(
            createdDate = notelist.createdDate,
            noteName = notelist.noteName,
            updatedDate = notelist.updatedDate,
            recordingDuration = notelist.recordingDuration,
            schemeUrl = null,
            sharedId = notelist.sharedId,
        )
        openNote(note)
        screenLogger.receivedElsaRexToNote.log()
    }

    override fun onNoteMoreClick(view: View, note: ReceivedShareNoteList) {
        view ?: return
        val popupMenu = PopupMenu(context, view, Gravity.END)
        popupMenu.inflate(R.menu.menu_share_note_list_more)
        // The debug item is shown only when isRealLine() is false and debug mode is on; choosing
        // it does nothing and just consumes the click.
        popupMenu.menu.findItem(R.id.action_debug)?.setVisible(
            !isRealLine() && AppPrefs.isDebugModeEnabled()
        )

        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            onMenuItemClick(note, item)
        }
        popupMenu.show()
    }

    /**
     * Returns true for handled items so the popup treats the click as consumed; any other item id
     * returns false.
     */
    private fun onMenuItemClick(note: ReceivedShareNoteList?, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_debug -> return true
            R.id.action_move_to_delete -> {
                // The network check runs before anything else, so an offline delete shows a toast
                // and sends no request or analytics event.
                if (!NetworkUtils.hasAnyTransport()) {
                    toast?.cancel()
                    toast = ClovaToast(context)
                        .setMessageRes(R.string.common_offline_error_cannotcreatefolder)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .setDuration(3000)
                        .show()
                    return true
                }
                // A null sharedId sends no request but still returns true, so the popup closes
                // without feedback.
                val sharedId = note?.sharedId
                if (sharedId != null) {
                    AnalyticsLogger.logReceivedNoteDelete()
                    screenLogger.receivedElsaRexToDelete.log()
                    elsaRexListViewModel?.deleteReceivedElsaRex(sharedId)
                }
                return true
            }
        }

        return false
    }

    private fun onSearchClick(v: View) {
        screenLogger.clickSearchNote.log()
        // Search is limited to the "RECEIVED" scope and starts with no keyword, unlike the search
        // deep link, which can pass one.
        elsaRexNavigator?.onSearchModeChanged(true, arrayListOf("RECEIVED"))
    }

    private fun onDrawerMenuClick(v: View) {
        // The drawer is looked up in the activity layout; if R.id.layout_drawer is not found, the
        // safe call makes this do nothing.
        val activity = activity as AppCompatActivity
        val drawer = activity.findViewById<DrawerLayout>(R.id.layout_drawer)
        drawer?.openDrawer(GravityCompat.START)
    }

    /**
     * Shared by every message in this screen; each caller cancels the previous toast before
     * showing a new one, so messages replace each other instead of queuing.
     */
    private var toast: Toast? = null
    private var alertDialog: AlertDialog? = null

    private fun onMoreClick(view: View) {
        AnalyticsLogger.logReceivedNoteFolderToMore()
        screenLogger.receivedElsaRexToMore.log()
        showMoreMenu()
    }

    /**
     * The menu is shown only while the fragment has an activity; its delete action calls
     * deleteReceivedElsaRex with no sharedId, unlike the per-note delete.
     */
    private fun showMoreMenu() {
        activity?.let {
            val dialog = ReceivedShareMoreMenuDialog()
            dialog.setListener(object : ReceivedShareMoreMenuDialog.ReceivedShareMoreMenuListener {
                override fun onDelete() {
                    AnalyticsLogger.logEmptyDeleteExpiredNote()
                    screenLogger.receivedElsaRexToMoreDeleteExpiredNote.log()
                    // Without a sharedId the request deletes every expired note (filter EXPIRED).
                    elsaRexListViewModel?.deleteReceivedElsaRex()
                }

                override fun onCancel() {
                    dialog.dismiss()
                    screenLogger.receivedElsaRexToMoreCancel.log()
                }
            })
            dialog.show(it.supportFragmentManager, "SharedListMoreMenuDialog")
        }
    }

    /**
     * Any open alert dialog, including the wrong-link dialog, is dismissed first so at most one is
     * held in alertDialog.
     */
    private fun showExpiredNoteDialog() {
        alertDialog?.dismiss()
        alertDialog = ClovaAlertDialog.Builder(requireContext())
            .setTitle(R.string.common_error_noteaccess_expirednote_popup_title)
            .setMessage(R.string.common_error_noteaccess_expirednote_popup_dsc)
            .setPositiveButton(R.string.common_ok, ::dismissExpiredDialog)
            .show()
    }

    private fun dismissExpiredDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun showWrongLinkDialog() {
        alertDialog?.dismiss()
        alertDialog = ClovaAlertDialog.Builder(requireContext())
            .setTitle(R.string.common_receivedsharednote_error_wronglink_popup_title)
            .setMessage(R.string.common_receivedsharednote_error_wronglink_popup_dsc)
            .setPositiveButton(R.string.common_ok, ::dismissWrongLinkDialog)
            .show()
    }

    private fun dismissWrongLinkDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * The host activity is checked for each interface separately; a host that implements neither
     * leaves both fields null.
     */
    override fun onAttach(context: Context) {
        if (context is ActionCallback) {
            callback = context
        }
        if (context is SearchModeListener) {
            elsaRexNavigator = context
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // View models are set up in onCreate, before any view exists, so their observers can
        // already be receiving updates when onCreateView runs.
        setupViewModels()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ReceivedElsaRexListBinding.inflate(inflater, container, false)

        // Fires only when the list cannot scroll further down and scrolling has stopped. For
        // example, with totalCount 45 and pageSize 20, reaching the bottom after 20 and after 40
        // notes loads more, and at 45 it logs "End list".
        binding?.recyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 현재 화면 하단에 도달했을때만 실행된다.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (totalCount > adapter.getNoteCount()) {
                        AppLogger.debug(TAG, "Call the more list")
                        loadMore()
                    } else {
                        AppLogger.debug(TAG, "End list")
                    }
                }
            }
        })

        binding?.recyclerview?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.recyclerview?.adapter = adapter
        // Tracks the vertical offset from the top of the list so pull-to-refresh is enabled only
        // when the list is back at or above its top.
        binding?.recyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var scrollDistance = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // If StateChanged is IDLE and scroll is above
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollDistance < 0) {
                    scrollDistance = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollDistance += dy
                // For example, scrolling down 300 px disables refresh; scrolling back up 300 px
                // returns the sum to 0 and enables it again.
                swipeRefreshLayout?.setEnabled(scrollDistance <= 0)
            }
        })

        swipeRefreshLayout = binding?.layoutSwipeRefresh?.apply {
            // A pull of only 10 px starts a refresh, which calls HealthCheckManager.refreshPing
            // rather than requesting the list directly.
            setDistanceToTriggerSync(10)
            setOnRefreshListener { refreshShareList() }
        }

        binding?.btnSearch?.setOnClickListener(::onSearchClick)

        return binding?.root
    }

    /**
     * Listeners that need the toolbar and buttons are attached here once the view exists; the
     * landing URLs and health-check ping are requested on every view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.setFolderName(getString(R.string.folder_info_receivedsharednote_title_name))

        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(binding?.toolbar)

        binding?.btnNavi?.setOnClickListener(::onDrawerMenuClick)
        binding?.btnMore?.setOnClickListener(::onMoreClick)
        binding?.btnReceivedElsaRexHelp?.setOnSingleClickListener {
            // Tapping help before the landing URLs load shows an error toast instead of opening
            // the browser.
            if (StringUtils.isEmpty(helpElsaRexUrl)) {
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.setting_error_url_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
                return@setOnSingleClickListener
            }
            AnalyticsLogger.logEmptyReceivedNoteHelp()
            screenLogger.emptyReceivedElsaRexHelp.log()
            BrowserHelper.openCustomTab(context, helpElsaRexUrl!!)
        }
        landingUrlViewModel?.loadLandingUrls()
        // This is the same call the pull-to-refresh uses, with the same resumeCallback.
        HealthCheckManager.refreshPing(resumeCallback)
    }

    /**
     * Resets paging state in a fixed order: the total, the view model's offset and the adapter are
     * cleared before loadMore, so the first page replaces the list instead of being added to stale
     * items.
     */
    override fun refreshMainActivity() {
        AppLogger.debug(TAG, "ReceivedShareNoteList, loadNoteListData")
        super.refreshMainActivity()

        totalCount = 0
        elsaRexListViewModel?.offset = 0
        adapter.clear()
        loadMore()
    }

    private fun onLandingUrls(landingUrls: LandingUrls) {
        // Only HELP_SHARED_NOTE is kept; it may arrive after the view is created, and the help
        // button reads it when tapped.
        helpElsaRexUrl = landingUrls.HELP_SHARED_NOTE
    }

    private fun refreshShareList() {
        HealthCheckManager.refreshPing(resumeCallback)
    }

    /**
     * Takes a deep link, does nothing for an empty value, and otherwise opens search or a single
     * note depending on the URI host.
     */
    fun handleSchemes(url: String?) {
        AppLogger.debug(TAG, "handleSchemes : url=$url")
        if (StringUtils.isEmpty(url)) {
            return
        }
        // The stored argument is overwritten before parsing, so later list updates that read it
        // again pass an empty string instead of this link.
        arguments?.putString(SHARED_FOLDER_SCHEMES_KEY, "")
        val uri = Uri.parse(url)
        AppLogger.debug(TAG, "uri.host=${uri?.host}, uri.path=${uri?.path}, uri.lastPathSegment=${uri?.lastPathSegment}")

        when {
            // Two deep-link forms are recognised. Host "home" ending in "search" opens search over
            // received notes, using an empty keyword when none is given. Host "home.elsaRex"
            // with a sharedId opens that note. Any other host is ignored.
            uri?.host.equals("home") && uri?.lastPathSegment.equals("search") -> {
                elsaRexNavigator?.onSearchModeChanged(true, arrayListOf("RECEIVED"), keyword = uri?.getQueryParameter("keyword") ?: "")
            }
            uri?.host.equals("home.elsaRex") -> {
                val sharedId = uri?.getQueryParameter("sharedId")
                AppLogger.debug(TAG, "handleSchemes : sharedId=$sharedId")
                if (StringUtils.isEmpty(sharedId)) {
                    return
                }
                // The note carries the full deep-link URL as schemeUrl, and only the sharedId is
                // checked when the answer arrives.
                val note = NoteData(schemeUrl = url!!, sharedId = sharedId!!)
                openNote(note)
            }
        }
    }

    companion object {
        private val TAG: String = ReceivedShareNoteListFragment::class.java.simpleName

        /**
         * Bundle key used by newInstance to store the deep link and by onElsaRexListChanged and
         * handleSchemes to read and overwrite it.
         */
        private val SHARED_FOLDER_SCHEMES_KEY: String = "sharedFolderSchemes"

        /**
         * Always sets an arguments Bundle, even when schemes is null, so handleSchemes can write
         * the key later; with null schemes the key is never set and the first read returns null.
         */
        fun newInstance(schemes: String?): ReceivedShareNoteListFragment {
            return ReceivedShareNoteListFragment().apply {
                val args = Bundle()
                if (schemes != null) {
                    args.putString(SHARED_FOLDER_SCHEMES_KEY, schemes)
                }
                setArguments(args)
            }
        }
    }
}
