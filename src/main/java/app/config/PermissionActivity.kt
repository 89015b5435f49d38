/*
 * Base activity that checks runtime permissions and, when one is missing, shows a dialog that
 * explains it. The check methods read the current grants and pick the dialog that fits the missing
 * set. They store that dialog in permissionDialog after dismissing any earlier one. When
 * everything is held, they call the caller's PermissionCallback instead. The settings button on
 * each dialog hands the same permission array to PermissionUtils, which either asks again or opens
 * the app settings. Apart from this, onStart registers grantedCallback with HealthCheckManager
 * when a session is stored, and onStop removes it.
 */
package app.config

import android.Manifest
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import app.healthcheck.HealthCheckManager
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.ui.widget.ClovaAlertDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.getHtmlString
import com.naver.clova.minute.utils.setVisible
import push.PushNotifications

/**
 * Subclasses must implement onPermissionsReady, which runs whenever HealthCheckManager invokes
 * grantedCallback.
 */
abstract class PermissionActivity : AppCompatActivity() {

    /**
     * Being a fun interface, it lets callers pass a lambda; the check methods call onGranted
     * synchronously, and only when every permission they check is already held.
     */
    fun interface PermissionCallback {
        fun onGranted()
    }

    abstract fun onPermissionsReady()

    /**
     * Holds the permission dialog on screen now. The check and show methods dismiss the previous
     * value before storing a new one. The default button handlers act on this field, not on the
     * dialog passed to them.
     */
    var permissionDialog: AlertDialog? = null

    /**
     * The tag is built from PermissionActivity itself rather than the runtime class, so every
     * subclass logs under the same tag.
     */
    private val logTag = PermissionActivity::class.java.simpleName + "_"

