/*
 * Shows two switches for on-device options: file preview and push notification. Each switch starts
 * from the value stored in NoteDevicePreference. On every change it sends the matching on or off
 * event from OnDevicePreviewEvents, then stores the new value. onCreate and finish swap the window
 * transition so the screen slides in and back out.
 */
package com.naver.clova.minute.my.ondevice

import android.os.Bundle
import app.binding.SettingOnDeviceBinding
import app.analytics.OnDevicePreviewEvents
import app.config.PermissionActivity
import app.prefs.NoteDevicePreference
import com.linecorp.clova.note.R

class SettingOnDeviceActivity : PermissionActivity() {

    private var binding: SettingOnDeviceBinding? = null

    private val toggleActions = OnDevicePreviewEvents()

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)

        // Cancels the inherited toast so it does not stay showing after this screen closes.
        toast?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

        binding = SettingOnDeviceBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        binding?.toolbar?.setBtnBackClickListener {
            finish()
        }

        binding?.toggleButtonFilePreview?.apply {
            // The stored state is applied before the listener is attached, so loading it sends no
            // event and writes nothing back.
            isChecked = NoteDevicePreference.isOnDeviceFilePreview()
            setOnCheckedChangeListener { _, checked ->
                if (checked)
                    toggleActions.fileUploadPreviewOn.send()
                else
                    toggleActions.fileUploadPreviewOff.send()
                NoteDevicePreference.setOnDeviceFilePreview(checked)
            }
        }

        binding?.toggleButtonPushNoti?.apply {
            isChecked = NoteDevicePreference.isOnDevicePushNotification()
            setOnCheckedChangeListener { _, checked ->
                if (checked)
                    toggleActions.callPreviewOn.send()
                else
                    toggleActions.callPreviewOff.send()
                NoteDevicePreference.setOnDevicePushNotification(checked)
            }
        }
    }

    /**
     * This screen has no work that waits for permissions.
     */
    override fun onPermissionsReady() = Unit

}
