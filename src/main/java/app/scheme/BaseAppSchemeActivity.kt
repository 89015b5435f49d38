/*
 * Routes an incoming deep link or notification tap on every start. onCreate wires the login model,
 * whose states lead to scheme handling, the login screen or logout. onStart logs the tap, clears
 * notifications and runs the notice check. That check's callback picks one route: the login screen
 * for a blocking notice, a busy dialog or finish while a note is being recorded or uploaded,
 * MainActivity, handleSchemes, or the subclass hook openMainScreen. Every route reads the URI from
 * the activity's intent.
 */
package app.scheme

import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsLogger
import app.analytics.PushNotiEvents
import app.browser.isTrustedHost
import app.config.BaseApplication
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.session.LoginViewModel.LoginState
import session.LoginViewModel
import app.session.LogoutManager
import app.session.SessionErrorType
import app.ui.widget.ClovaAlertDialog
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import jp.quatenex.common.android.notice.LineNotice
import jp.quatenex.common.android.notice.LineNoticeConfig
import jp.quatenex.common.android.notice.model.NoticeOption
import jp.quatenex.common.android.notice.notification.model.NotificationType
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices
import push.PushNotifications

/**
 * Entry point for scheme and push intents. It waits for login and notice checks, then hands the
 * URI to MainActivity.
 */
abstract class BaseAppSchemeActivity : AppCompatActivity() {

    companion object {
        /**
         * These hosts match the branches handled in isRecordingOrUploading.
         */
        val widgetRecordUri = "lineclovanote://widgetRecord"

        val shortcutRecordUri = "lineclovanote://shortcutRecord"
        val shortcutUploadUri = "lineclovanote://shortcutUpload"
        /**
         * Key of the int extra checked in onStart; its value is the id of the notification to
         * cancel together with its group.
         */
        val notiIdExtraKey = "callOndeviceNotiId"
    }

    /**
     * Null until onCreate has run.
     */
    protected var viewModel: LoginViewModel? = null
        private set
    /**
     * Last dialog from showErrorDialog. It stays referenced after the user dismisses it, and
     * calling dismiss on it again then has no effect.
     */
    private var errorDialog: AlertDialog? = null

    /**
     * Protected so subclasses log under the same tag as this class.
     */
    protected val logTag = "AppSchemeActivity_"

    /**
     * Both observers are bound to this activity's lifecycle, so they are removed when it is
     * destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //로그인 로직
        val loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        loginViewModel.state.observe(this, { state ->
            AppLogger.instance.debug(loginViewModel.tag, "step : " + state.name)
            // Init waits without action and only Complete leads to scheme handling. ConnectionFull
            // is the one failure that goes to login instead of logout.
            when (state) {
                LoginState.Init -> {
                }

                // handleSchemes can run from here and also from the notice callback in onStart.
                LoginState.Complete -> {
                    handleSchemes()
                }

                LoginState.ConnectionFull -> {
                    // No URI argument is given here, while the notice path in onStart passes
                    // intent.data by name.
                    LogoutManager.moveToLogin(this, SessionErrorType.ConnectionFull)
                }

                else -> {
                    // Every state other than Init, Complete and ConnectionFull is treated as an
                    // expired session. The incoming URI is handed on to logout.
                    LogoutManager.logout(this, SessionErrorType.SessionExpired, intent.data)
                }
            }
        })

        // The token value itself is unused; each emission starts a new session.
        loginViewModel.accessToken.observe(this) { token ->
            loginViewModel.getMinuteSession(
                true,
                true,
                Build.MODEL
            )
        }

        // Set only after both observers are attached, so a subclass reading viewModel after
        // super.onCreate gets a model already wired to this activity.
        viewModel = loginViewModel
    }

    /**
     * Runs on every start, including a return from the background, so the push log, notification
     * clearing and notice check all repeat each time.
     */
    override fun onStart() {
        super.onStart()
        sendPushLog()

        // Clear grouped push notifications
        PushNotifications.clearGroupSummaries(this)

        // Intents without this extra skip both the preview event and the notification cancel.
        if (intent.hasExtra(notiIdExtraKey)) {
            // hasExtra does not check the type, so a non-int value yields -1 here.
            val pushNotiId: Int = intent.getIntExtra(notiIdExtraKey, -1)
            PushNotiEvents().callPreviewSetting.send()
            PushNotifications.cancelNotificationAndGroup(this, pushNotiId)
        }

        LineNoticeConfig.setStartup(true)
        // The result arrives in a callback, so all routing in onStart happens inside it after the
        // notice check finishes. Only maintenance and force-update notices are requested.
        LineNotice.getNotices(
            true,
            NoticeOption().also {
                it.addShowingType(NotificationType.maintenance)
                it.addShowingType(NotificationType.forceupdate)
            },
            { result, callbackResult ->
                AppLogger.instance.debug(
                    logTag,
                    "showLanNoticeIfExist result=$result : callbackResult.data=${callbackResult?.data as UnifiedNotices?}"
                )

                // A shown maintenance or force-update notice takes priority over any scheme
                // handling. The original URI is still passed along to the login screen.
                if (result && (callbackResult?.data as UnifiedNotices?)?.notifications?.notifications?.isNotEmpty() == true) {
                    // Login is shown without checking whether the user is signed in.
                    LogoutManager.moveToLogin(this, uri = intent.data)
                } else if (LogoutManager.isLoggedIn()) {
                    // This call has side effects: it may show a dialog or finish the activity
                    // before it returns true.
                    if (isRecordingOrUploading()) {
                        // Dialog or finish() already handled
                    } else if (intent.data == null) {
                        // There is no URI to act on, so MainActivity opens without one.
                        MainActivity.starter.start(this)
                    } else {
                        // A logged-in user with data and no busy state gets full scheme handling.
                        // For example, a launch link while other activities are tracked finishes
                        // there.
                        handleSchemes()
                    }
                } else {
                    // Subclasses decide the screen for a user who is not logged in and has no
                    // blocking notice.
                    openMainScreen()
                }
            }
        )
    }

