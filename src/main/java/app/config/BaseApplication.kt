/*
 * Application base that tracks activities through its own lifecycle callbacks and ties shared
 * resources to how many are alive. The first created activity registers a local logout receiver
 * and, when it was released, the network callback. Destroying the last one may request session
 * deletion, stops playback and uploads, and releases both. onCreate sets the static instance and
 * user agent, then initializes logging, the subclass hook, notices, network monitoring, lifecycle
 * tracking, analytics and ACE in that order. currentActivity is set on start and cleared when no
 * activity remains; the network callback uses it to show an offline snackbar, and the logout
 * receiver uses it to end the session from the visible screen.
 */
package app.config

import ace.AceClient
import ace.AceClientManager
import ace.factory.AceClientFactory
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsTracker
import app.analytics.EventBuilder
import app.healthcheck.HealthCheckManager
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.session.LogoutManager
import app.session.SessionErrorType
import app.ui.widget.ClovaSnackbar
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.tab.AppLineNoticeActivity
import com.naver.clova.minute.network.FileUploadService
import com.naver.clova.minute.note.player.MediaPlayerService
import com.naver.clova.minute.push.model.NOTIFICATION_ID_RECORD
import com.naver.clova.minute.push.model.NOTIFICATION_ID_UPLOADING
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.isAppInForeground
import com.naver.clova.minute.utils.isRealLine
import java.util.Locale
import java.util.UUID
import jp.quatenex.common.android.notice.LineNotice
import jp.quatenex.common.android.notice.LineNoticeConfig
import jp.quatenex.common.android.notice.model.LineNoticeDomain
import jp.quatenex.common.android.notice.model.LineNoticePhase
import jp.quatenex.common.android.notice.util.LanguageUtil
import kotlinx.coroutines.Job

abstract class BaseApplication : Application(), Application.ActivityLifecycleCallbacks {

    var currentScreen: String? = null
    /**
     * Last started activity; cleared when the last tracked activity is destroyed, after which
     * logout broadcasts are ignored and offline messages are not shown.
     */
    var currentActivity: Activity? = null
    /**
     * Set by onActivitySaveInstanceState and reset at the end of every onActivityDestroyed, so it
     * only reflects a save since the last destroy.
     */
    private var stateSaved = false
    /**
     * True after the last activity's destroy unregistered the network callback; the next
     * first-created activity re-registers it only then, because onCreate already registered it
     * once.
     */
    private var networkCallbackReleased = false
    lateinit var userAgent: String
    /**
     * Blocks repeated logout handling; it is set after a broadcast is handled and, in this file,
     * cleared only by the receiver's early returns.
     */
    var isLogoutRequested = false
    var lastLogoutAction: String? = null
    protected val logTag = "${BaseApplication::class.java.simpleName}_"

    /**
     * Canonical class names of live activities, one entry per instance, so two instances of the
     * same class give two entries and each destroy removes one.
     */
    val activityNames = arrayListOf<String>()
    val pendingMessages = arrayListOf<String>()

    /**
     * Connectivity events reach this callback off the main thread; the handler moves the offline
     * message onto the main looper, and a loss only shows it if no network becomes available
     * within 2000 ms.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        private val handler = Handler(Looper.getMainLooper())

        private val offlineRunnable = Runnable {
            showOfflineMessage(this@BaseApplication)
        }

        private fun showOfflineMessage(app: BaseApplication) {
            val activity = app.currentActivity
            if (activity != null) {
                ClovaSnackbar(activity).setMessage(R.string.common_offline_error_networkunstable).show()
            }
        }

        override fun onAvailable(network: Network) {
            AppLogger.debug(logTag, "ConnectivityManager.NetworkCallback onAvailable() called. $network")
            super.onAvailable(network)
            // Cancels a pending offline message; e.g. Wi-Fi lost and cellular available 500 ms
            // later shows nothing.
            handler.removeCallbacks(offlineRunnable)
        }

        override fun onLost(network: Network) {
            AppLogger.debug(logTag, "ConnectivityManager.NetworkCallback onLost() called. $network : currentActivity=$currentActivity")
            super.onLost(network)
            handler.postDelayed(offlineRunnable, 2000L)
        }
    }

    private val logoutReceiver = LogoutReceiver()

    /**
     * Must run after LineNotice.init; language, country and default language all come from the
     * device locale as it is when onCreate runs.
     */
    private fun configureLineNotice() {
        // LineNotice 디버그 모드 여부
        LineNoticeConfig.setDebug(false)
        LineNotice.init(this)
        // 디바이스 locale 로 locale, country 설정
        val locale = Locale.getDefault()
        // LINE Notice에서 사용하는 고유 App ID
        LineNoticeConfig.setAppId("YOUR_LINE_NOTICE_APP_ID")
        LineNoticeConfig.setPhase(if (isRealLine()) LineNoticePhase.REAL else LineNoticePhase.BETA)
        LineNoticeConfig.setDomain(LineNoticeDomain.LINE3RD)
        LineNoticeConfig.setLanguage(LanguageUtil.getLanguageCode(locale))
        LineNoticeConfig.setCountry(LanguageUtil.getCountryCode(locale))
        // Notice 목록을 보여주는 Activity 등록
        LineNoticeConfig.setBoardActivity(AppLineNoticeActivity::class.java)
        LineNoticeConfig.setDefaultLanguage(Locale.getDefault().language)
        LineNoticeConfig.setMarketCode("googleplay")
        LineNoticeConfig.setIsNewly(false)
        LineNoticeConfig.setExtras(HashMap())
        LineNoticeConfig.setAppInfoCacheInterval(1)
        LineNoticeConfig.setNotificationOrientation(-1)
    }

