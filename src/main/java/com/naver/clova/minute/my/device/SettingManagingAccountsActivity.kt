/*
 * Lists the user's connected devices and lets the user disconnect one after confirming. onCreate
 * wires the back button and the device list, then observes the view model: user info updates go to
 * the adapter and error resource ids become snackbars. Tapping a device opens a confirm dialog.
 * When the device is online, the dialog logs analytics and asks the view model to revoke that
 * device's session. The user is loaded only once permissions are ready. The inherited toast is
 * shared by the dialog and finish.
 */
package com.naver.clova.minute.my.device

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import account.settings.SettingAccountViewModel
import app.analytics.AnalyticsLogger
import app.analytics.MyConnectedDeviceEvents
import com.google.android.material.snackbar.Snackbar
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.MinuteDevice
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.NetworkUtils
import app.config.PermissionActivity
import app.binding.SettingManagingAccountsBinding
import app.settings.devices.SettingsDeviceAdapter
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast

class SettingManagingAccountsActivity : PermissionActivity() {

    private var binding: SettingManagingAccountsBinding? = null
    private var viewModel: SettingAccountViewModel? = null

    /**
     * Built when the activity is constructed. Each row tap goes only to the confirm dialog, never
     * straight to a revoke.
     */
    private val deviceAdapter = SettingsDeviceAdapter(object : DeviceSelectListener {
        override fun onDeviceSelected(device: MinuteDevice) {
            showDisconnectDialog(device)
        }
    })

    interface DeviceSelectListener {
        fun onDeviceSelected(device: MinuteDevice)
    }

    override fun finish() {
        super.finish()
        // Mirrors the slide-in used in onCreate, so the screen leaves to the right.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
        // Cancels any offline toast from the dialog so it does not stay visible after this screen
        // closes.
        toast?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)
        binding = SettingManagingAccountsBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding?.apply {
            backButton?.setOnClickListener(::onBackClicked)
            recyclerView?.apply {
                layoutManager = LinearLayoutManager(this@SettingManagingAccountsActivity, LinearLayoutManager.VERTICAL, false)
                adapter = deviceAdapter
            }
        }
        // Observers use the activity as lifecycle owner, so updates stop once it is destroyed.
        val model = ViewModelProvider(this).get(SettingAccountViewModel::class.java)
        model.userInfo.observe(this, ::onUserInfoChanged)
        model.errorResId.observe(this, ::showMessage)
        // The field is set after the observers are registered. Callers use a safe call, so a call
        // made before this point does nothing.
        viewModel = model
    }

    private fun onBackClicked(v: View) { finish() }

    private fun onUserInfoChanged(userInfo: UserInfo) {
        deviceAdapter.updateUserInfo(userInfo)
    }

    // -1 means there is no message to show
    private fun showMessage(message: Int) {
        if (message != -1) {
            // message is a string resource id, shown on the activity's content root.
            Snackbar.make(findViewById<View>(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun showDisconnectDialog(device: MinuteDevice) {
        ClovaAlertDialog.Builder(this)
            .setTitle(R.string.setting_devicesetting_connecteddevice_disconnect_popup_title)
            .setMessage(R.string.setting_devicesetting_connecteddevice_disconnect_popup_dsc)
            .setNegativeButton(R.string.common_cancel) { dialogInterface: DialogInterface, _ ->
                dialogInterface.cancel()
            }
            .setPositiveButton(R.string.setting_devicesetting_connecteddevice_btn_disconnect) { dialogInterface: DialogInterface, _ ->
                dialogInterface.dismiss()
                // The dialog is dismissed before this check. Any earlier toast is cancelled so
                // repeated offline taps replace the toast instead of stacking. The return skips
                // analytics and the revoke.
                if (NetworkUtils.hasAnyTransport().not()) {
                    toast?.cancel()
                    toast = ClovaToast(this).setMessageRes(R.string.common_offline_error_cannotaccesstomy)
                        .setDuration(3000)
                        .show()
                    return@setPositiveButton
                }
                // Events are sent only when a transport exists, and before the revoke request.
                MyConnectedDeviceEvents().clickDisconnectDevice.send()
                AnalyticsLogger.logDisconnectDeviceSetting()
                viewModel?.revokeDeviceSession(device.deviceId)
            }.show()
    }

    /**
     * Until PermissionActivity calls this, no user is loaded and the device list stays empty.
     */
    override fun onPermissionsReady() {
        viewModel?.loadUser()
    }
}
