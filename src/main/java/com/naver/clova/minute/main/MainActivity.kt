/*
 * Hosts the signed-in main screen: one container fragment at a time, a drawer of folders, and the
 * home and my bottom buttons. onCreate builds the views and starts the config, folder, marketing
 * and review view models. Only on a fresh start does it route the launch link through
 * handleSchemes; onNewIntent routes later links the same way. Every navigation path ends in
 * showScreen, which closes the drawer, leaves search, replaces the container and marks the
 * matching bottom button and drawer folder. Search is the one exception: onSearchModeChanged adds
 * the search list over the hidden screen instead of replacing it.
 */
package com.naver.clova.minute.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import allnote.AllNoteListFragment
import allnote.FolderNoteListFragment
import allnote.TrashNoteListFragment
import app.analytics.AnalyticsLogger
import app.analytics.GnbEvents
import app.analytics.HomeEvents
import app.analytics.SlideMenuEvents
import app.banner.HomeFragment
import app.banner.SelectNewNoteTypeDialog
import app.binding.ActivityMainBinding
import app.binding.NotesDrawerBinding
import app.config.BaseApplication
import app.config.ConfigViewModel
import app.config.PermissionActivity
import app.config.PermissionFragment
import app.config.PermissionUtils
import app.config.RequestCodes
import app.database.NoteRepository
import app.elsarex.received.ReceivedShareNoteListFragment
import app.folder.ActionCallback
import app.folder.FolderViewModel
import app.folder.NoteViewModelFactory
import app.folder.RenameFolderDialog
import app.healthcheck.HealthCheckManager
import app.home.FolderListAdapter
import app.mytab.MyTabFragment
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import app.search.SearchModeListener
import app.search.SearchNoteListFragment
import app.ui.widget.ClovaSnackbar
import app.ui.widget.ClovaToast
import app.viewmodel.MainViewModel
import com.linecorp.clova.note.R
import com.naver.clova.minute.browser.InAppBrowserActivity
import com.naver.clova.minute.elsarex.ElsaRexReceivedActivity
import com.naver.clova.minute.my.notification.NotificationSettingActivity
import com.naver.clova.minute.review.ReviewSignal
import com.naver.clova.minute.review.ReviewViewModel
import com.naver.clova.minute.review.ReviewViewModelFactory
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.escapeHtml
import com.naver.clova.minute.utils.isWebUrl
import jp.quatenex.common.android.notice.LineNotice
import jp.quatenex.common.android.notice.model.NoticeOption
import jp.quatenex.common.android.notice.notification.model.NotificationType
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices
import marketing.MarketingPushDialog
import marketing.MarketingRefreshSignal
import marketing.MarketingSignal
import marketing.MarketingViewModel
import marketing.MarketingViewModelFactory
import ui.web.NoticeDialogFragment
import java.net.URLDecoder

/**
 * The signed-in main screen: a drawer beside the container that holds the current tab or list,
 * with the bottom buttons under it. The deep link it was started with stays in intent.data for
 * the screen that handles it.
 */
class MainActivity : PermissionActivity(), SearchModeListener, ActionCallback, HomeFragment.HomeActionListener {

    /**
     * Kept nullable so listeners and later calls can reach the views; onCreate sets it before
     * initDrawer or any listener reads it.
     */
    private var binding: ActivityMainBinding? = null
    /**
     * Bound from the drawer's included layout; initDrawer returns early while it is null.
     */
    private var drawerBinding: NotesDrawerBinding? = null
    /**
     * Created in initViewModels with the shared note factory; the drawer reloads its folders
     * through it on every open and after a folder is deleted.
     */
    private var folderViewModel: FolderViewModel? = null
    /**
     * Null until initViewModels runs; its shown state opens the marketing push dialog, and
     * onResume forwards every resume to it.
     */
    private var marketingViewModel: MarketingViewModel? = null
    /**
     * Its reviewInfo updates start the review flow, and the access codes taken from ReviewSignal
     * are passed to it.
     */
    private var reviewViewModel: ReviewViewModel? = null
    /**
     * One adapter for the lifetime of the screen: the merged folder list refills it and showScreen
     * moves its selection.
     */
    private val folderListAdapter = FolderListAdapter()
    /**
     * Event holders reused by every drawer row and bottom button click.
     */
    private val slideMenuEvents = SlideMenuEvents()
    private val gnbEvents = GnbEvents()

    private val tag = "MainActivity_"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        AppLogger.debug(tag, "onCreate() :: intent.data=${intent?.data}")

