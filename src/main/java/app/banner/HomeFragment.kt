/*
 * Shows the home screen: a vertical list of recent notes that also carries banners and a notice, a
 * horizontal paged banner strip, toolbar buttons for the drawer, search and notifications, and
 * pull-to-refresh. ViewModels are created in onCreate, and their LiveData observers drive the UI.
 * A recent-note result refreshes the adapter and then triggers notice and banner fetches, whose
 * results feed both adapters and stop the refresh spinner. Opening a note takes two steps:
 * openNoteData stores pendingNoteData and asks the note ViewModel to reset highlights, and the
 * next note or temp-note response is compared against that id. Deep links arrive in the schemesKey
 * argument and are handled on resume.
 */
package app.banner

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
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
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.naver.clova.minute.utils.StringUtils
import allnote.NoteListViewModel
import allnote.NoteListViewModel.NoteListError
import allnote.NoteListViewModel.NoteListSuccess
import app.analytics.AnalyticsLogger
import app.analytics.HomeEvents
import app.binding.HomeFragmentBinding
import app.config.BaseApplication
import app.config.NoteActionListener
import app.config.PermissionFragment
import app.database.BannerRepository
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.healthcheck.HealthCheckManager
import app.home.NoteListAdapter
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import app.pushhistory.PushHistoryViewModel
import app.search.SearchModeListener
import app.ui.widget.ClovaToast
import banner.BannerViewHolder
import com.linecorp.clova.note.R
import com.naver.clova.minute.database.data.LineNoticeBanner
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.environment.Banner
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.push.history.PushHistoryActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setOnClickListener
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.view.CustomSwipeRefreshLayout
import note.NoteViewModel
import note.NoteViewModel.NoteErrorEvent
import note.NoteViewModel.NoteSuccessEvent
import note.NoteViewModel.TempNoteAction

/**
 * Takes an optional listener that receives page changes forwarded from the adapter through
 * onItemSelected; without it those changes are dropped.
 */