    /**
     * Reads the pushType, pushId and pushNotiId string extras. An intent without pushType logs
     * nothing, even if the ids are present.
     */
    private fun sendPushLog() {
        intent ?: return
        intent.getStringExtra("pushType")?.let { pushType ->
            AppLogger.instance.debug(
                logTag,
                "sendPushFALog pushType=${intent.getStringExtra("pushType")}, " +
                    "pushId=${intent.getStringExtra("pushId")}, " +
                    "pushNotiId=${intent.getStringExtra("pushNotiId")}"
            )

            // The click is logged only when pushType is present. A missing id is sent as an empty
            // string.
            AnalyticsLogger.instance.logPushClick(
                pushType = pushType,
                pushId = intent.getStringExtra("pushId") ?: "",
                notiId = intent.getStringExtra("pushNotiId") ?: ""
            )
        }
    }

    /**
     * title and message are string resource ids. The dialog's only button finishes the activity,
     * so showing it ends this routing.
     */
    private fun showErrorDialog(title: Int, message: Int) {
        // Only one error dialog is kept. onStart can run again and would otherwise stack dialogs.
        errorDialog?.dismiss()
        errorDialog = ClovaAlertDialog.Builder(this@BaseAppSchemeActivity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                dialog.dismiss()
                // Confirming the error always closes this activity.
                finish()
            }
            .show()
    }

    /**
     * Subclasses supply this. In the shown code it is called only from onStart's notice callback,
     * and the base class does not finish the activity after it.
     */
    abstract fun openMainScreen()

    /**
     * Decides the URI for MainActivity in three steps: drop a repeated launch link, drop a link to
     * the note already on screen, then rewrite a shared-note web link into an in-app URI. Any
     * other URI, or null, is passed on unchanged.
     */
    protected fun handleSchemes() {
        val uri = intent?.data

        AppLogger.instance.debug(
            logTag, "handleSchemes uri=${uri?.toString()}, " +
                "intent.data=${intent.data}, " +
                "dataString=${intent.dataString}"
        )

        // The same message also goes to a second logger.
        NeloLogger.d(
            logTag, "handleSchemes uri=${uri?.toString()}, " +
                "intent.data=${intent.data}, " +
                "dataString=${intent.dataString}"
        )

        // 앱 런칭 중 중복 실행에 의해 schemes 처리가 진행되는 경우를 막기 위해 조건 추가
        if (uri?.host == "launch" && BaseApplication.instance.activityNames.size > 1) {
            // More than one tracked activity means the app is already running, so a repeated
            // launch link is dropped.
            AppLogger.instance.debug(logTag, "launch :: already stared App and finish")
            // finish is followed by return; without the return, MainActivity would still be
            // started for the dropped link.
            finish()
            return
        } else if (uri?.host == "home.note" &&
            uri.getQueryParameter("noteId")
            // 현재 화면에 표시된 노트와 동일하면 종료
                .let { it != null && it == BaseApplication.instance.currentScreen }
        ) {
            // Only a non-null noteId equal to the current screen counts as the same note.
            AppLogger.instance.debug(logTag, "home.note :: same current NoteId and finish")
            // Example: noteId=abc while currentScreen is abc finishes here. A link with no noteId
            // parameter goes on to MainActivity.
            finish()
            return
        }

        AppLogger.instance.debug(logTag, "uri.pathSegments=${uri?.pathSegments}")
        val constructUri: Uri? =
            if (uri != null &&
                uri.isTrustedHost() &&
                uri.pathSegments.size > 1 &&
                ((uri.pathSegments.size == 2 && uri.pathSegments[0] == "s") ||
                    (uri.pathSegments.size == 3 && uri.pathSegments[0] == "share" && uri.pathSegments[1] == "note"))
            ) {
                val sharedId = uri.lastPathSegment
                if (sharedId != null && sharedId.isNotEmpty()) {
                    AppLogger.instance.debug(logTag, "sharedId=$sharedId")
                    // A trailing 'k' marks the segment as a key rather than an id.
                    // "/share/note/ab12" becomes ...?sharedId=ab12.
                    Uri.parse(
                        "lineclovanote://home.elsaRex/?" +
                            if (sharedId.last() == 'k') "sharedKey=$sharedId" else "sharedId=$sharedId"
                    )
                } else {
                    // An empty last segment falls back to the original URI, unchanged.
                    uri
                }
            } else {
                // Untrusted hosts and all other paths reach MainActivity unchanged.
                uri
            }

        // constructUri may be null here when the intent has no data.
        MainActivity.starter.startWithUri(this, constructUri)
    }