    /**
     * Builds a name-based UUID from the ANDROID_ID bytes, so the same ANDROID_ID always yields the
     * same UUID; onCreate also uses it as the NELO device id.
     */
    fun getDeviceUuid(): UUID {
        val androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        return UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8))
    }

    /**
     * Property form of getDeviceUuid(); the JVM name only keeps it apart from that function.
     */
    val deviceUuid: UUID
        @JvmName("deviceUuid") get() = getDeviceUuid()

    abstract fun buildUserAgent(): String

    /**
     * Stores the client in the companion and registers it so flushAceClient can reach it through
     * AceClientManager; onCreate calls this last, before any activity can pause.
     */
    private fun initAceClient() {
        val factory = AceClientFactory(this, "YOUR_ACE_APP_ID")
        aceClient = factory.createAceClient("")
        AceClientManager.init(aceClient)
    }

    /**
     * Handles the five session-error actions registered in onActivityCreated; checks run in order:
     * no visible activity, logout already requested, note being created, then the action decides
     * whether to log out.
     */
    inner class LogoutReceiver : BroadcastReceiver() {

        private val tag = "${LogoutReceiver::class.java.simpleName}_"

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // Without a screen there is nothing to finish, and the flag is reset so a later
            // broadcast can still log out.
            if (currentActivity == null) {
                NeloLogger.warn(tag, "logout is ignored because of current activity is null. currentActivity=$currentActivity, action=$action")
                isLogoutRequested = false
                return
            }

            if (isLogoutRequested) {
                NeloLogger.warn(tag, "logout is ignored already isLogoutRequested=$isLogoutRequested, action=$action")
                return
            }
            lastLogoutAction = action

            // A recording or file upload in progress suppresses logout; e.g. SessionExpired during
            // recording resets the flag and returns without logging out.
            if (AppPrefs.isNoteCreatingByRecording || AppPrefs.isNoteCreatingByFileUpload) {
                NeloLogger.debug(
                    tag,
                    "logout is ignored recording=${AppPrefs.isNoteCreatingByRecording}, fileChooser=${AppPrefs.isNoteCreatingByFileUpload}, action=$action"
                )
                isLogoutRequested = false
                AppLogger.debug(
                    tag,
                    " LogoutBroadcastReceiver : action=" + action
                            + " isNoteCreatingByRecording=" + AppPrefs.isNoteCreatingByRecording
                            + ", isNoteCreatingByFileUpload=" + AppPrefs.isNoteCreatingByFileUpload
                )
                return
            }

            NeloLogger.debug(tag, "logout by action=$action, currentActivity=$currentActivity, isLogoutRequested=$isLogoutRequested")
            AppLogger.debug(tag, " LogoutBroadcastReceiver : name=" + action)
            // These four actions always log out and finish the current activity with the matching
            // SessionErrorType.
            if (action == SessionErrorType.SessionExpired.name
                || action == SessionErrorType.ConnectionFull.name
                || action == SessionErrorType.ServerUnavailable.name
                || action == SessionErrorType.MinuteRefreshTokenExpired.name
            ) {
                LogoutManager.logoutAndFinish(currentActivity!!, SessionErrorType.fromName(action))
            } else if (action == SessionErrorType.LeftUser.name) {
                if (EncryptedAppPrefs.getMinuteSession() != null) {
                    // 탈퇴 사용자이면서 로그인된 상태인 경우에만 처리
                    LogoutManager.logoutAndFinish(currentActivity!!, SessionErrorType.fromName(action))
                }
            }
            // Reached by every action that passes the checks, including LeftUser without a stored
            // session, so later broadcasts are ignored until the flag is cleared.
            isLogoutRequested = true
        }
    }

    abstract fun initReal()

    companion object {

        // Holds the job from the last session deletion request made in onActivityDestroyed.
        var session: Job? = null

        // Set by initAceClient; reading it before onCreate reaches that call throws, as with any
        // unset lateinit.
        lateinit var aceClient: AceClient

        private fun flushAceClient() {
            val manager = AceClientManager.getInstance()
            manager.flush()
        }

        // Assigned first in onCreate, so code run by the rest of startup can read it.
        lateinit var instance: BaseApplication
            private set

        // The JvmName keeps this function apart on the JVM from the generated getter of instance,
        // which is also named getInstance.
        @JvmName("requireInstance")
        fun getInstance(): BaseApplication = instance
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLogger.debug(logTag, "onActivityCreated : " + activity.javaClass.canonicalName)

        // Activities without a canonical name, such as anonymous or local classes, are never
        // tracked.
        val activityName = activity.javaClass.canonicalName ?: return

        // An empty list means this is the first activity of the process, or the first after all
        // were destroyed.
        if (activityNames.isEmpty()) {
            // 첫 화면이면 로그아웃 관련 Receiver 등록
            val logoutFilter = IntentFilter()
            logoutFilter.addAction(SessionErrorType.ConnectionFull.name)
            logoutFilter.addAction(SessionErrorType.SessionExpired.name)
            logoutFilter.addAction(SessionErrorType.ServerUnavailable.name)
            logoutFilter.addAction(SessionErrorType.MinuteRefreshTokenExpired.name)
            logoutFilter.addAction(SessionErrorType.LeftUser.name)
            LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, logoutFilter)
            if (networkCallbackReleased) {
                networkCallbackReleased = false
                this.registerNetworkCallback()
            }
        }

        activityNames.add(activityName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppLogger.debug(logTag, "onActivityDestroyed : " + activity.javaClass.canonicalName)

        val activityName = activity.javaClass.canonicalName
        if (activityName != null) {
            // Removes only the first matching name, in line with one entry per activity instance.
            val index = activityNames.indexOf(activityName)

            if (index > -1) {
                activityNames.removeAt(index)
            }
        }

        if (activityNames.isEmpty()) { // 모든 화면이 사라지면
            AppLogger.debug(logTag, "onActivityDestroyed: activityNameList is empty.")

            // 상태 저장 없이 모든 화면이 종료된 경우에만 Session 삭제를 요청한다.
            if (!stateSaved) {
                session = HealthCheckManager.launchDeleteSession()
            }

            if (isAppInForeground()) { // foreground일 때만 재생 서비스를 중지한다.
                stopService(Intent(activity, MediaPlayerService::class.java))
            }

            // An upload notification still showing with no activity left makes FileUploadService
            // stop the upload through its FORCE_STOP_UPLOADING action.
            if (NoteUtils.isUploadingNotificationShown(this)) {
                val intent = Intent(applicationContext, FileUploadService::class.java)
                intent.action = "FORCE_STOP_UPLOADING"
                startService(intent)
            }

            // 현재 activity 가 사라졌으므로 null 입력
            currentActivity = null

            // The released flag is set before unregistering, so even if unregisterNetworkCallback
            // throws, the next first activity registers the callback again; ConnectivityManager
            // throws IllegalArgumentException for a callback that is not registered, as after a
            // failed registerNetworkCallback.
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver)
                // NetworkCallback 도 해지
                networkCallbackReleased = true
                this.unregisterNetworkCallback()
            } catch (e: IllegalArgumentException) {
                AppLogger.errorWithThrowable(logTag, "error on unregisterReceiver ", e)
            } catch (e: NullPointerException) {
                AppLogger.errorWithThrowable(logTag, "error on unregisterReceiver ", e)
            }
        }
        // Example: if the only activity saves state and is then destroyed, the session is kept,
        // but the receiver and callback are still released and return with the next
        // onActivityCreated.
        stateSaved = false // flag 복원
    }

    override fun onActivityPaused(activity: Activity) {
        AppLogger.debug(logTag, "onActivityPaused : " + activity.javaClass.canonicalName)
        // The Runnable runs immediately, so the ACE flush happens synchronously on the main thread
        // before pause returns.
        Runnable {
            flushAceClient()
        }.run()
    }

    override fun onActivityResumed(activity: Activity) {
        AppLogger.debug(logTag, "onActivityResumed : " + activity.javaClass.canonicalName)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        AppLogger.debug(logTag, "onActivitySaveInstanceState : " + activity.javaClass.canonicalName)
        stateSaved = true
    }

    override fun onActivityStarted(activity: Activity) {
        AppLogger.debug(logTag, "onActivityStarted : " + activity.javaClass.canonicalName)
        // Activity 의 Started 처리 시 current 화면 처리
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        AppLogger.debug(logTag, "onActivityStopped : " + "stopped activity=" + activity.javaClass.canonicalName + ", currentActivity=" + if (currentActivity != null) currentActivity!!.javaClass.canonicalName else null)
        // A newly started activity becomes current before the previous one stops, so stops of
        // non-current activities are ignored and only leaving the visible screen can clear the
        // ping.
        if (currentActivity != activity) {
            // 멈추게 된 Activity 가 현재 Activity 와 일치하지 않는 경우
            // 별도의 분기처리를 하지 않음
            return
        }

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val statusBarNotificationArray = manager.activeNotifications
        var stop = true
        val statusBarNotificationArraySize = statusBarNotificationArray.size

        // 녹음 또는 업로드 알림이 떠 있으면 ping 을 유지한다.
        for (i in 0 until statusBarNotificationArraySize) {
            val statusBarNotification = statusBarNotificationArray[i]
            if (statusBarNotification.id == NOTIFICATION_ID_RECORD || statusBarNotification.id == NOTIFICATION_ID_UPLOADING) {
                stop = false
                break
            }
        }

        AppLogger.debug(logTag, "onActivityStopped ping will be cleared ? $stop")
        // The ping is cleared unless a recording or uploading notification is active.
        if (stop) {
            HealthCheckManager.clearPing(false)
        }
    }

    override fun onCreate() {
        // instance and userAgent are set before super.onCreate and before any other setup, so
        // later steps may read them.
        instance = this

        userAgent = buildUserAgent()

        super.onCreate()

        // NELO Logger 초기화
        NeloLogger.init(this, "log-collector.example", "YOUR_NELO_PROJECT_NAME")
        NeloLogger.setDeviceId(getDeviceUuid().toString())

        // Subclass hook; runs after logging is ready and before notice, network, lifecycle,
        // analytics and ACE setup.
        this.initReal()

        // Pending Message 초기화
        pendingMessages.clear()

        // LineNotice 관련 설정정보 초기화
        configureLineNotice()

        // Network Callback 초기화
        this.registerNetworkCallback()

        // Registered before any activity exists, so activityNames sees every activity of the
        // process.
        this.registerActivityLifecycleCallbacks(this)

        // Analytics 초기화
        AnalyticsTracker.initAnalytics(this)

        // ACE 초기화
        initAceClient()
    }

    /**
     * Android calls onTerminate only in emulated processes, so this cleanup does not run on
     * production devices.
     */
    override fun onTerminate() {
        AppLogger.debug(logTag, "onTerminate called.")

        // Pending Message 초기화
        pendingMessages.clear()
        // Analytics 해제
        AnalyticsTracker.destroyAnalytics()
        super.onTerminate()
    }

    private fun registerNetworkCallback() {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With two transport types the request matches a network that uses either Wi-Fi or
        // cellular.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        // A failure is only logged; no offline messages appear then, and the later unregister
        // failure is caught in onActivityDestroyed.
        try {
            connectivityManager.registerNetworkCallback(networkRequest, this.networkCallback)
        } catch (e: Exception) {
            // opPackageName exists from API 29 (Q), so older devices log only the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val packageName = this.packageName
                val opPackageName = this.opPackageName
                NeloLogger.warn(
                    "Network_Application", "networkRequest=$networkRequest"
                            + ", packageName=" + packageName
                            + ", opPackageName=" + opPackageName
                )
            } else {
                val packageName = this.packageName
                NeloLogger.warn(
                    "Network_Application", "networkRequest=$networkRequest"
                            + ", packageName=" + packageName
                )
            }
        }
    }

    /**
     * Throws IllegalArgumentException if the callback is not registered; its one caller,
     * onActivityDestroyed, catches that.
     */
    private fun unregisterNetworkCallback() {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(this.networkCallback)
    }

    /**
     * Returns the stored session key, or null when none is stored.
     */
    fun getAccessToken(): String? {
        return EncryptedAppPrefs.getMinuteSessionKey()
    }

    /**
     * Sends a screen event (BaseEvent.track) to Firebase as an event named after the screen, with
     * its category and action as parameters.
     */
    fun sendEvent(screenName: String, category: String, action: String) {
        val eventBuilder = EventBuilder(screenName)
        eventBuilder.withParam("category", category)
        eventBuilder.withParam("action", action)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }
}
