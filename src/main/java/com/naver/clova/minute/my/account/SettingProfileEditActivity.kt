/*
 * Name editor opened from the account screen, with the current name passed in the "userName"
 * extra. Each edit trims the text and counts graphemes. The complete button is enabled only for 1
 * to 20 graphemes that differ from the original, and an error layout shows outside that range.
 * Tapping complete sends the trimmed name to this screen's own view model. A userInfo emission
 * then logs and closes the screen.
 */
package com.naver.clova.minute.my.account

import app.analytics.AnalyticsLogger
import app.analytics.MyAccountEvents
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import app.config.PermissionActivity
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.graphemeCount
import com.naver.clova.minute.utils.onClick
import com.naver.clova.minute.utils.setVisible
import app.binding.SettingProfileEditBinding
import account.settings.SettingAccountViewModel
import app.ui.widget.ClovaToast

/**
 * @see [SettingAccountViewModel]
 */
class SettingProfileEditActivity : PermissionActivity() {

    private lateinit var binding: SettingProfileEditBinding
    private lateinit var viewModel: SettingAccountViewModel
    /**
     * Empty when the extra is missing. Trimmed input is compared against this value, so an
     * unchanged name cannot be resubmitted.
     */
    private var originalName: String = ""
    private val tracker = MyAccountEvents()

    /**
     * No permission-dependent work on this screen.
     */
    override fun onPermissionsReady() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

        binding = SettingProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        originalName = intent.getStringExtra("userName") ?: ""

        viewModel = ViewModelProvider(this).get(SettingAccountViewModel::class.java)
        viewModel.userInfo.observe(this, ::onProfileUpdated)
        viewModel.errorResId.observe(this, ::showSaveError)

        binding.toolbar.setBtnBackClickListener { finish() }

        with(binding.txtUserName) {
            // The text is set before the watcher is added, so this initial text does not trigger
            // validation.
            setText(originalName)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        // Example: "  abc " trims to "abc", which is 3 graphemes, so the button is
                        // enabled unless the original is "abc". All spaces trims to empty, which
                        // counts 0, so the button turns off and the error shows.
                        val newName = s.toString().trim()
                        val length = newName.graphemeCount()
                        val availableName = length in 1..20

                        binding.btnComplete.isEnabled = availableName && newName != originalName

                        binding.nameErrorLayout.setVisible(!availableName)
                    }
                }
            })
            requestFocus()
        }

        binding.btnComplete.run {
            // Starts disabled because the field holds the original name until the user edits it.
            isEnabled = false
            onClick {
                tracker.changeAccountName.send()
                // Sends the same trimmed value that the watcher validated.
                viewModel.updateUserName(binding.txtUserName.text.toString().trim())
            }
        }

    }

    /**
     * Any userInfo emission is treated as a successful save.
     */
    private fun onProfileUpdated(userInfo: UserInfo) {
        AnalyticsLogger.logChangeAccountName()
        finish()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
    }

    // -1 means there is no error to show
    private fun showSaveError(errorId: Int?) {
        // A null id also passes this check. The toast always shows the generic error string, not
        // errorId.
        if (errorId != -1) {
            toast?.cancel()
            toast = ClovaToast(this)
                    .setMessageRes(R.string.common_etc_error_toastpopup)
                    .setDuration(3000)
                    .show()
        }
    }
}