    /**
     * Checks two busy states in the stored prefs and, when one holds, reacts by host. startRecord,
     * shortcutRecord, widgetRecord and newnote show the recording-error strings, and
     * shortcutUpload and fileSelection show the uploading-error strings, each in the variant for
     * the current busy state. Any other host, or no data at all, finishes the activity without a
     * dialog: for example, a plain app launch during a recording just closes this screen.
     */
    protected fun isRecordingOrUploading(): Boolean {
        //레코딩이 진행 중일 경우 Schemes 처리
        val uri = intent?.data

        // Logs all three values the checks below read.
        AppLogger.instance.debug(
            logTag, "isRunningRecordOrUpload recording=${AppPrefs.isNoteCreatingByRecording}, " +
                "uploading=${AppPrefs.isNoteCreatingByFileUpload}, " +
                "nowFileUploadingNoteId=${EncryptedAppPrefs.fileUploadingNoteId}"
        )
        // Recording is checked before uploading, so when both flags are set the recording messages
        // win.
        if (AppPrefs.isNoteCreatingByRecording) {
            //실패가 없으므로 팝업만 열어준 이후 return을 함
            when (uri?.host) {
                "startRecord" ->
                    showErrorDialog(
                        R.string.recording_error_currentdevicerecording_popup_title,
                        R.string.recording_error_currentdevicerecording_popup_dsc
                    )
                "shortcutUpload" ->
                    showErrorDialog(
                        R.string.uploading_error_currentdevicerecording_popup_title,
                        R.string.uploading_error_currentdevicerecording_popup_dsc
                    )
                "shortcutRecord" ->
                    showErrorDialog(
                        R.string.recording_error_currentdevicerecording_popup_title,
                        R.string.recording_error_currentdevicerecording_popup_dsc
                    )
                "widgetRecord" ->
                    showErrorDialog(
                        R.string.recording_error_currentdevicerecording_popup_title,
                        R.string.recording_error_currentdevicerecording_popup_dsc
                    )
                "newnote" ->
                    showErrorDialog(
                        R.string.recording_error_currentdevicerecording_popup_title,
                        R.string.recording_error_currentdevicerecording_popup_dsc
                    )
                "fileSelection" ->
                    showErrorDialog(
                        R.string.uploading_error_currentdevicerecording_popup_title,
                        R.string.uploading_error_currentdevicerecording_popup_dsc
                    )
                else -> finish()
            }
            // True is returned even when the host is unknown and the activity is only finished.
            return true
        } else if (AppPrefs.isNoteCreatingByFileUpload || StringUtils.isNotEmpty(EncryptedAppPrefs.fileUploadingNoteId)) {
            //실패가 없으므로 팝업만 열어준 이후 return을 함
            when (uri?.host) {
                "startRecord" ->
                    showErrorDialog(
                        R.string.recording_error_currentdeviceuploading_popup_title,
                        R.string.recording_error_currentdeviceuploading_popup_dsc
                    )
                "shortcutUpload" ->
                    showErrorDialog(
                        R.string.uploading_error_currentdeviceuploading_popup_title,
                        R.string.uploading_error_currentdeviceuploading_popup_dsc
                    )
                "shortcutRecord" ->
                    showErrorDialog(
                        R.string.recording_error_currentdeviceuploading_popup_title,
                        R.string.recording_error_currentdeviceuploading_popup_dsc
                    )
                "widgetRecord" ->
                    showErrorDialog(
                        R.string.recording_error_currentdeviceuploading_popup_title,
                        R.string.recording_error_currentdeviceuploading_popup_dsc
                    )
                "newnote" ->
                    showErrorDialog(
                        R.string.recording_error_currentdeviceuploading_popup_title,
                        R.string.recording_error_currentdeviceuploading_popup_dsc
                    )
                "fileSelection" ->
                    showErrorDialog(
                        R.string.uploading_error_currentdeviceuploading_popup_title,
                        R.string.uploading_error_currentdeviceuploading_popup_dsc
                    )
                else -> finish()
            }
            // An upload counts as in progress if either the flag is set or an uploading note id is
            // stored.
            return true
        }
        // Neither busy state holds, so onStart goes on to MainActivity or handleSchemes.
        return false
    }

    /**
     * True only when logged in and more than one activity is tracked.
     */
    protected fun isMultipleTaskRunning(): Boolean {
        // The login check comes first, so activityNames is read only for a signed-in user.
        return LogoutManager.isLoggedIn() &&
            BaseApplication.instance.activityNames.size > 1
    }
}
