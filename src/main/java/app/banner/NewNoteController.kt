/*
 * Starts a new note by recording or by file upload, from an intent action or a direct call to
 * startRecording or startUpload. Each path first runs the permission and local device checks, then
 * asks statusViewModel for server status. The decision is made in applyStatus, which runs only
 * from the load's success callback. applyStatus walks an ordered chain of blocking conditions, and
 * each one ends in a popup from the PopupHost. The AppPrefs file-upload flag is shared state: it
 * is set just before going to the upload screen, and several popup confirm actions clear it.
 */
package app.banner

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsLogger
import app.analytics.FileUploadEvents
import app.analytics.HomeEvents
import app.analytics.RecordEvents
import app.analytics.ShortcutEvents
import app.analytics.WidgetEvents
import app.config.PermissionActivity
import app.config.PermissionActivity.PermissionCallback
import app.config.StatusViewModel
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.status.Status
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.NoteUtils

/**
 * statusViewModel supplies the server Status used by applyStatus, and callback supplies the
 * Context and every popup and navigation target.
 */
class NewNoteController(
    private val statusViewModel: StatusViewModel,
    val callback: PopupHost
) {
    /**
     * A single RecordEvents instance logs the confirm events of both the recording and the upload
     * popups.
     */
    private val logger = RecordEvents()

    interface PopupHost {
        // This may return null; startRecording, startUpload and checkBatteryLevel then return
        // silently, while applyStatus still runs but skips the data-saving check.
        fun getContext(): Context?

        fun goToRecordingActivity()

        fun goToUploadActivity()

        // confirmAction is how popups chain work: some clear the upload flag, and others continue
        // to checkBatteryLevel.
        fun showErrorPopup(title: String, dsc: String, confirmAction: (() -> Unit)? = null)

        fun showErrorPopup(
            @StringRes titleId: Int,
            @StringRes descId: Int,
            confirmAction: (() -> Unit)? = null
        )

        // This is called only for the low-battery warning, with a null cancelAction.
        fun showConfirmPopup(
            @StringRes titleId: Int,
            @StringRes descId: Int,
            cancelAction: (() -> Unit)?,
            confirmAction: (() -> Unit)?
        )
    }

    /**
     * Maps an action string to a flow; any action not listed in the when is ignored, and "newnote"
     * does nothing when fragmentManager is null.
     */
    fun handleIntentAction(
        activity: PermissionActivity,
        action: String? = null,
        fragmentManager: FragmentManager? = null
    ) {
        // A null or empty action returns here before any permission request.
        if (StringUtils.isNullOrEmpty(action)) return

        when (action) {
            "newnote" -> fragmentManager?.let {
                SelectNewNoteTypeDialog.show(it, action)
            }
            "startRecord" -> activity.checkRecordNPhoneStatePermission(
                true,
                object : PermissionCallback {
                    override fun onGranted() {
                        startRecording()
                    }
                }
            )
            "fileSelection" -> activity.checkStoragePermission(
                true,
                object : PermissionCallback {
                    override fun onGranted() {
                        startUpload()
                    }
                }
            )
            "shortcutRecord" -> activity.checkRecordNPhoneStatePermission(
                true,
                object : PermissionCallback {
                    override fun onGranted() {
                        startRecording()
                        // These analytics are sent after startRecording returns, so they are
                        // logged even when startRecording stops on an error popup or a null
                        // context.
                        AnalyticsLogger.logAppShortcutRecord()
                        ShortcutEvents().appshortcutRecord.send()
                    }
                }
            )
            "shortcutUpload" -> activity.checkStoragePermission(
                true,
                object : PermissionCallback {
                    override fun onGranted() {
                        startUpload()
                        AnalyticsLogger.logAppShortcutUpload()
                        ShortcutEvents().appshortcutUpload.send()
                    }
                }
            )
            "widgetRecord" -> activity.checkRecordNPhoneStatePermission(
                true,
                object : PermissionCallback {
                    override fun onGranted() {
                        startRecording()
                        AnalyticsLogger.logWidgetRecord()
                        WidgetEvents().widgetRecord.send()
                    }
                }
            )
        }
    }

    /**
     * The local checks run in order (phone idle, no active recording, free storage), and the first
     * failure shows its popup and stops the flow. Only when all three pass is the server status
     * requested.
     */
    fun startRecording() {
        val context = callback.getContext() ?: return

        if (!NoteUtils.isPhoneIdle(context)) {
            callback.showErrorPopup(
                R.string.recording_error_voip_popup_title,
                R.string.recording_error_voip_popup_dsc
            )
        } else if (!NoteUtils.isNoActiveRecording(context)) {
            callback.showErrorPopup(
                R.string.recording_error_otherdevicerecording_popup_title,
                R.string.recording_error_otherapprecording_popup_dsc
            )
        } else if (!NoteUtils.isStorageAvailable(context)) {
            callback.showErrorPopup(
                R.string.recording_error_storagesizelimit_popup_title,
                R.string.recording_error_storagesizelimit_popup_dsc
            )
        } else {
            // Only the success path is wired here, so applyStatus runs only once the status has
            // loaded.
            statusViewModel.loadStatus(onSuccess = { status: Status ->
                applyStatus(true, status)
            })
            // The click analytics fire as soon as the load is requested, before the status result
            // is known.
            AnalyticsLogger.logRecordClick()
            HomeEvents().clickRecord.send()
        }
    }

    /**
     * The upload flow does only the storage check locally; everything else is decided in
     * applyStatus with isRecording set to false.
     */
    fun startUpload() {
        val context = callback.getContext() ?: return

        if (!NoteUtils.isStorageAvailable(context)) {
            callback.showErrorPopup(
                R.string.uploading_error_storagesizelimit_popup_title,
                R.string.uploading_error_storagesizelimit_popup_dsc
            )
        } else {
            statusViewModel.loadStatus(onSuccess = { status: Status ->
                applyStatus(false, status)
            })
            AnalyticsLogger.logFileUploadClick()
            HomeEvents().clickFileupload.send()
        }
    }

    /**
     * The first matching branch wins. For example, with the network up, isRecording false and a
     * server status of "UPLOADING", the uploading popup is shown and the quota is never checked.
     * The data-saving check applies only to uploads, and only when a context exists.
     */
    private fun applyStatus(isRecording: Boolean, status: Status) {
        val context = callback.getContext()

        // A missing transport is tested before any field of status, so the offline popup takes
        // priority over every server-side condition.
        if (!NetworkUtils.hasAnyTransport()) {
            showNetworkDisconnectedPopup(isRecording)
        } else if (!isRecording && context != null && NetworkUtils.isBlockedByDataSaving(
                context
            )
        ) {
            showDataSaveModePopup()
        } else if (status.userStatusInfo.userStatus == "RECORDING" || AppPrefs.isNoteCreatingByRecording) {
            // The local test is the recording flag; it tested the uploading note id, so a local
            // upload showed the recording popup and the uploading branch's local test was dead.
            showOtherDeviceRecordingPopup(isRecording)
        } else if (status.userStatusInfo.userStatus == "UPLOADING" || StringUtils.isNotEmpty(
                EncryptedAppPrefs.getFileUploadingNoteId()
            )
        ) {
            showOtherDeviceUploadingPopup(isRecording)
        } else if (status.quotaInfo.timeRemain <= 0) {
            if (isRecording) {
                checkUserTimeLimit()
            } else {
                showUseTimeLimitPopup()
            }
        } else {
            if (isRecording) {
                checkBatteryLevel()
            } else {
                // The flag is set before navigating; the upload error popups clear it again when
                // confirmed.
                AppPrefs.putNoteCreatingByFileUpload(true)
                callback.goToUploadActivity()
            }
        }
    }

    /**
     * Confirming this popup clears the file-upload flag, so no note is left marked as being
     * created by upload.
     */
    private fun showDataSaveModePopup() {
        callback.showErrorPopup(
            R.string.uploading_error_datasavemode_popup_title,
            R.string.uploading_error_datasavemode_popup_dsc
        ) { AppPrefs.putNoteCreatingByFileUpload(false) }
        AnalyticsLogger.logUploadDataSaveModePopup()
        FileUploadEvents().dataSaveModeConfirm.send()
    }

    private fun showUseTimeLimitPopup() {
        callback.showErrorPopup(
            R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_title,
            R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_dsc
        ) { AppPrefs.putNoteCreatingByFileUpload(false) }
        AnalyticsLogger.logUploadUseTimeLimitOnPopup()
    }

    /**
     * For recording, confirming continues to the battery check, so recording can start offline.
     * For upload, confirming clears the flag and ends the flow.
     */
    private fun showNetworkDisconnectedPopup(isRecording: Boolean) {
        if (isRecording) {
            callback.showErrorPopup(
                R.string.recording_networkdisconnected_popup_title,
                R.string.recording_networkdisconnected_popup_dsc
            ) { checkBatteryLevel() }
            AnalyticsLogger.logRecordNetworkDisconnectedPopup()
            logger.networkDisconnectedConfirm.send()
        } else {
            callback.showErrorPopup(
                R.string.uploading_error_networkdisconnected_popup_title,
                R.string.uploading_error_networkdisconnected_popup_dsc
            ) { AppPrefs.putNoteCreatingByFileUpload(false) }
            AnalyticsLogger.logRecordNetworkDisconnectedPopup()
            logger.networkDisconnectedConfirm.send()
        }
    }

    /**
     * The analytics are sent on every call. The popup appears only while NoteDevicePreference says
     * it should for this user id, and the dismissal is stored before the popup is shown. Both
     * branches end in checkBatteryLevel.
     */
    private fun checkUserTimeLimit() {
        AnalyticsLogger.logRecordUseTimeLimitPopup()
        logger.usetimeLimitConfirm.send()
        val userId = EncryptedAppPrefs.getUserInfo()?.userId ?: ""
        if (NoteDevicePreference.shouldShowRecordingTimeLimitPopup(userId)) {
            NoteDevicePreference.dismissRecordingTimeLimitPopup(userId)
            callback.showErrorPopup(
                R.string.recording_erorr_usertimelimit_popup_title,
                R.string.recording_erorr_usertimelimit_popup_dsc
            ) { checkBatteryLevel() }
        } else {
            checkBatteryLevel()
        }
    }

    /**
     * The battery level is the percentage from BATTERY_PROPERTY_CAPACITY. The charge state decides
     * whether that level matters at all.
     */
    private fun checkBatteryLevel() {
        val context = callback.getContext() ?: return

        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // Before Android O the status comes from the sticky ACTION_BATTERY_CHANGED intent;
        // registerReceiver with a null receiver only returns that intent. A missing intent yields
        // -1, which counts as not charging.
        val status: Int = if (AppVersionUtils.isAndroidOOrLater()) {
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
        } else {
            val intent = context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
            intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        }
        // A full battery counts as charging, so a plugged-in device at any level goes straight to
        // recording.
        val isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL)

        AppLogger.debug(
            "DefaultNewNoteControllerCallback",
            "goToRecordingActivity : battery=$batteryLevel, isCharging=$isCharging"
        )
        // When not charging: ask for confirmation at 11-20%, refuse at 10% or below
        if (isCharging || batteryLevel > 20) {
            // Worked values: 15% and not charging shows the confirm popup; 10% and not charging is
            // refused; 5% while charging proceeds directly.
            callback.goToRecordingActivity()
        } else if (batteryLevel > 10) {
            // Cancelling passes null and does nothing; confirming opens the recording screen.
            callback.showConfirmPopup(
                R.string.recording_error_outofbattery_popup_title_1,
                R.string.recording_error_outofbattery_popup_dsc_1,
                null, { callback.goToRecordingActivity() })
        } else {
            callback.showErrorPopup(
                R.string.recording_error_outofbattery_popup_title_3,
                R.string.recording_error_outofbattery_popup_dsc_3
            )
        }
    }

    /**
     * Both branches send the same otherDeviceConfirm event and differ only in the strings and the
     * AnalyticsLogger call.
     */
    private fun showOtherDeviceRecordingPopup(isRecording: Boolean) {
        if (isRecording) {
            callback.showErrorPopup(
                R.string.recording_error_otherdevicerecording_popup_title,
                R.string.recording_error_otherdevicerecording_popup_dsc
            ) { AppPrefs.putNoteCreatingByFileUpload(false) }
            AnalyticsLogger.logRecordOtherDevicePopup()
            logger.otherDeviceConfirm.send()
        } else {
            callback.showErrorPopup(
                R.string.uploading_error_otherdevicerecording_popup_title,
                R.string.uploading_error_otherdevicerecording_popup_dsc
            ) { AppPrefs.putNoteCreatingByFileUpload(false) }
            AnalyticsLogger.logUploadOtherDevicePopup()
            logger.otherDeviceConfirm.send()
        }
    }

    /**
     * This mirrors showOtherDeviceRecordingPopup for the uploading case, and every branch clears
     * the file-upload flag on confirm.
     */
    private fun showOtherDeviceUploadingPopup(isRecording: Boolean) {
        if (isRecording) {
            callback.showErrorPopup(
                R.string.recording_error_otherdeviceuploading_popup_title,
                R.string.recording_error_otherdeviceuploading_popup_dsc
            ) { AppPrefs.putNoteCreatingByFileUpload(false) }
            AnalyticsLogger.logRecordOtherDevicePopup()
            logger.otherDeviceConfirm.send()
        } else {
            callback.showErrorPopup(
                R.string.uploading_error_otherdeviceuploading_popup_title,
                R.string.uploading_error_otherdeviceuploading_popup_dsc
            ) { AppPrefs.putNoteCreatingByFileUpload(false) }
            AnalyticsLogger.logUploadOtherDevicePopup()
            logger.otherDeviceConfirm.send()
        }
    }
}
