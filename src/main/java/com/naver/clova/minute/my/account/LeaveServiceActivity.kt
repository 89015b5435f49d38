/*
 * Account deletion screen: the confirm button turns red and becomes clickable only while the
 * agreement toggle is checked. Pressing it while online logs analytics events and asks
 * SettingAccountViewModel to leave the service, passing true when the developer toggle is checked.
 * The activity observes that view model: a successful leave restarts login through LogoutManager,
 * and an error resource id is shown in a snackbar. Opening and closing play slide animations.
 */
package com.naver.clova.minute.my.account

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setVisible
import app.config.PermissionActivity
import app.binding.LeaveServiceBinding
import app.prefs.EncryptedAppPrefs
import app.session.LogoutManager
import app.ui.widget.ClovaToast
import account.settings.SettingAccountViewModel
import app.analytics.AnalyticsLogger
import app.analytics.MyAccountEvents

class LeaveServiceActivity : PermissionActivity() {
    private var binding: LeaveServiceBinding? = null
    private var viewModel: SettingAccountViewModel? = null

    private val logger = MyAccountEvents()

    /**
     * Only a true leaveSucceeded value starts the login flow; false is ignored.
     */
    private fun showLoginPrompt(is_success: Boolean) {
        if (is_success) {
            LogoutManager.startLogin(this)
        }
    }

    private fun showErrorSnackbar(code: Int?) {
        // The value is used as a string resource id; null and -1 mean there is nothing to show.
        if (code != null && code != -1) {
            Snackbar.make(findViewById(android.R.id.content), code!!, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    private fun onAgreeChanged(button: CompoundButton?, checked: Boolean) {
        // Logged on every toggle change, checking or unchecking; the confirm button's color and
        // enabled state follow the checkbox.
        logger.clickAccountUnsubscribeAgree.send()
        binding?.btnConfirm?.run {
            setTextColor(ContextCompat.getColor(this@LeaveServiceActivity,
                if (checked) R.color.red else R.color.gray_ca))
            isEnabled = checked
        }
    }

    private fun onUnsubscribeClicked(@Suppress("UNUSED_PARAMETER") _dummy: View?) {
        if (!NetworkUtils.hasAnyTransport()) {
            // Cancels any toast still showing before the offline message, so repeated taps replace
            // it rather than queue behind it.
            toast?.cancel()
            toast = ClovaToast(this).setMessageRes(R.string.common_offline_error_cannotcreatefolder)
                    .setDuration(3000).show()
            return
        }
        AnalyticsLogger.logUnsubscribeSetting()
        logger.clickAccountUnsubscribeOk.send()
        // Reads the developer toggle set up in onCreate; a missing binding counts as unchecked.
        val useDevApi = binding?.btnToggleDev?.isChecked ?: false
        if (useDevApi) {
            viewModel?.leaveService(true)
        } else {
            viewModel?.leaveService()
        }
    }

    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") _dummy: View?) {
        logger.clickAccountUnsubscribeCancel.send()
        finish()
    }

    override fun onPermissionsReady() { }

    override fun finish() {
        super.finish()
        // The exit animation is set right after super.finish so it applies to this closing
        // transition; the toast is cancelled along with the screen.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
        toast?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

        binding = LeaveServiceBinding.inflate(layoutInflater).also { setContentView(it.root) }
        viewModel = ViewModelProvider(this).get(SettingAccountViewModel::class.java).apply {
            leaveSucceeded.observe(this@LeaveServiceActivity) { showLoginPrompt(it) }
            errorResId.observe(this@LeaveServiceActivity) { showErrorSnackbar(it) }
        }
        binding?.toolbar?.setBtnBackClickListener {
            finish()
        }
        // Whale logins get their own terms text; every other login type shares the default one.
        binding?.description?.text = if (EncryptedAppPrefs.getLoginType() is NoteLoginType.Whale) {
            getString(R.string.setting_account_whale_unsubscribe_terms)
        } else {
            getString(R.string.setting_account_unsubscribe_terms)
        }
        binding?.btnToggle?.setOnCheckedChangeListener { button, checked -> onAgreeChanged(button, checked) }
        binding?.btnToggleDev?.run {
            isEnabled = !isRealLine()
            setVisible(isEnabled)
        }
        binding?.btnConfirm?.setOnClickListener { onUnsubscribeClicked(it) }
        binding?.btnCancel?.setOnClickListener { onCancelClicked(it) }
    }
}
