/*
 * Drives a one-toggle screen for the data-saving preference: the switch is set from AppPrefs, and
 * each user flip is either undone while no network transport exists or saved back to AppPrefs
 * along with analytics events. A suppressListener flag wraps every change the code makes to the
 * switch itself, so the change listener skips those writes.
 */
package com.naver.clova.minute.my.lowdata

import android.os.Bundle
import app.analytics.AnalyticsLogger
import app.analytics.DataSaveModeEvents
import app.binding.SettingLowDataBinding
import app.config.PermissionActivity
import app.prefs.AppPrefs
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.NetworkUtils

class SettingLowDataActivity : PermissionActivity() {

    private var binding: SettingLowDataBinding? = null

    override fun onPermissionsReady() {
    }

    /**
     * The closing slide animation is set after super.finish(), and any pending toast is cancelled
     * so it does not outlive the screen.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
        toast?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

        binding = SettingLowDataBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        binding?.toolbar?.setBtnBackClickListener { finish() }

        binding?.toggleButton?.let {
            it.setOnCheckedChangeListener { button, isChecked ->

                if (suppressListener) {
                    // Changes the code makes under suppressListener stop here, so setting up or
                    // undoing the switch never logs or saves anything.
                    return@setOnCheckedChangeListener
                }

                // When offline, show an error and revert the toggle
                if (!NetworkUtils.hasAnyTransport()) {

                    toast?.cancel()
                    toast = ClovaToast(this)
                        .setMessageRes(R.string.common_offline_error_cannotaccesstomy)
                        .setDuration(3000)
                        .show()

                    suppressListener = true
                    // This flips the switch back to its previous state; without the flag, the
                    // write would re-enter this listener and run the offline check again.
                    it.isChecked = !it.isChecked
                    suppressListener = false
                    return@setOnCheckedChangeListener
                }

                // The change event fires only when the new state differs from the stored one,
                // while the save-mode events below are logged on every accepted flip.
                if (AppPrefs.isDataSavingModeEnabled != isChecked) {
                    AnalyticsLogger.logChangeDataSaveMode(isChecked)
                }
                if (isChecked) {
                    lowDataHelper.saveModeOn.log()
                } else {
                    lowDataHelper.saveModeOff.log()
                }
                AppPrefs.isDataSavingModeEnabled = isChecked
            }
            // The switch is set after the listener is attached, so the flag stops the initial
            // value from counting as a user change.
            suppressListener = true
            it.isChecked = AppPrefs.isDataSavingModeEnabled
            suppressListener = false
        }
    }


    private val lowDataHelper = DataSaveModeEvents()

    /**
     * True only while the code itself is writing isChecked.
     */
    private var suppressListener = false
}