        // The drawer is an included layout, so it is bound from the view with id
        // layout_notes_drawer and not from the main binding's own fields.
        drawerBinding = NotesDrawerBinding.bind(binding.root.findViewById(R.id.layout_notes_drawer))
        // With no stored user, the name and email rows keep the text from their layout.
        EncryptedAppPrefs.getUserInfo()?.let { userInfo ->
            drawerBinding?.txtUserName?.text = userInfo.userName
            drawerBinding?.txtUserEmail?.text = userInfo.email
        }

        // Its init loads the settings menus and the invite event.
        ViewModelProvider(this)[MainViewModel::class.java]
        // The server config (ping interval, limits) and the call-recording pattern are stored in
        // AppPrefs for the rest of the app.
        ViewModelProvider(this)[ConfigViewModel::class.java].apply {
            fetchConfig()
            fetchAndroidCallRegex()
        }
        initDrawer()
        // initDrawer needs drawerBinding from above. initViewModels gets true only on a first
        // creation, so the half-year marketing check runs once per launch and not again after a
        // rotation or restore.
        initViewModels(savedInstanceState == null)

        // Each bottom button logs its events and then replaces the container with a new tab
        // fragment that has no link.
        binding.homeTabLayout.setOnClickListener {
            gnbEvents.clickHome.send()
            AnalyticsLogger.logHomeClick()
            showHome(null)
        }
        binding.myTabLayout.setOnClickListener {
            gnbEvents.clickMy.send()
            AnalyticsLogger.logSettingClick()
            showMyTab(null)
        }
        // The new-note button sends its events first and then opens the note type chooser tagged
        // "newnote".
        binding.btnNewNote.setOnClickListener {
            HomeEvents().clickNewnote.send()
            AnalyticsLogger.logNewNoteClick()
            SelectNewNoteTypeDialog.show(supportFragmentManager, "newnote")
        }
        // Until this user taps it away, the new-note tutorial points at the new-note button.
        val userId = EncryptedAppPrefs.getUserInfo()?.userId ?: ""
        if (NoteDevicePreference.shouldShowNewNoteTutorial(userId)) {
            binding.tutorialDescription.setText(R.string.tutorial_newnote_popup_dsc)
            binding.bgTutorial.visibility = View.VISIBLE
            binding.tutorial.visibility = View.VISIBLE
            // Only a tap on the dimmed background hides the tutorial and stores the dismissal;
            // leaving the screen without that tap shows it again on the next creation.
            binding.bgTutorial.setOnClickListener {
                binding.bgTutorial.visibility = View.GONE
                binding.tutorial.visibility = View.GONE
                NoteDevicePreference.dismissNewNoteTutorial(userId)
            }
        }
        // After recreation the fragment manager restores the container by itself. Routing the link
        // again would replace the restored screen, and could reopen the new-note chooser or start
        // the received-note screen a second time.
        if (savedInstanceState == null) {
            handleSchemes(intent?.data)
        }
        // The notice SDK's event pages show over the main screen, each until the user closes it.
        LineNotice.getNotices(true, NoticeOption().apply { addShowingType(NotificationType.page) }) { _, result ->
            (result.data as? UnifiedNotices)?.notifications?.notifications?.firstOrNull {
                // Only the first page notice whose id this user has not stored yet is shown; the
                // id is compared as text.
                !NoteDevicePreference.hasNoticeId(EncryptedAppPrefs.getUserInfo()?.userId ?: "", it.id.toString())
            }?.let {
                NoticeDialogFragment.show(supportFragmentManager, it.contentUrl, it.id, it.isRepeat)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen; onCreate has already set the view model by then.
        marketingViewModel?.onResume()
    }

    /**
     * Wires the drawer once: the folder list, a folder reload on each open, and the fixed rows
     * that lead to showHome, showAllNotes, the received list, the trash and the new-folder dialog.
     */
    private fun initDrawer() {
        val drawer = drawerBinding ?: return
        drawer.myFolderRecyclerview.layoutManager = LinearLayoutManager(this)
        drawer.myFolderRecyclerview.adapter = folderListAdapter
        // Only onDrawerOpened is overridden; the fetch there picks up folder changes made while
        // the drawer was closed.
        binding?.drawerLayout?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                gnbEvents.clickSlidemenu.send()
                AnalyticsLogger.logSidebarClick()
                folderViewModel?.getFolder()
            }
        })
        drawer.btnHomeNotes.setOnClickListener {
            slideMenuEvents.clickMenuHome.send()
            showHome(null)
        }
        drawer.btnAllNotes.setOnClickListener {
            slideMenuEvents.clickMenuAllnotes.send()
            AnalyticsLogger.logAllNotesClick()
            showAllNotes()
        }
        drawer.btnReceivedSharedNotes.setOnClickListener {
            slideMenuEvents.clickMenuReceivesharenote.send()
            AnalyticsLogger.logReceivedNoteClick()
            showScreen(ReceivedShareNoteListFragment.newInstance(null), "ReceivedShareNoteListFragment", "")
        }
        drawer.btnDeleteNotesLayout.setOnClickListener {
            slideMenuEvents.clickTrash.send()
            AnalyticsLogger.logTrashClick()
            // The trash row passes "TRASH" as its folder id, as home passes "RECENT". These
            // markers, not real folder ids, are what selectFolder receives for the fixed rows.
            showScreen(TrashNoteListFragment(), TrashNoteListFragment.TAG, "TRASH")
        }
        drawer.btnNewFolder.setOnClickListener {
            slideMenuEvents.clickMenuNewfolder.send()
            AnalyticsLogger.logFolderCreate()
            showNewFolderDialog()
        }
    }

    /**
     * Creates the view models and their observers; launched is true only on a first onCreate.
     * Every observer is bound to this activity, so it stops at destroy, and a recreated screen
     * registers new ones.
     */
    private fun initViewModels(launched: Boolean) {
        val factory = NoteViewModelFactory(BaseApplication.instance, NoteRepository(applicationContext))
        folderViewModel = ViewModelProvider(this, factory)[FolderViewModel::class.java].apply {
            // A null folder list becomes an empty one, so the adapter always gets a list.
            folderListMerged.observe(this@MainActivity) { folderListAdapter.setFolders(it ?: emptyList()) }
            // Errors go to onFolderError, which shows a toast only for a duplicated name.
            errorEvent.observe(this@MainActivity) { onFolderError(it) }
            // The first fetch happens here; later ones come from opening the drawer and from
            // onAction.
            getFolder()
        }
        marketingViewModel = ViewModelProvider(this, MarketingViewModelFactory(this))[MarketingViewModel::class.java].apply {
            // The dialog opens on each true value, including the latest value that LiveData hands
            // again to the observer of a recreated screen.
            getShownState().observe(this@MainActivity) { if (it) showMarketingPushDialog() }
            // Only on a first creation, so a rotation does not count as another launch.
            if (launched) onShownAfterHalfYear()
        }
        // take() may return null, and then nothing is marked.
        MarketingSignal.getSignal().observe(this) { it.take()?.let { marketingViewModel?.markPushHistoryAccessed() } }
        MarketingRefreshSignal.getSignal().observe(this) { it.take()?.let { marketingViewModel?.markUsedQuotaAccessed() } }
        reviewViewModel = ViewModelProvider(this, ReviewViewModelFactory(this))[ReviewViewModel::class.java].apply {
            // Any reviewInfo value starts the review flow on this activity; the value itself is
            // not read.
            reviewInfo.observe(this@MainActivity) { launchReview(this@MainActivity) }
        }
        // A done note was opened (code 2): counts for the marketing prompt and readies the review prompt.
        ReviewSignal.getEventLiveData().observe(this) {
            // The same code reaches both view models, and onDoneNoteAccessed is called for every
            // code taken, whatever its value.
            it.take()?.let { code ->
                marketingViewModel?.onAccessCode(code)
                reviewViewModel?.onReviewStateChanged(code)
                reviewViewModel?.onDoneNoteAccessed()
            }
        }
    }

    /**
     * The prompt's only callback here runs DismissDialogAction with this dialog and activity.
     */
    private fun showMarketingPushDialog() {
        val dialog = MarketingPushDialog(this)
        dialog.setListener(object : MarketingPushDialog.Callback {
            override fun onReceived() = DismissDialogAction(dialog, this@MainActivity).invoke()
        })
        dialog.show()
    }

    /**
     * Asks for a folder name. Network access is checked only when the name is confirmed, so the
     * dialog also opens offline.
     */
    private fun showNewFolderDialog() {
        val dialog = RenameFolderDialog(this, true)
        dialog.setListener(object : RenameFolderDialog.RenameListener {
            override fun onConfirm(newName: String) {
                // Offline, the toast takes the place of the request and no add event is sent.
                if (!NetworkUtils.hasAnyTransport()) {
                    showToast(R.string.common_offline_error_cannotcreatefolder)
                    return
                }
                slideMenuEvents.clickMenuNewfolderAdd.send()
                AnalyticsLogger.logFolderCreateAction()
                // The name is HTML-escaped before it is sent. The new list comes back through
                // folderListMerged, and a duplicate name comes back through errorEvent.
                folderViewModel?.createFolder(newName.escapeHtml()!!)
            }

            override fun onCancel() {
                slideMenuEvents.clickMenuNewfolderCancel.send()
            }
        })
        dialog.show()
    }

    private fun onFolderError(error: FolderViewModel.FolderError?) {
        // A null error falls into the else branch and shows nothing.
        when (error) {
            FolderViewModel.FolderError.ErrorDuplicatedFolderName -> showToast(R.string.folder_toastpopup_exxistfoldername)
            else -> { /* the lists show their own errors */ }
        }
    }

    /**
     * Every main-screen toast is raised by toast_main_bottom_margin and shows for 3000 ms.
     */
    private fun showToast(resId: Int) {
        ClovaToast(this)
            .setMessageRes(resId)
            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
            .setDuration(3000)
            .show()
    }

    /**
     * Shows the screen a link names: home links go to the home tab, shared-note links to the
     * received list, my.* links to the my tab; anything else (launch, none) opens the home tab.
     */
    private fun handleSchemes(uri: Uri?) {
        AppLogger.debug(tag, "handleSchemes() :: uri=$uri")
        val url = uri?.toString()
        // A null link gives an empty host, which matches no branch and ends in the home tab.
        val host = uri?.host ?: ""
        when {
            // Branch order matters: a home.note link with a non-empty folderId opens that folder
            // before the next branch can send home.note to the home tab. Example: host home.note
            // with folderId=abc opens the folder list for abc with the full link, and the drawer
            // marks abc.
            host == "home.note" && !uri?.getQueryParameter("folderId").isNullOrEmpty() ->
                showScreen(FolderNoteListFragment.newInstance(uri?.getQueryParameter("folderId"), null, url), FolderNoteListFragment.TAG, uri?.getQueryParameter("folderId") ?: "")
            // These hosts hand the whole link to the home tab through its arguments.
            host == "home" || host == "home.note" || host == "notificationHistory" -> showHome(url)
            // With a sharedKey, the home tab is shown under the received-note screen, which gets
            // the key. Without one, the next branch opens the received list with the link.
            host == "home.elsaRex" && uri?.getQueryParameter("sharedKey") != null -> {
                showHome(null)
                ElsaRexReceivedActivity.start(this, uri?.getQueryParameter("sharedKey"))
            }
            host == "home.elsaRex" -> showScreen(ReceivedShareNoteListFragment.newInstance(url), "ReceivedShareNoteListFragment", "")
            // Any host that starts with my. goes to the my tab with the whole link.
            host.startsWith("my.") -> showMyTab(url)
            // Hosts that start a note open home and then the note type chooser, tagged with the
            // host itself.
            host in arrayOf("newnote", "startRecord", "fileSelection", "shortcutRecord", "shortcutUpload", "widgetRecord") -> {
                showHome(null)
                SelectNewNoteTypeDialog.show(supportFragmentManager, host)
            }
            host == "webview" -> {
                showHome(null)
                // lineclovanote://webview/?url=… : the page opens in the in-app browser only when it is an https web URL.
                val page = URLDecoder.decode(url.orEmpty().removePrefix("lineclovanote://webview/?url="), "UTF-8")
                // Percent-encoded characters in the url value are decoded as UTF-8 before the
                // check. If the link does not start with the exact prefix, the whole link is
                // decoded, and its own scheme then fails the https test.
                if (Uri.parse(page).scheme == "https" && page.isWebUrl()) InAppBrowserActivity.start(this, page)
            }
            else -> showHome(null)
        }
    }

    /**
     * Home always gets a new HomeFragment with this activity as its listener. The possibly null
     * link goes in as an argument, and the drawer marks the RECENT row.
     */
    private fun showHome(schemes: String?) {
        showScreen(HomeFragment(this).apply {
            arguments = Bundle().apply { putString(HomeFragment.getSchemesKey(), schemes) }
        }, HomeFragment.getHomeTag(), "RECENT")
    }

    /**
     * A new my tab each time; its link goes in as an argument, and an empty id goes to
     * selectFolder.
     */
    private fun showMyTab(schemes: String?) {
        showScreen(MyTabFragment().apply {
            arguments = Bundle().apply { putString(MyTabFragment.SCHEMES_KEY, schemes) }
        }, MyTabFragment.TAG, "")
    }

    private fun showAllNotes() {
        showScreen(AllNoteListFragment(), AllNoteListFragment.tag, "")
    }

    /**
     * Replaces whatever the container holds (search included) and marks the bottom button and
     * drawer row of the screen.
     */
    private fun showScreen(fragment: Fragment, fragmentTag: String, folderId: String) {
        // The drawer closes first, so a row tap ends with the new screen in view.
        binding?.drawerLayout?.closeDrawer(GravityCompat.START)
        // Leaving search makes the bottom buttons and line visible again; replace alone would drop
        // the search list but leave those views hidden.
        onSearchModeChanged(false)
        // commit() runs later on the main thread, so currentFragment() returns the old screen
        // until the transaction executes.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, fragmentTag).commit()
        // Every screen other than the my tab activates the home button, including the drawer's
        // lists and the trash.
        binding?.homeTabLayout?.isActivated = fragment !is MyTabFragment
        binding?.myTabLayout?.isActivated = fragment is MyTabFragment
        folderListAdapter.selectFolder(folderId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLogger.debug(tag, "onNewIntent() :: intent.data=${intent.data}")
        // A link opened while the screen exists replaces the one it was started with.
        setIntent(intent)
        // Starter's SINGLE_TOP with CLEAR_TOP delivers a new link to the existing screen here
        // instead of creating a second instance.
        handleSchemes(intent.data)
    }

    /**
     * Called after the session ping on every start: asks for the permissions still missing.
     */
    override fun onPermissionsReady() {
        // Only permissions not yet granted are requested; when all are granted, no request is made
        // and no result arrives.
        val missing = NoteUtils.getRequiredPermissions().filter { !PermissionUtils.hasPermission(this, it) }
        if (missing.isNotEmpty()) {
            requestPermissions(missing.toTypedArray(), RequestCodes.getPermissionRequestCode())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are left to the base class call above.
        if (requestCode != RequestCodes.getPermissionRequestCode()) return
        // A permission with no grant result at its index counts as denied. Example: permissions
        // [A, B] with results [GRANTED] give denied [B].
        val denied = permissions.filterIndexed { index, _ -> grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED }
        // The current fragment is told the result was handled whether or not anything was denied.
        if (denied.isNotEmpty()) {
            showPermissionDeniedDialog(denied.toTypedArray(), false)
        }
        (currentFragment() as? PermissionFragment)?.onPermissionResultHandled()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first closes an open drawer, then leaves search, then returns to home from any
        // other screen. Only on home does it reach the default back handling.
        val drawer = binding?.drawerLayout
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        when {
            // With search open, back removes the list and shows the hidden screen again instead of
            // changing screens.
            searchFragment() != null -> onSearchModeChanged(false)
            currentFragment() !is HomeFragment -> showHome(null)
            else -> @Suppress("DEPRECATION") super.onBackPressed()
        }
    }

    /**
     * Entering search covers the current screen with the search list (the screen is kept hidden
     * under it); leaving removes the list and shows the screen again.
     */
    override fun onSearchModeChanged(isSearchMode: Boolean, include: ArrayList<String>, folderId: String, folderName: String, keyword: String) {
        // While searching, the search list covers the screen, so the bottom buttons are hidden.
        binding?.layoutBottomButtons?.visibility = if (isSearchMode) View.GONE else View.VISIBLE
        binding?.line?.visibility = if (isSearchMode) View.GONE else View.VISIBLE
        // The search list is found by its tag, so entering again while it exists adds nothing, and
        // leaving when none exists removes nothing.
        val search = searchFragment()
        // The screen under search is the first container fragment that is not the search list; it
        // is null while a first replace is still pending.
        val screen = supportFragmentManager.fragments.firstOrNull { it.id == R.id.container && it !is SearchNoteListFragment }
        // The list's arguments carry the caller's include list, folder id and name, and keyword.
        if (isSearchMode && search == null) {
            val fragment = SearchNoteListFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(SearchNoteListFragment.KEY_INCLUDE, include)
                    putString(SearchNoteListFragment.KEY_FOLDER_ID, folderId)
                    putString(SearchNoteListFragment.KEY_FOLDER_NAME, folderName)
                    putString(SearchNoteListFragment.KEY_KEYWORD, keyword)
                }
            }
            supportFragmentManager.beginTransaction().apply {
                // hide keeps the screen's view and state, so leaving search shows it as it was,
                // scroll position included.
                screen?.let { hide(it) }
                // add, not replace, so the hidden screen stays in the container under the list.
                add(R.id.container, fragment, SearchNoteListFragment.TAG)
            }.commit()
        } else if (!isSearchMode && search != null) {
            supportFragmentManager.beginTransaction().apply {
                remove(search)
                screen?.let { show(it) }
            }.commit()
        }
    }

    /**
     * A folder was deleted: the screen goes back to home and the drawer's folders are reloaded.
     */
    override fun onAction() {
        showHome(null)
        folderViewModel?.getFolder()
    }

    /**
     * 0 = all notes, 1 = received shared notes (the home tab's quick rows).
     */
    override fun onPageChanged(pageIndex: Int) {
        // Any other index does nothing.
        when (pageIndex) {
            0 -> {
                HomeEvents().homeAllnotesTop.send()
                AnalyticsLogger.logHomeAllNotes()
                showAllNotes()
            }
            1 -> {
                HomeEvents().homeReceivesharenote.send()
                AnalyticsLogger.logHomeReceivedNote()
                showScreen(ReceivedShareNoteListFragment.newInstance(null), "ReceivedShareNoteListFragment", "")
            }
        }
    }

    /**
     * A folder row of the drawer: its notes replace the current screen.
     */
    fun showFolderNoteListDefault(folderId: String, folderName: String) {
        slideMenuEvents.clickMenuFolder.send()
        AnalyticsLogger.logFolderClick()
        // The folder id is also the drawer selection, and the list starts with no link.
        showScreen(FolderNoteListFragment.newInstance(folderId, folderName, null), FolderNoteListFragment.TAG, folderId)
    }

    /**
     * Non-null only while search is open.
     */
    private fun searchFragment() = supportFragmentManager.findFragmentByTag(SearchNoteListFragment.TAG)

    /**
     * The fragment with the container's id. With search open this can be the search list, the most
     * recently added fragment, and not the screen beneath it.
     */
    private fun currentFragment() = supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Shows the offline notice when no network is available; the list screens call it when they
     * refresh.
     */
    fun isNetworkDisconnected(): Boolean {
        // True when no transport of any kind is up; the snackbar shows on every call that finds
        // the device offline.
        val disconnected = !NetworkUtils.hasAnyTransport()
        if (disconnected) {
            ClovaSnackbar(this).setMessage(R.string.common_offline_error_networkunstable).show()
        }
        return disconnected
    }

    /**
     * A push arrived while this screen is shown: the current list reloads after the next ping.
     */
    fun refreshCurrentFragment() {
        (currentFragment() as? PermissionFragment)?.let {
            // Only a PermissionFragment supplies the callback; any other screen is not refreshed.
            HealthCheckManager.refreshPing(it.resumeCallback)
        }
    }

    object Starter {
        fun start(context: Context) {
            // No link, so handleSchemes opens the home tab.
            startWithUri(context, null)
        }

        /**
         * Opens the main screen (one instance, brought to front) with the deep link as its data
         * and finishes the calling screen.
         */
        fun startWithUri(context: Context, uri: Uri?) {
            val intent = Intent(context, MainActivity::class.java).apply {
                data = uri
                // CLEAR_TOP removes the screens above an existing main screen, and SINGLE_TOP
                // reuses that screen, so the link arrives in onNewIntent.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // A context that is not an activity has no task to join, so Android requires
                // NEW_TASK there.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The caller is finished only when it is an activity; any other context is left as it
            // is.
            context.startActivity(intent)
            (context as? Activity)?.finish()
        }
    }

    companion object {
        /**
         * The same Starter object, exposed through the companion.
         */
        val starter = Starter

        /**
         * After sign-in: opens the main screen with the link the login screen was started with.
         */
        fun start2(activity: Activity, uri: Uri?) {
            starter.startWithUri(activity, uri)
        }

        /**
         * "Receive" on the marketing push prompt: opens the notification settings, where the
         * marketing push is switched on.
         */
        fun showMarketingPushPopup(activity: MainActivity) {
            activity.startActivity(Intent(activity, NotificationSettingActivity::class.java).apply {
                putExtra(NotificationSettingActivity.ENTER_FROM_MYTAB, false)
            })
        }
    }
}