class HomeFragment(
    private val homeActionListener: HomeActionListener? = null
) : PermissionFragment(),
    NoteListAdapter.NoteListListener {
    /**
     * Callback through which the adapter's selected page index leaves the fragment.
     */
    interface HomeActionListener {
        fun onPageChanged(pageIndex: Int)
    }

    companion object {
        private val homeTag = "HomeTab"
        /**
         * Argument key holding a deep-link URL. onResume reads it and handleSchemes overwrites it
         * with an empty string, so the link is handled once.
         */
        private val schemesKey = "homeSchemes"

        fun getSchemesKey() = schemesKey
        fun getHomeTag() = homeTag
    }

    private val logTag = HomeFragment::class.java.simpleName
    /**
     * Both repositories are built lazily because requireContext only works once the fragment is
     * attached. The first access happens in initViewModels during onCreate.
     */
    private val repositoryLazy = lazy { NoteRepository(requireContext().applicationContext) }
    private val databaseLazy = lazy { BannerRepository(requireContext().applicationContext) }
    private val database: BannerRepository
        get() = databaseLazy.value
    private val repository: NoteRepository
        get() = repositoryLazy.value

    /**
     * Set in onCreateView; every later use goes through a safe call, so handlers do nothing while
     * it is null.
     */
    private var binding: HomeFragmentBinding? = null

    private var currentToast: Toast? = null
    /**
     * Last orientation that was applied. onCreate seeds it from resources and
     * applyConfigurationChange updates it, so onConfigurationChanged only schedules work when the
     * orientation really differs.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * First visible banner index, recorded when the banner strip goes idle and restored after a
     * rotation.
     */
    private var recentScrollPosition = 0
    /**
     * Note waiting to be opened. openNoteData sets it; a note or temp-note response clears it, and
     * so does an invalid-note-id error.
     */
    private var pendingNoteData: NoteData? = null

    private var bannerViewModel: BannerViewModel? = null
    private var noteListViewModel: NoteListViewModel? = null
    private var noteViewModel: NoteViewModel? = null
    private var badgeViewModel: PushHistoryViewModel? = null

    /**
     * Gets this fragment as its listener, so note taps, menu clicks, notice actions and page
     * changes come back through the NoteListListener overrides below.
     */
    private val recentAdapter = NoteListAdapter(this@HomeFragment, true)
    private val bannerAdapter = BannerViewHolder.BannerAdapter()
    private var bannerRecyclerView: RecyclerView? = null
    private var swipeRefreshLayout: CustomSwipeRefreshLayout? = null

    private var mainListener: SearchModeListener? = null
    /**
     * Job passed to refreshPing from onPermissionResultHandled and removed in onStop. It reloads
     * the unread count, which reaches onUnreadCountChanged through countLiveData.
     */
    private val refreshAction: () -> Unit = { badgeViewModel?.getPushHistoryCount() }
    private val noteActionHelper = NoteActionListener()
    private val folderHelper = HomeEvents()

    /**
     * Routes a URL by host. "home" with last segment "search" enters search mode over MYNOTE and
     * RECEIVED with the keyword query, or an empty keyword. "home.note" opens the note named by
     * noteId, and "notificationHistory" starts the push history screen; other hosts are ignored.
     * Example: host home.note with noteId=abc builds NoteData with noteId abc and the whole URL as
     * traceId.
     */
    fun handleSchemes(url: String?) {
        AppLogger.instance.debug(logTag, "handleSchemes : url=$url")

        if (StringUtils.isNullOrEmpty(url)) return

        // Blanks the stored argument before acting, so a later onResume hits the empty check above
        // and returns. If arguments is null, nothing is stored.
        arguments?.putString(schemesKey, "")

        val uri = Uri.parse(url)
        AppLogger.instance.debug(logTag, "uri.host=${uri.host}, uri.path=${uri.path}, uri.lastPathSegment=${uri.lastPathSegment}")

        when (uri.host) {
            "home" -> when (uri.lastPathSegment) {
                "search" -> mainListener?.let {
                    val keyword = uri.getQueryParameter("keyword")
                    it.onSearchModeChanged(
                        isSearchMode = true,
                        include = arrayListOf(
                            "MYNOTE",
                            "RECEIVED"
                        ),
                        keyword = keyword ?: ""
                    )
                }
            }
            "home.note" -> {
                val noteId = uri.getQueryParameter("noteId")
                AppLogger.instance.debug(logTag, "handleSchemes : noteId=$noteId")
                // A missing or empty noteId ends here, which keeps the non-null assertion below
                // from throwing. url is non-null because of the first check.
                if (StringUtils.isNullOrEmpty(noteId)) return

                val noteData = NoteData(
                    noteId = noteId!!,
                    traceId = url!!
                )
                openNoteData(noteData)
            }
            "notificationHistory" -> {
                startActivity(Intent(context, PushHistoryActivity::class.java))
            }
        }
    }

    /**
     * Takes the host as search listener before the superclass attaches. A host that does not
     * implement it leaves mainListener null, and then the search link and the search button do
     * nothing.
     */
    override fun onAttach(context: Context) {
        if (context is SearchModeListener) {
            mainListener = context
        }
        super.onAttach(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Compares against the stored orientation rather than the old config. Repeated changes to
        // the same orientation before the delayed apply runs each schedule another apply.
        if (orientation != newConfig.orientation) {
            Handler(Looper.getMainLooper()).postDelayed({
                applyConfigurationChange(newConfig)
            }, 300)
        }
    }

    /**
     * Observers are registered with the fragment itself as lifecycle owner, so they stay attached
     * for the fragment's life, not just the view's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        orientation = resources.configuration.orientation
        initViewModels()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = HomeFragmentBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = recentAdapter

        binding.homeBottomBannerView.apply {
            adapter = bannerAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            // The snap helper makes the strip settle on one banner at a time, so the first visible
            // position is the banner on screen.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    when (newState) {
                        // Records the position only once scrolling and snapping have stopped; if
                        // there is no LinearLayoutManager, 0 is stored.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                            setRecentScrollPosition(position)
                        }
                    }
                }
            })
            bannerRecyclerView = this
        }
        binding.layoutSwipeRefresh.apply {
            // Pull-to-refresh only re-runs the health-check ping with the resume callback. The
            // spinner is stopped by the list, error, banner and loading observers.
            setOnRefreshListener {
                HealthCheckManager.getInstance().refreshPing(
                    /*body = */ resumeCallback
                )
            }
            swipeRefreshLayout = this
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Replays any deep link still stored in arguments. After the first run the value is an
        // empty string, and handleSchemes returns at once.
        handleSchemes(arguments?.getString(schemesKey))
    }

    override fun onStop() {
        super.onStop()

        // Removes the jobs queued by refreshPing here and in onPermissionResultHandled, so they
        // do not run after the fragment stops.
        HealthCheckManager.getInstance().removeJobs(refreshAction, resumeCallback)
    }

    /**
     * Sets the recent list to the RECENT filter and folder with its title, wires the toolbar
     * buttons, then starts an initial health-check ping.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recentAdapter.setFilter("RECENT")
        recentAdapter.setFolderId("RECENT")
        recentAdapter.setFolderName(getString(R.string.home_recent_notelist))

        (activity as AppCompatActivity).setSupportActionBar(binding?.toolbar)

        binding?.btnNavi?.let { button ->
            setOnClickListener(button) {
                // The drawer belongs to the activity layout, so it is looked up there. If no view
                // has that id, the tap does nothing.
                val layoutDrawer = (activity as AppCompatActivity).findViewById<DrawerLayout>(R.id.layout_drawer)
                layoutDrawer?.openDrawer(GravityCompat.START)
            }
        }
        binding?.btnSearch?.let { button ->
            setOnClickListener(button) {
                AnalyticsLogger.instance.logSearchNoteClick()
                folderHelper.searchNote.send()

                mainListener?.let {
                    it.onSearchModeChanged(
                        isSearchMode = true,
                        include = arrayListOf(
                            "MYNOTE",
                            "RECEIVED"
                        )
                    )
                }
            }
        }
        binding?.btnNoti?.let { button ->
            setOnClickListener(button) {
                // When offline, the tap shows a toast and returns before logging, sending the
                // event or navigating.
                if (NetworkUtils.hasAnyTransport().not()) {
                    ClovaToast(requireContext())
                        .setMessageRes(R.string.home_notification_networkerror_toastpopup)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .setDuration(3000)
                        .show()
                    return@setOnClickListener
                }
                AnalyticsLogger.instance.logHomeNotification()
                folderHelper.homeNotification.send()

                startActivity(Intent(context, PushHistoryActivity::class.java))
            }
        }

        // The first ping passes only the resume callback; the unread-count job is added only in
        // onPermissionResultHandled.
        HealthCheckManager.getInstance().refreshPing(
            /*body = */ resumeCallback
        )
    }

    override fun refreshMainActivity() {
        AppLogger.instance.debug(logTag, "HomeNoteList, loadNoteListData")
        super.refreshMainActivity()

        // The page index is reset first, so the fetch below starts again from index 0 rather than
        // continuing from a later page.
        noteListViewModel?.pageIndex = 0
        // The result comes back through noteListResult to onRecentNotesChanged and through
        // successState or errorState to the spinner handlers.
        noteListViewModel?.fetchNoteList("RECENT", "", "UPDATED", 10)
    }

    override fun onItemSelected(pageIndex: Int) {
        homeActionListener?.onPageChanged(pageIndex)
    }

    override fun onRefresh() {

    }

    /**
     * The unread count is fetched only when some network transport is available.
     */
    override fun onResumeCallbackInvoked() {
        super.onResumeCallbackInvoked()
        if (NetworkUtils.hasAnyTransport()) {
            badgeViewModel?.getPushHistoryCount()
        }
    }

    /**
     * Passes refreshAction as the job, so the badge count is refreshed along with the resume
     * callback; onStop removes both.
     */
    override fun onPermissionResultHandled() {
        HealthCheckManager.getInstance().refreshPing(
            /*job = */ refreshAction,
            /*body = */ resumeCallback
        )
    }

    /**
     * Copies the row into NoteData tagged with the adapter's filter, starts the two-step open,
     * then sends the recent-note event.
     */
    override fun onNoteClick(data: NoteList, filter: String) {
        openNoteData(NoteData(
            createdDate = data.createdDate,
            folderId = data.folderId,
            folderName = data.folderName,
            noteId = data.noteId,
            noteName = data.noteName,
            updatedDate = data.updatedDate,
            userUpdatedDate = data.userUpdatedDate,
            noteStatus = data.noteStatus,
            recordingDuration = data.recordingDuration,
            uploadType = data.uploadType,
            deviceId = data.deviceId,
            filter = filter
        ))
        folderHelper.homeRecentNote.send()
    }

    /**
     * Opens the URL with any app that handles ACTION_VIEW. An empty URL is ignored, and a missing
     * handler is only printed to the log.
     */
    override fun onFolderSelected(url: String?) {
        if (StringUtils.isEmpty(url)) return

        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the row menu: trash is shown, delete and restore are hidden, and the debug entry
     * appears only when isRealLine() is false and debug mode is on. A null anchor view shows
     * nothing.
     */
    override fun onMoreClick(v: View?, folder: NoteList?) {
        v ?: return

        val popup = PopupMenu(context, v, Gravity.END)
        popup.inflate(R.menu.menu_note_list_more)
        popup.menu.findItem(R.id.action_move_to_trash)?.isVisible = true
        popup.menu.findItem(R.id.action_delete_note)?.isVisible = false
        popup.menu.findItem(R.id.action_restore_note)?.isVisible = false

        val visible = isRealLine().not() && AppPrefs.isDebugModeEnabled
        popup.menu.findItem(R.id.action_debug)?.isVisible = visible
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_debug -> {
                    noteActionHelper.onNoteListLoaded(context, folder, null)
                    true
                }
                R.id.action_move_to_trash -> {
                    // Trashing is refused offline and while the note records on another device.
                    // Each refusal cancels any toast still on screen and returns true, so the
                    // click counts as handled.
                    if (NetworkUtils.hasAnyTransport().not()) {
                        currentToast?.cancel()
                        currentToast = ClovaToast(context)
                            .setMessageRes(R.string.common_offline_error_cannotcreatefolder)
                            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                            .setDuration(3000)
                            .show()
                        return@setOnMenuItemClickListener true
                    }

                    // Checked against this device's UUID; a null row counts as not recording.
                    val isDeviceRecording = folder?.isOtherDeviceRecording(
                        BaseApplication.getInstance().deviceUuid.toString()
                    ) ?: false

                    if (isDeviceRecording) {
                        currentToast?.cancel()
                        currentToast = ClovaToast(context)
                            .setMessageRes(R.string.folder_note_contextmenu_deletenote_recording)
                            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                            .setDuration(3000)
                            .show()
                        return@setOnMenuItemClickListener true
                    }

                    // Sends the row's updatedDate with the trash request. Success arrives as
                    // SuccessTrashNote and reloads the list; failures go to onNoteErrorStatus.
                    folder?.noteId?.let {
                        noteViewModel?.updateNote(
                            it,
                            updatedDate = folder.updatedDate,
                            isTrash = true
                        )
                    }
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    /**
     * Stores the notice id under the current user id, or under an empty string if there is no user
     * info, removes the notice banner from the list, and recomputes empty-state and banner-strip
     * visibility from the remaining note count.
     */
    override fun onSearch(notificationId: String) {
        val prefs = EncryptedAppPrefs.getUserInfo()
        val site = prefs?.userId ?: ""
        NoteDevicePreference.addNoticeId(site, notificationId)

        recentAdapter.removeNoticeBanner()
        binding?.let {
            setVisible(it.homeNoteEmptyLayout.root, recentAdapter.getNoteCount() == 0)
        }
        // The strip shows while the note count is below NoteListAdapter.recentLimit. With a limit
        // of 5, 4 notes show it and 5 hide it. For any positive limit the == 0 test is already
        // covered by the < test.
        bannerRecyclerView?.let { x ->
            setVisible(x, recentAdapter.getNoteCount() == 0 || recentAdapter.getNoteCount() < NoteListAdapter.recentLimit)
        }
    }

    /**
     * Each ViewModel is scoped to this fragment, so the same instances come back after a
     * configuration change. Each observer forwards to one private handler below.
     */
    private fun initViewModels() {
        val app = BaseApplication.getInstance()
        noteListViewModel = ViewModelProvider(this, NoteViewModelFactory(app, repository))
            .get(NoteListViewModel::class.java)
            .apply {
                filterResult.observe(this@HomeFragment) {
                    onTitleChanged(it)
                }
                noteListResult.observe(this@HomeFragment) {
                    onRecentNotesChanged(it)
                }
                successState.observe(this@HomeFragment) {
                    onListStateChanged(it)
                }
                errorState.observe(this@HomeFragment) {
                    onListErrorChanged(it)
                }
            }
        bannerViewModel = ViewModelProvider(this, BannerViewModelFactory(app, database))
            .get(BannerViewModel::class.java)
            .apply {
                getBanners().observe(this@HomeFragment) {
                    onBannerListChanged(it)
                }
                getLineNoticeBanners().observe(this@HomeFragment) {
                    onLineNoticeChanged(it)
                }
                getLoading().observe(this@HomeFragment) {
                    onRefreshDone(it)
                }
            }
        noteViewModel = ViewModelProvider(this, NoteViewModelFactory(app, repository))
            .get(NoteViewModel::class.java)
            .apply {
                noteMediator.observe(this@HomeFragment) {
                    onNoteResponse(it)
                }
                tempNoteMediator.observe(this@HomeFragment) {
                    onTempNote(it)
                }
                noteEventLiveData.observe(this@HomeFragment) {
                    onTrashStatus(it)
                }
                errorEventLiveData.observe(this@HomeFragment) {
                    onNoteErrorStatus(it)
                }
                tempNoteActionLiveData.observe(this@HomeFragment) {
                    onTempTrashNote(it)
                }
            }
        badgeViewModel = ViewModelProvider(this)
            .get(PushHistoryViewModel::class.java)
            .apply {
                countLiveData.observe(this@HomeFragment) {
                    onUnreadCountChanged(it)
                }
            }
    }

    /**
     * Restores the saved banner position and redraws the recent list before recording the new
     * orientation.
     */
    private fun applyConfigurationChange(newConfig: Configuration) {
        bannerRecyclerView?.scrollToPosition(recentScrollPosition)
        recentAdapter.notifyDataSetChanged()
        orientation = newConfig.orientation
    }

    private fun setRecentScrollPosition(position: Int) {
        recentScrollPosition = position
    }

    /**
     * The same banner list goes to the recent-list adapter and to the horizontal strip.
     */
    private fun showBanners(banners: List<Banner>) {
        bannerRecyclerView?.let { x ->
            setVisible(x, recentAdapter.getNoteCount() == 0 || recentAdapter.getNoteCount() < NoteListAdapter.recentLimit)
        }
        recentAdapter.setBanners(banners)
        bannerAdapter.setItems(banners)
    }

    /**
     * Replaces the adapter contents, updates empty-state and strip visibility, then fetches
     * notices and banners, so every list load also reloads both banner sources.
     */
    private fun onRecentNotesChanged(list: List<NoteList>) {
        AppLogger.instance.debug(logTag, "recentNoteList size=${list.size}")

        recentAdapter.clearNotes()
        recentAdapter.updateNotes(list)
        recentAdapter.setSelectedIndex(list.size)
        binding?.let {
            setVisible(it.homeNoteEmptyLayout.root, recentAdapter.getNoteCount() == 0)
        }
        bannerRecyclerView?.let { x ->
            setVisible(x, recentAdapter.getNoteCount() == 0 || recentAdapter.getNoteCount() < NoteListAdapter.recentLimit)
        }

        bannerViewModel?.fetchLineNotices()
        bannerViewModel?.fetchBanners()
    }

    /**
     * The success and error states, the banner list and the loading flag each end the refresh
     * spinner; these handlers ignore their payload.
     */
    private fun onListStateChanged(state: NoteListSuccess) {
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun onListErrorChanged(error: NoteListError) {
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun onBannerListChanged(banners: List<Banner>) {
        swipeRefreshLayout?.isRefreshing = false
        showBanners(banners)
    }

    private fun onRefreshDone(done: Boolean?) {
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun onTitleChanged(filterTitle: String) {
        recentAdapter.setFilter(filterTitle)
    }

    /**
     * The note opens only after resetHighlights leads to a note or temp-note response. The data is
     * stored first so those observers can compare ids.
     */
    private fun openNoteData(data: NoteData) {
        pendingNoteData = data
        noteViewModel?.resetHighlights(data.noteId)
    }

    /**
     * The notice may be null. The empty state is recomputed and the whole list is redrawn.
     */
    private fun onLineNoticeChanged(banner: LineNoticeBanner?) {
        recentAdapter.setLineNotice(banner)
        binding?.let {
            setVisible(it.homeNoteEmptyLayout.root, recentAdapter.getNoteCount() == 0)
        }
        recentAdapter.notifyDataSetChanged()
    }

    /**
     * Launches NoteActivity only when the pending id is non-empty and equals the response's
     * noteId; a mismatch or a null response shows the cannot-access toast. Example: pending abc
     * with response abc launches, and response null shows the toast. Either way the pending note
     * is cleared.
     */
    private fun onNoteResponse(response: NoteResponse?) {
        val data = pendingNoteData ?: return
        if (StringUtils.isNotNullOrEmpty(data.noteId) && data.noteId == response?.noteId) {
            NoteActivity.launch(requireContext(), data, 2)
        } else {
            currentToast?.cancel()
            currentToast = ClovaToast(requireContext())
                .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                .setDuration(3000)
                .show()
        }
        pendingNoteData = null
    }

    private fun onUnreadCountChanged(count: Int) {
        binding?.let {
            setVisible(it.ivNotiDot, count > 0)
        }
    }

    /**
     * Same check as onNoteResponse, but against tempNoteId. Whichever of the two observers fires
     * first with pending data consumes it, and the other then returns early.
     */
    private fun onTempNote(note: TempNote?) {
        val data = pendingNoteData ?: return
        if (StringUtils.isNotNullOrEmpty(data.noteId) && data.noteId == note?.tempNoteId) {
            NoteActivity.launch(requireContext(), data, 2)
        } else {
            currentToast?.cancel()
            currentToast = ClovaToast(requireContext())
                .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                .setDuration(3000)
                .show()
        }
        pendingNoteData = null
    }

    /**
     * A successful trash reloads the list after 200 ms; other success events are ignored.
     */
    private fun onTrashStatus(event: NoteSuccessEvent?) {
        when (event) {
            NoteSuccessEvent.SuccessTrashNote -> {
                Handler(Looper.getMainLooper()).postDelayed({
                    reloadNoteList()
                }, 200)
            }
            else -> { /* do nothing */ }
        }
    }

    /**
     * A trash error reloads the list so the row shows its real state. Errors about uploading notes
     * also reload and show a toast. An invalid note id shows a toast and drops the pending open,
     * so a later response opens nothing.
     */
    private fun onNoteErrorStatus(event: NoteErrorEvent?) {
        when (event) {
            NoteErrorEvent.ErrorTrashNote -> {
                refreshMainActivity()
            }
            NoteErrorEvent.ErrorTrashUploadingNote,
            NoteErrorEvent.ErrorDeleteUploadingNote -> {
                refreshMainActivity()
                currentToast?.cancel()
                currentToast = ClovaToast(requireContext())
                    .setMessageRes(R.string.notemain_tab_transcript_uploading_error_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
            NoteErrorEvent.ErrorGetNoteInvalidNoteId -> {
                currentToast?.cancel()
                currentToast = ClovaToast(requireContext())
                    .setMessageRes(R.string.common_push_error_cannotaccesstonote)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
                pendingNoteData = null
            }
            else -> { /* do nothing */ }
        }
    }

    /**
     * Trashing a temporary note reloads the recent list; other actions are ignored.
     */
    private fun onTempTrashNote(action: TempNoteAction?) {
        when (action) {
            TempNoteAction.TempTrashNote -> {
                refreshMainActivity()
            }
            else -> { /* do nothing */ }
        }
    }

    /**
     * Reached from the delayed trash-success handler; it reloads the first page of recent notes.
     */
    private fun reloadNoteList() {
        refreshMainActivity()
    }
}
