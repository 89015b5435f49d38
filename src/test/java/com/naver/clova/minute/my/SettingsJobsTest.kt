/*
 * Exercises the settings screens and their view models against the backend that BackendRule
 * provides, with every test signed in by setUp first. Each test drives either a view model or an
 * activity built by Robolectric. It then waits with idleUntil until the asynchronous result shows
 * up in LiveData, in views, or in a fresh fetch of the user. Screens that need a session ping or
 * stored config get it first, through storeSession or fetchConfig, just as the main screen does
 * before the settings tab opens. The rows helper lays out RecyclerViews by hand, because there is
 * no window to do it.
 */
package com.naver.clova.minute.my

import account.settings.SettingAccountViewModel
import android.widget.TextView
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import app.pushhistory.PushHistoryViewModel
import backend.BackendRule
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.appinfo.AppInfoActivity
import com.naver.clova.minute.my.ondevice.SettingOnDeviceActivity
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.push.model.PushHistory
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigViewModel
import app.healthcheck.HealthCheckManager
import app.language.LanguageAdapter
import app.prefs.AppPrefs
import com.naver.clova.minute.my.device.SettingManagingAccountsActivity
import com.naver.clova.minute.my.interest.SettingInterestActivity
import com.naver.clova.minute.my.language.SettingLanguageActivity
import com.naver.clova.minute.my.membership.SettingMembershipActivity
import kotlinx.coroutines.runBlocking
import membership.QuotaHistoryAdapter
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    @get:Rule val backend = BackendRule()

    @Before
    fun setUp() {
        NetTestSupport.setUp()
        NetTestSupport.signIn()
    }

    @Test
    fun profileNameIsSaved() {
        val vm = SettingAccountViewModel()
        var user: UserInfo? = null
        // observeForever registers without a lifecycle owner, so LiveData delivers during the
        // test; the callback keeps the latest value in user, which idleUntil polls.
        vm.userInfo.observeForever { user = it }

        vm.updateUserName("Renamed")
        // user stays null until the update response posts, so the wait ends on the first emission,
        // and that emission must already carry the new name.
        idleUntil { user != null }

        assertEquals("Renamed", user!!.userName)
    }

    @Test
    fun leavingTheServiceSucceeds() {
        val vm = SettingAccountViewModel()

        vm.leaveService()

        // Reaching leaveSucceeded == true is this test's only check.
        idleUntil { vm.leaveSucceeded.value == true }
    }

    @Test
    fun appInfoShowsTheInstalledVersion() {
        // the main screen stores the setting menus before the my tab opens
        EncryptedAppPrefs.setSettingMenus(emptyList())
        // setup() takes the activity through create, start and resume, so the version text is
        // filled in before it is read.
        val activity = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()

        val version = activity.findViewById<TextView>(R.id.version_status_text)!!.text.toString()
        // Passing version as the message makes a failure show what the view held.
        assertTrue(version, version.isNotEmpty())
    }

    @Test
    fun onDevicePreviewSwitchIsStored() {
        val activity = Robolectric.buildActivity(SettingOnDeviceActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        // Reading the value first lets the check work whichever value earlier state left.
        val before = NoteDevicePreference.isOnDeviceFilePreview()

        activity.findViewById<TextView>(R.id.toggle_button_file_preview)!!.performClick()

        // No wait follows the click, so the toggle must store the flipped value synchronously.
        assertEquals(!before, NoteDevicePreference.isOnDeviceFilePreview())
    }

    @Test
    fun notificationHistoryIsListedAndMarkedRead() {
        val vm = PushHistoryViewModel()
        var page: Pair<Int, List<PushHistory>>? = null
        vm.historyLiveData.observeForever { page = it }
        vm.getPushHistory(0, 100)
        idleUntil { page != null }
        // single() requires a freshly signed-in user to have exactly one notification, and that
        // notification must start unread.
        val welcome = page!!.second.single()
        assertFalse(welcome.read)

        vm.putReadStatus(welcome.notiId)
        // Each round clears page and refetches, so the inner wait sees only the new response; the
        // loop ends once the notification reads as read, even if the server applies the mark after
        // putReadStatus returns.
        idleUntil {
            page = null
            vm.getPushHistory(0, 100)
            idleUntil { page != null }
            page!!.second.single().read
        }
    }

    /** Lays [list] out (no window here) and gives its rows. */
    private fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> {
        // A fixed 1080 by 5000 measure and layout makes RecyclerView attach its rows; only
        // attached children are returned, so rows past that height are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
    }

    /** The session the app stores at sign-in: the settings screens load once its ping has run. */
    private fun storeSession() {
        var pinged = false
        // The callback sets pinged, and the wait returns only after it has run.
        HealthCheckManager.refreshPing({ pinged = true })
        idleUntil { pinged }
    }

    /**
     * Reads the user straight from the auth API, so assertions see what the server stored; the !!
     * fail the test on a missing body or missing contents.
     */
    private fun user() = runBlocking { NetTestSupport.auth.getUser().body()!!.contents!! }

    @Test
    fun devicesAreListedAndAnotherIsSignedOut() {
        storeSession()
        // Switching the device id around createSession registers a second session under another
        // device, then restores the test device, so the screen lists the other phone.
        NetTestSupport.setDevice("other-device")
        runBlocking { NetTestSupport.auth.createSession("line", "Other phone", false) }
        NetTestSupport.setDevice("test-device")
        val activity = Robolectric.buildActivity(SettingManagingAccountsActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        // other() lays the list out again on every call and returns the row named "Other phone",
        // or null once that row is gone.
        fun other() = rows(list).map { it.itemView }.firstOrNull { it.findViewById<TextView>(R.id.device_name)?.text == "Other phone" }
        idleUntil { other() != null }

        other()!!.requireViewById<View>(R.id.btn_disconnect).performClick()
        // The disconnect click opens a confirmation dialog; only its positive button sends the
        // sign-out.
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_positive).performClick()

        idleUntil { other() == null }
        // Confirms the removal on the server, not only in the list.
        assertTrue(user().devices.none { it.deviceName == "Other phone" })
    }

    @Test
    fun recognitionLanguageChoiceIsSaved() {
        // the main screen stores the server config (with its languages) before the my tab opens
        ConfigViewModel().fetchConfig()
        // The language screen reads its languages from AppPrefs.config, so the config must be
        // stored before the activity is built.
        idleUntil { AppPrefs.config != null }
        storeSession()
        val activity = Robolectric.buildActivity(SettingLanguageActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.rvLanguageList)
        idleUntil { list.adapter != null }
        // Taking an unselected row makes the click a change; that row's adapter position indexes
        // availableLanguage to give the expected value.
        val row = rows(list).map { it as LanguageAdapter.LanguageViewHolder }.first { !it.button.isSelected }
        val chosen = AppPrefs.config!!.availableLanguage[row.bindingAdapterPosition]

        row.button.performClick()

        // The save is asynchronous, so the server's user is polled until its recognitionLanguage
        // matches.
        idleUntil { user().recognitionLanguage == chosen }
    }

    @Test
    fun interestChosenAfterSignUpIsSaved() {
        val intent = Intent(NetTestSupport.context, SettingInterestActivity::class.java)
            .putExtra(SettingInterestActivity.getLoginFlowKey(), true)
        val activity = Robolectric.buildActivity(SettingInterestActivity::class.java, intent).setup().get()
        val group = activity.requireViewById<RadioGroup>(R.id.group_interest)
        idleUntil { group.childCount > 0 }
        // The tag of the clicked button is the value expected in fieldOfInterest afterwards.
        val choice = group.getChildAt(1) as RadioButton

        choice.performClick()
        activity.requireViewById<View>(R.id.btn_save).performClick()

        // Finishing marks the save as done before the user is fetched.
        idleUntil { activity.isFinishing }
        assertEquals(choice.tag, user().fieldOfInterest)
    }

    @Test
    fun quotaHistoryIsListed() {
        storeSession()
        val activity = Robolectric.buildActivity(SettingMembershipActivity::class.java).setup().get()
        val adapter = activity.requireViewById<RecyclerView>(R.id.recycler_view).adapter as QuotaHistoryAdapter
        // The adapter starts empty and fills once the history response arrives.
        idleUntil { adapter.getHistories().isNotEmpty() }
        // a new user's history: the free plan it started with
        assertEquals("Free plan", adapter.getHistories().single().description)
        // The used-time text loads separately from the history, so it needs its own wait.
        idleUntil { activity.requireViewById<TextView>(R.id.txt_used_time).text.isNotEmpty() }
        assertEquals("300 of 300 min left", activity.requireViewById<TextView>(R.id.txt_used_time).text.toString())
    }
}