    /**
     * Builds the microphone dialog and shows it before returning it, so callers only store the
     * result. The settings button forwards the given permissions. The later button appears only
     * when showSkipPermissionButton is true; it runs the caller's listener if one is given,
     * otherwise it cancels permissionDialog.
     */
    private fun buildRecordAudioDialog(
        showSkipPermissionButton: Boolean,
        permissions: Array<String>,
        btnNegativeClickListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val onRecordAudioDialogClickListener = DialogInterface.OnClickListener { dialog, which -> onRecordDialogCancel(dialog, which) }
        val recordAudioDialogBuilder = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.common_error_record_auth_popup_title)
            .setMessage(R.string.common_error_record_auth_popup_dsc)
            .setPositiveButton(R.string.common_setting) { dialog, which -> onRecordSettingsClick(permissions, dialog, which) }
        if (showSkipPermissionButton)
            recordAudioDialogBuilder.setNegativeButton(R.string.common_later, btnNegativeClickListener ?: onRecordAudioDialogClickListener)
        return recordAudioDialogBuilder.show()
    }

    /**
     * Ignores its arguments and cancels whatever permissionDialog holds at click time.
     */
    private fun onRecordDialogCancel(dialog: DialogInterface, which: Int) {
        permissionDialog?.cancel()
    }

    /**
     * Closes the stored dialog, then lets PermissionUtils choose between the system prompt and the
     * app settings page.
     */
    private fun onRecordSettingsClick(permissions: Array<String>, dialog: DialogInterface, which: Int) {
        permissionDialog?.dismiss()
        PermissionUtils.requestPermissionsOrOpenSettings(this, permissions)
    }

    /**
     * Same wiring as buildRecordAudioDialog, with texts that cover the microphone and phone state
     * together.
     */
    private fun buildRecordAndPhoneStateDialog(
        showSkipPermissionButton: Boolean,
        permissions: Array<String>,
        btnNegativeClickListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val onRecordAudioDialogClickListener = DialogInterface.OnClickListener { dialog, which -> onRecordAndPhoneDialogCancel(dialog, which) }
        val recordNPhoneDialogBuilder = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.common_error_record_phonestate_auth_popup_title)
            .setMessage(R.string.common_error_record_phonestate_auth_popup_dsc)
            .setPositiveButton(R.string.common_setting) { dialog, which -> onRecordAndPhoneSettingsClick(permissions, dialog, which) }
        if (showSkipPermissionButton)
            recordNPhoneDialogBuilder.setNegativeButton(R.string.common_later, btnNegativeClickListener ?: onRecordAudioDialogClickListener)
        return recordNPhoneDialogBuilder.show()
    }

    private fun onRecordAndPhoneDialogCancel(dialog: DialogInterface, which: Int) {
        permissionDialog?.cancel()
    }

    private fun onRecordAndPhoneSettingsClick(permissions: Array<String>, dialog: DialogInterface, which: Int) {
        permissionDialog?.dismiss()
        PermissionUtils.requestPermissionsOrOpenSettings(this, permissions)
    }

    private fun buildStorageDialog(
        showSkipPermissionButton: Boolean,
        permissions: Array<String>,
        btnNegativeClickListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val onStorageDialogClickListener = DialogInterface.OnClickListener { dialog, which -> onStorageDialogCancel(dialog, which) }
        // On Android T or later the file-and-media texts are used, otherwise the local-file texts;
        // the buttons are wired as in the other builders.
        val storageDialogBuilder = ClovaAlertDialog.Builder(this)
            .setTitle(if (AppVersionUtils.isAndroidTOrLater()) R.string.common_error_filemedia_auth_popup_title else R.string.common_error_localfile_auth_popup_title)
            .setMessage(if (AppVersionUtils.isAndroidTOrLater()) R.string.common_error_filemedia_auth_popup_dsc else R.string.common_error_localfile_auth_popup_dsc)
            .setPositiveButton(
                R.string.common_setting
            ) { dialog, which ->
                onStorageSettingsClick(
                    permissions,
                    dialog,
                    which
                )
            }
        if (showSkipPermissionButton)
            storageDialogBuilder.setNegativeButton(R.string.common_later, btnNegativeClickListener ?: onStorageDialogClickListener)
        return storageDialogBuilder.show()
    }

    private fun onStorageDialogCancel(dialog: DialogInterface, which: Int) {
        permissionDialog?.cancel()
    }

    private fun onStorageSettingsClick(permissions: Array<String>, dialog: DialogInterface, which: Int) {
        permissionDialog?.dismiss()
        PermissionUtils.requestPermissionsOrOpenSettings(this, permissions)
    }

    /**
     * Runs for the denied dialog's button whether it reads OK or settings. It creates notification
     * channels and requests the permissions only when the array is non-empty. It always sets
     * isPermissionChecked, which stops checkRecordNPhoneStatePermission from creating channels on
     * later successful checks.
     */
    private fun onRetryPermissionClick(permissions: Array<String>, dialog: DialogInterface, which: Int) {
        permissionDialog?.dismiss()
        PushNotifications.createNotificationChannels(this@PermissionActivity)
        if (permissions.isNotEmpty()) {
            PermissionUtils.requestPermissionsOrOpenSettings(this, permissions)
        }
        AppPrefs.isPermissionChecked = true
    }

    private fun buildPhoneStateDialog(
        showSkipPermissionButton: Boolean,
        permissions: Array<String>,
        btnNegativeClickListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        // The default later action dismisses rather than cancels, so an OnCancelListener on the
        // dialog is not triggered from this button.
        val onPhoneStateDialogDismissListener = DialogInterface.OnClickListener { dialog, which -> onPhoneStateDialogDismiss(dialog, which) }

        val phoneStateDialogBuilder = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.common_error_phonestate_auth_popup_title)
            .setMessage(R.string.common_error_phonestate_auth_popup_dsc)
            .setPositiveButton(R.string.common_setting) { dialog, which -> onSettingsPermissionClick(permissions, dialog, which) }
        if (showSkipPermissionButton)
            phoneStateDialogBuilder.setNegativeButton(R.string.common_later, btnNegativeClickListener ?: onPhoneStateDialogDismissListener)
        return phoneStateDialogBuilder.show()
    }

    private fun onPhoneStateDialogDismiss(dialog: DialogInterface, which: Int) {
        permissionDialog?.dismiss()
    }

    private fun onSettingsPermissionClick(permissions: Array<String>, dialog: DialogInterface, which: Int) {
        permissionDialog?.dismiss()
        PermissionUtils.requestPermissionsOrOpenSettings(this, permissions)
    }

    /**
     * True between onStart and onStop, and readable through isStarted().
     */
    private var isStarted = false

    /**
     * Kept as a single instance, so removeJobs in onStop gets the same object that refreshPing
     * received in onStart.
     */
    val grantedCallback: () -> Unit = { onPermissionsReady() }

    var toast: Toast? = null

    /**
     * For Audio Recording
     */
    fun checkRecordNPhoneStatePermission(
        showSkipPermissionButton: Boolean,
        callback: PermissionCallback?,
        listener: DialogInterface.OnClickListener? = null
    ) {
        // Both grants are read first so that one branch can choose the dialog. For example, if
        // RECORD_AUDIO is granted but READ_PHONE_STATE is not, the first two branches are skipped
        // and the phone-state dialog opens with only READ_PHONE_STATE in its array.
        val hasRecordPermission = PermissionUtils.hasPermission(this@PermissionActivity, Manifest.permission.RECORD_AUDIO)
        val hasPhoneStatePermission = PermissionUtils.hasPermission(this@PermissionActivity, Manifest.permission.READ_PHONE_STATE)
        // Read on every call but used only in the branch where both permissions are held.
        val notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()

        AppLogger.debug(logTag, "checkRecordNPhoneStatePermission: hasRecordPermission=$hasRecordPermission, hasPhoneStatePermission=$hasPhoneStatePermission")

        // Each branch closes the earlier dialog before replacing it, so no visible dialog is left
        // without a reference.
        if (!hasRecordPermission && !hasPhoneStatePermission) {
            permissionDialog?.dismiss()
            permissionDialog = buildRecordAndPhoneStateDialog(showSkipPermissionButton, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE), listener)
        } else if (!hasRecordPermission) {
            permissionDialog?.dismiss()
            permissionDialog = buildRecordAudioDialog(showSkipPermissionButton, arrayOf(Manifest.permission.RECORD_AUDIO), listener)
        } else if (!hasPhoneStatePermission) {
            permissionDialog?.dismiss()
            permissionDialog = buildPhoneStateDialog(showSkipPermissionButton, arrayOf(Manifest.permission.READ_PHONE_STATE), listener)
        } else {
            // Channels are created here only until the denied dialog's button sets
            // isPermissionChecked, and only while the user has notifications enabled.
            if (!AppPrefs.isPermissionChecked && notificationsEnabled) {
                PushNotifications.createNotificationChannels(this@PermissionActivity)
            }
            // A null callback is allowed, in which case the check only shows a dialog when
            // something is missing.
            callback?.onGranted()
        }
    }

    /**
     * For Importing File
     */
    fun checkStoragePermission(
        showSkipPermissionButton: Boolean,
        callback: PermissionCallback?,
        listener: DialogInterface.OnClickListener? = null
    ) {
        // The check is always READ_EXTERNAL_STORAGE; only the dialog wording changes with the
        // Android version.
        if (PermissionUtils.hasPermission(this@PermissionActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            callback?.onGranted()
        } else {
            permissionDialog?.dismiss()
            permissionDialog = buildStorageDialog(showSkipPermissionButton, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), listener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets follow the user's rotation setting; all other devices are locked to portrait.
        requestedOrientation = if (NoteUtils.isTablet(resources)) ActivityInfo.SCREEN_ORIENTATION_USER else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStart() {
        super.onStart()
        isStarted = true

        // The ping is registered only when an encrypted session is stored, while onStop removes
        // the callback in every case.
        val minuteSession = EncryptedAppPrefs.getMinuteSession()
        if (minuteSession != null) {
            AppLogger.debug(logTag, "refresh ping called.")
            HealthCheckManager.refreshPing(grantedCallback)
        }
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
        HealthCheckManager.removeJobs(grantedCallback)
    }

    /**
     * the dialog shows the permission is denied by OS.
     *
     * @param askToRetry [true] to show the settings guide and a settings button,
     * [false] to show an OK button.
     */
    fun showPermissionDeniedDialog(
        permissions: Array<String>,
        askToRetry: Boolean
    ): AlertDialog {
        // With attachToRoot false, the container only supplies layout parameters, and a null
        // container is accepted.
        val dialogRoot: ViewGroup? = findViewById(R.id.container)
        val dialogView: View = LayoutInflater.from(this).inflate(R.layout.dialog_os_permission_message, dialogRoot, false)

        (dialogView.findViewById<View>(R.id.txt_title_audio) as TextView).text = getHtmlString(this, R.string.registration_accessdeny_popup_record)
        (dialogView.findViewById<View>(R.id.txt_title_file) as TextView).text = getHtmlString(
            this,
            if (AppVersionUtils.isAndroidTOrLater()) R.string.registration_accessdeny_popup_filemedia else R.string.registration_accessdeny_popup_localfile
        )
        (dialogView.findViewById<View>(R.id.txt_title_phone_state) as TextView).text = getHtmlString(this, R.string.registration_accessdeny_popup_phonestate)
        (dialogView.findViewById<View>(R.id.txt_title_notification) as TextView).text = getHtmlString(this, R.string.registration_accessdeny_popup_notification)

        // Rows follow the array. With [RECORD_AUDIO] and askToRetry false, the audio row shows,
        // and so does the notification row on Android T or later. The file and phone-state rows
        // and the settings guide are hidden, and the button reads OK.
        setVisible(
            dialogView.findViewById<View>(R.id.layout_permission_audio),
            permissions.any { perm -> perm == Manifest.permission.RECORD_AUDIO }
        )
        setVisible(
            dialogView.findViewById<View>(R.id.layout_permission_file),
            permissions.any { perm -> perm == Manifest.permission.READ_EXTERNAL_STORAGE }
        )
        setVisible(
            dialogView.findViewById<View>(R.id.layout_permission_phone_state),
            permissions.any { perm -> perm == Manifest.permission.READ_PHONE_STATE }
        )
        // The notification row depends only on the Android version, not on the permissions passed
        // in.
        setVisible(
            dialogView.findViewById<View>(R.id.layout_permission_notification),
            AppVersionUtils.isAndroidTOrLater()
        )
        setVisible(dialogView.findViewById<View>(R.id.txt_guide_settings), askToRetry)

        // Both button labels run onRetryPermissionClick, so even the OK button requests the listed
        // permissions again.
        val permissionDeniedDialogBuilder = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.registration_access_popup_title)
            .setView(dialogView)
            .setPositiveButton(
                if (askToRetry) R.string.common_setting else R.string.common_ok
            ) { dialog, which -> onRetryPermissionClick(permissions, dialog, which) }

        // Replaces any tracked dialog and returns the same instance now stored in
        // permissionDialog.
        permissionDialog?.dismiss()
        permissionDialog = permissionDeniedDialogBuilder.show()
        return permissionDialog!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun isStarted(): Boolean {
        return isStarted
    }

}
