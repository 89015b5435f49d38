/*
 * Builds MainActivity for a signed-in user and drives its home tab, drawer, folder and trash
 * menus, search, My tab, offline notice, tutorial and links. Notes and folders are made through
 * newNote and MinuteRepository, and results are checked both on screen and back through the
 * repository. screen() gives the fragment in the container, so waits can require the right one
 * before reading it. texts gathers the text of visible TextViews, and rowWith and findText locate
 * rows and buttons by that text.
 */
package com.naver.clova.minute.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import allnote.AllNoteListFragment
import allnote.FolderNoteListFragment
import allnote.TrashNoteListFragment
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.NetTestSupport.newNote
import api.SignedInTest
import app.banner.SelectNewNoteTypeDialog
import app.folder.RenameFolderDialog
import app.mytab.MyTabFragment
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import app.search.SearchNoteListFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.browser.InAppBrowserActivity
import com.naver.clova.minute.note.NoteActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration
import java.util.Date

/** The main screen of a signed-in user against the backend stand-in: tabs, drawer, search, links. */
class MainActivityTest : SignedInTest() {
    private val api = MinuteRepository()

    private fun start(link: String? = null): MainActivity {
        // Without a link the intent's data is null.
        val intent = Intent(NetTestSupport.context, MainActivity::class.java).setData(link?.let { Uri.parse(it) })
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)

    /** Texts of the views shown under [view]. */
    private fun texts(view: View?): List<String> = when {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden labels do not
        // count. Example: a row with a shown title "Weekly" and a gone date yields ["Weekly"].
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only direct children of the list are searched, each by all the visible text beneath it.
     * first throws when no row holds the text.
     */
    private fun rowWith(list: ViewGroup, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    @Test
    fun homeTabListsRecentNotes() {
        newNote("Weekly")
        val main = start()
        idleUntil { "Weekly" in texts(main.screen()?.view) }
        // Home is the fragment shown at start.
        assertTrue(main.screen() is app.banner.HomeFragment)
        // the banner kept in the backend stand-in's banners.json
        idleUntil { "Record a meeting and get its transcript." in texts(main.screen()?.view) }
    }

    @Test
    fun drawerOpensAllNotesSortedByName() {
        newNote("Bravo")
        newNote("Alpha")
        // The sort setting is stored before the activity is built.
        NoteDevicePreference.setListSortType("ALL", "NOTENAME")
        val main = start()
        main.requireViewById<View>(R.id.btn_all_notes).performClick()

        idleUntil { main.screen() is AllNoteListFragment && "Bravo" in texts(main.screen()?.view) }
        // Keeping only the two names makes other texts on the screen irrelevant to the order
        // checked.
        assertEquals(listOf("Alpha", "Bravo"), texts(main.screen()!!.view).filter { it == "Alpha" || it == "Bravo" })
    }

    @Test
    fun folderCreatedFromDrawerIsListedAndOpensItsNotes() {
        val main = start()
        main.requireViewById<View>(R.id.btn_new_folder).performClick()
        // The cast fails if the latest dialog is not the rename dialog.
        val dialog = ShadowDialog.getLatestDialog() as RenameFolderDialog
        dialog.setFolderName("Team")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val folders = main.requireViewById<ViewGroup>(R.id.my_folder_recyclerview)
        idleUntil { "Team" in texts(folders) }
        // single fails unless exactly one folder is named Team.
        val folderId = runBlocking { api.getFolderList().body()!!.contents!!.folderList.single { it.folderName == "Team" }.folderId }
        val id = newNote("Weekly")
        // The note is moved into the folder through the repository, with an update date and the
        // folder id. Every other argument is null.
        runBlocking { api.updateNote(id, null, null, null, Date(), null, null, folderId, null, null) }

        rowWith(folders, "Team").performClick()
        idleUntil { main.screen() is FolderNoteListFragment && "Weekly" in texts(main.screen()?.view) }
    }

    @Test
    fun trashListsADeletedNoteAndDeletesItForGood() {
        val id = newNote("Old")
        runBlocking { api.updateNote(id, null, null, null, Date(), null, null, null, null, true) }
        val main = start()
        main.requireViewById<View>(R.id.btn_delete_notes_layout).performClick()
        idleUntil { main.screen() is TrashNoteListFragment && "Old" in texts(main.screen()?.view) }

        rowWith(main.screen()!!.requireView().requireViewById<ViewGroup>(R.id.recyclerview), "Old").performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the delete item, without a tap on the menu.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_delete_note))
        val confirm = ShadowDialog.getLatestDialog()
        // The button is found by its exact label anywhere in the dialog's view tree.
        findText(confirm.window!!.decorView, main.getString(R.string.common_deleteforever))!!.performClick()

        // The list reloads 200 ms after the delete.
        idleUntil { shadowMainLooper().idleFor(Duration.ofMillis(50)); "Old" !in texts(main.screen()?.view) }
        // The note's detail request no longer succeeds.
        assertFalse(runBlocking { api.getNoteDetail(id).isSuccessful })
    }

