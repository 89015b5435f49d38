package com.naver.clova.minute.my

import account.settings.SettingAccountViewModel
import android.widget.TextView
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import app.database.ShadowSupportFactory
import app.prefs.AppPrefs2
import app.prefs.NoteDevicePreference
import app.pushhistory.PushHistoryViewModel
import backend.BackendRule
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.appinfo.AppInfoActivity
import com.naver.clova.minute.my.ondevice.SettingOnDeviceActivity
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.push.model.PushHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowSupportFactory::class],
    instrumentedPackages = ["net.sqlcipher.database"],
)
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
        vm.userInfo.observeForever { user = it }

        vm.updateUserName("Renamed")
        idleUntil { user != null }

        assertEquals("Renamed", user!!.userName)
    }

    @Test
    fun leavingTheServiceSucceeds() {
        val vm = SettingAccountViewModel()

        vm.leaveService()

        idleUntil { vm.leaveSucceeded.value == true }
    }

    @Test
    fun appInfoShowsTheInstalledVersion() {
        // the main screen stores the setting menus before the my tab opens
        AppPrefs2.setSettingMenus(emptyList())
        val activity = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()

        val version = activity.findViewById<TextView>(R.id.version_status_text)!!.text.toString()
        assertTrue(version, version.isNotEmpty())
    }

    @Test
    fun onDevicePreviewSwitchIsStored() {
        val activity = Robolectric.buildActivity(SettingOnDeviceActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        val before = NoteDevicePreference.isOnDeviceFilePreview()

        activity.findViewById<TextView>(R.id.toggle_button_file_preview)!!.performClick()

        assertEquals(!before, NoteDevicePreference.isOnDeviceFilePreview())
    }

    @Test
    fun notificationHistoryIsListedAndMarkedRead() {
        val vm = PushHistoryViewModel()
        var page: Pair<Int, List<PushHistory>>? = null
        vm.historyLiveData.observeForever { page = it }
        vm.getPushHistory(0, 100)
        idleUntil { page != null }
        val welcome = page!!.second.single()
        assertFalse(welcome.read)

        vm.putReadStatus(welcome.notiId)
        idleUntil {
            page = null
            vm.getPushHistory(0, 100)
            idleUntil { page != null }
            page!!.second.single().read
        }
    }
}
