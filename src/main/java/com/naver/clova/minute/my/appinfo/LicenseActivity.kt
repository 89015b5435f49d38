/*
 * Shows the bundled open-source license page in a web view, with the same slide animations as the
 * app info screen. If inflating the layout throws, it logs the error, shows a toast only for
 * webview-related messages, and closes at once.
 */
package com.naver.clova.minute.my.appinfo

import android.os.Bundle
import app.binding.LicenseActivityBinding
import app.config.PermissionActivity
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import java.util.Locale

class LicenseActivity : PermissionActivity() {

    private var binding: LicenseActivityBinding? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

        // An exception during inflation ends the activity before the back listener is set or the
        // page is loaded.
        try {
            binding = LicenseActivityBinding.inflate(layoutInflater)
            setContentView(binding?.root)
        } catch (e: Exception) {
            AppLogger.error("LicenseActivity_", "webview error. message=${e.message}")
            val errorMsg = e.message
            // Locale.ROOT keeps the lowercasing independent of the device language. Other errors
            // close the screen without a toast.
            if (errorMsg != null && errorMsg.lowercase(Locale.ROOT).contains("webview")) {
                ClovaToast(this).setMessageRes(R.string.common_etc_error_toastpopup).show()
            }
            finish()
            return
        }

        binding?.toolbar?.setBtnBackClickListener { finish() }
        binding?.webLicense?.loadUrl("file:///android_asset/license_naver_clova_note_202207271434.html")
    }

    override fun onPermissionsReady() {
        // No specific action needed here as page is loaded in onCreate
    }
}