    /** The more button of the list screen, then its bottom sheet's view. */
    private fun moreMenu(main: MainActivity): View {
        main.screen()!!.requireView().requireViewById<View>(R.id.btn_more).performClick()
        // The sheet's view exists only after its fragment is created, so the wait is for the view
        // and not just the tag.
        idleUntil { main.supportFragmentManager.findFragmentByTag("FolderMoreMenuDialog")?.view != null }
        return main.supportFragmentManager.findFragmentByTag("FolderMoreMenuDialog")!!.requireView()
    }

    @Test
    fun folderIsRenamedAndDeletedFromItsMoreMenu() {
        // The folder is made on the backend before the screen starts, so the drawer lists it at
        // load.
        runBlocking { api.postFolder("", "Team") }
        val main = start()
        val folders = main.requireViewById<ViewGroup>(R.id.my_folder_recyclerview)
        idleUntil { "Team" in texts(folders) }
        rowWith(folders, "Team").performClick()
        idleUntil { main.screen() is FolderNoteListFragment && main.screen()?.view != null }

        moreMenu(main).requireViewById<View>(R.id.btn_change_folder_name).performClick()
        val rename = ShadowDialog.getLatestDialog() as RenameFolderDialog
        rename.setFolderName("Crew")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits on the backend's folder list first. The drawer is then opened without animation
        // before its list is read.
        idleUntil { runBlocking { api.getFolderList() }.body()!!.contents!!.folderList.any { it.folderName == "Crew" } }
        main.requireViewById<DrawerLayout>(R.id.layout_drawer).openDrawer(GravityCompat.START, false)
        idleUntil { "Crew" in texts(folders) && "Team" !in texts(folders) }

        moreMenu(main).requireViewById<View>(R.id.btn_delete_folder).performClick()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, main.getString(R.string.common_delete))!!.performClick()
        // Deleting the open folder returns the container to the home tab.
        idleUntil { main.screen() is app.banner.HomeFragment && "Crew" !in texts(folders) }
        assertTrue(runBlocking { api.getFolderList() }.body()!!.contents!!.folderList.isEmpty())
    }

    @Test
    fun trashIsEmptiedFromItsMoreMenu() {
        val id = newNote("Old")
        runBlocking { api.updateNote(id, null, null, null, Date(), null, null, null, null, true) }
        val main = start()
        main.requireViewById<View>(R.id.btn_delete_notes_layout).performClick()
        idleUntil { main.screen() is TrashNoteListFragment && "Old" in texts(main.screen()?.view) }

        moreMenu(main).requireViewById<View>(R.id.btn_delete_trash_folder).performClick()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, main.getString(R.string.common_empty))!!.performClick()

        idleUntil { main.screen()!!.requireView().requireViewById<View>(R.id.folder_note_empty_layout).isShown }
        // The backend reports no deleted notes left.
        assertEquals(0, runBlocking { api.getFolderList() }.body()!!.contents!!.deletedNoteCount)
    }

    /**
     * An exact, depth-first match that takes the first hit in child order and ignores visibility,
     * unlike texts. Gives null when nothing matches.
     */
    private fun findText(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun searchFromHomeTabShowsHitsAndCancelRestoresHome() {
        newNote("Budget review")
        newNote("Lunch")
        val main = start()
        idleUntil { "Lunch" in texts(main.screen()?.view) }
        main.screen()!!.requireView().requireViewById<View>(R.id.btn_serarch).performClick()
        idleUntil { main.screen() is SearchNoteListFragment && main.screen()?.view != null }
        // The bottom buttons are hidden while search is open.
        assertEquals(View.GONE, main.requireViewById<View>(R.id.layout_bottom_buttons).visibility)

        val edit = main.screen()!!.requireView().requireViewById<EditText>(R.id.edit_search)
        edit.setText("budget")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The wait looks for any text containing "review", not the note's full name.
        idleUntil { texts(main.screen()?.view).any { it.contains("review") } }
        assertFalse(texts(main.screen()?.view).contains("Lunch"))

        main.screen()!!.requireView().requireViewById<View>(R.id.btn_cancel).performClick()
        idleUntil { main.screen() is app.banner.HomeFragment }
        // Cancelling shows the bottom buttons and the home list again.
        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.layout_bottom_buttons).visibility)
        assertTrue("Lunch" in texts(main.screen()?.view))
    }

    @Test
    fun myTabShowsAccountAndSettingsRows() {
        val main = start()
        main.requireViewById<View>(R.id.my_tab_layout).performClick()
        idleUntil { main.screen() is MyTabFragment && main.getString(R.string.customdictionary_setting_title) in texts(main.screen()?.view) }
        // isShown also requires every ancestor to be visible.
        assertTrue(main.screen()!!.requireView().requireViewById<View>(R.id.wrapper_account).isShown)
    }

    @Test
    fun offlineShowsTheNotice() {
        val cm = NetTestSupport.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Empty capabilities on the active network leave it without internet, which the screen
        // reports as offline.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // The notice slides in on top of the content and out again: its text is caught as it is added.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val shown = mutableListOf<String>()
        // The listener is attached after create and before start, so the notice's text is recorded
        // at the moment it is added, whatever happens to it later.
        controller.get().requireViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { shown += texts(child) }
            override fun onChildViewRemoved(parent: View, child: View) = Unit
        })
        controller.start().resume().visible()
        idleUntil { controller.get().getString(R.string.common_offline_error_networkunstable) in shown }
    }

    @Test
    fun newNoteTutorialShowsUntilTappedAway() {
        val first = start()
        val tutorial = first.requireViewById<View>(R.id.tutorial)
        assertEquals(View.VISIBLE, tutorial.visibility)
        first.requireViewById<View>(R.id.bg_tutorial).performClick()
        assertEquals(View.GONE, tutorial.visibility)
        // A second start still has the tutorial gone, so dismissing it outlasts the activity.
        assertEquals(View.GONE, start().requireViewById<View>(R.id.tutorial).visibility)
    }

    @Test
    fun newNoteButtonOpensTheNewNoteSheet() {
        val main = start()
        main.requireViewById<View>(R.id.btn_new_note).performClick()
        // The sheet is found through its fragment tag.
        idleUntil { main.supportFragmentManager.findFragmentByTag(SelectNewNoteTypeDialog.getTag()) != null }
    }

    @Test
    fun noteLinkOpensTheNote() {
        val id = newNote("Weekly")
        val main = start("lineclovanote://home.note?noteId=$id")
        val started = mutableListOf<String?>()
        // Takes off the queue one started activity per pass and keeps its class name, so
        // activities started before the note screen do not end the wait.
        idleUntil { shadowOf(main).nextStartedActivity?.let { started += it.component?.className }; NoteActivity::class.java.name in started }
    }

    @Test
    fun webLinkOfAPushOpensTheInAppBrowser() {
        val main = start("lineclovanote://webview/?url=https://example.com/event?id=1&ref=push")
        // Everything started during setup is taken off the queue at once, with no wait. single
        // requires exactly one in-app browser start.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        val browser = started.single { it.component?.className == InAppBrowserActivity::class.java.name }
        // The url parameter, itself holding a query of two parameters, reaches the browser whole
        // in its "url" extra.
        assertEquals("https://example.com/event?id=1&ref=push", browser.getStringExtra("url"))
    }

    @Test
    fun homeTabWithoutNotesShowsItsEmptyView() {
        val main = start()
        idleUntil { main.screen()?.view?.findViewById<View>(R.id.home_note_empty_layout)?.isShown == true }
        // The empty message is searched within the empty layout only.
        assertTrue(main.getString(R.string.home_empty_dsc) in texts(main.screen()!!.requireView().requireViewById(R.id.home_note_empty_layout)))
    }

    @Test
    fun pullToRefreshReloadsTheHomeList() {
        newNote("Old")
        val main = start()
        idleUntil { "Old" in texts(main.screen()?.view) }
        newNote("Weekly")
        val swipe = main.screen()!!.requireView().requireViewById<SwipeRefreshLayout>(R.id.layout_swipe_refresh)
        // The private listener is read by reflection and called directly, which runs a refresh
        // without a swipe gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { "Weekly" in texts(main.screen()?.view) }
    }

    @Test
    fun searchKeepsRecentQueriesAndClearsThem() {
        newNote("Budget review")
        val main = start()
        main.screen()!!.requireView().requireViewById<View>(R.id.btn_serarch).performClick()
        idleUntil { main.screen() is SearchNoteListFragment && main.screen()?.view != null }
        val view = main.screen()!!.requireView()
        val edit = view.requireViewById<EditText>(R.id.edit_search)
        edit.setText("budget")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { texts(main.screen()?.view).any { it.contains("review") } }

        // Clearing the search text brings up the list of recent queries.
        view.requireViewById<View>(R.id.btn_clear).performClick()
        val list = view.requireViewById<ViewGroup>(R.id.recycler_view)
        idleUntil { "budget" in texts(list) }
        // Exactly one query is stored, the text as typed.
        assertEquals(listOf("budget"), AppPrefs.getRecentQueries())

        // The first row's delete button removes the query from the list on screen and from
        // AppPrefs.
        list.getChildAt(0).requireViewById<View>(R.id.btn_delete).performClick()
        idleUntil { "budget" !in texts(list) }
        assertTrue(AppPrefs.getRecentQueries().isEmpty())
    }
}
