/*
 * Sends the end of a call straight to PhoneStateBroadcastReceiver. The work it queues runs under
 * the unique name ON_DEVICE_WORK in the WorkManager that the start-up provider starts. The test
 * checks that the call-completed notification is posted once, even when a second call finds the
 * same recording. It works from local data and a stored user only, with no backend rule.
 */
package com.naver.clova.minute.broadcast

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.telephony.TelephonyManager
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import api.NetTestSupport.idleUntil
import app.database.DataTestSupport
import app.prefs.EncryptedAppPrefs
import com.google.gson.Gson
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.shadowMainLooper

/** A call ends: the receiver queues the detection work, which offers to upload a fresh call recording. */
@RunWith(RobolectricTestRunner::class)
class CallRecordingDetectionTest {
    private val context: Context get() = DataTestSupport.context
    /**
     * A getter, so every read sees the notifications posted so far.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun setUp() {
        DataTestSupport.setUp()
        // Only userId, an empty email and a marketingPush agreement of Y are given, and Gson
        // leaves every other field of UserInfo at its default.
        EncryptedAppPrefs.setUserInfo(Gson().fromJson("""{"userId":"u1","email":"","agreement":{"marketingPush":"Y"}}""", UserInfo::class.java))
        Robolectric.setupContentProvider(AudioStore::class.java, MediaStore.AUTHORITY)
        // The manifest's start-up provider, as the platform installs it: it starts WorkManager, which
        // runs work at once only in the app's default process (named by its package, as on a device).
        context.applicationInfo.processName = context.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.linecorp.clova.note.androidx-startup")
    }

    private fun callEnds() = PhoneStateBroadcastReceiver().onReceive(
        context,
        Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
    )

    @Test
    fun freshCallRecordingPostsTheUploadPromptOncePerWeek() {
        // Two files are listed, the memo as id 1 and the call-named file as id 2, and exactly one
        // notification is expected.
        AudioStore.files = listOf("memo.m4a", "CALL_01012345678_20261215_120000.m4a")
        callEnds()
        idleUntil { notifications.size == 1 }
        assertEquals(context.getString(R.string.common_push_callcompleted_title), shadowOf(notifications[0]).contentTitle)

        // A second call in the same week finds the recording again, but posts nothing more.
        callEnds()
        // The count does not change after the second call, so the wait is on the work itself:
        // every run under the unique name must be finished. The main looper is then idled, so
        // posts made on the main thread land before the count is taken.
        idleUntil { WorkManager.getInstance(context).getWorkInfosForUniqueWork("ON_DEVICE_WORK").get().all { it.state.isFinished } }
        shadowMainLooper().idle()
        assertEquals(1, notifications.size)
    }
}
