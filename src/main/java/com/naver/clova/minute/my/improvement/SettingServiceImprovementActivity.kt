/*
 * Settings screen where the user turns consent to optional data terms on or off with a toggle. The
 * toggle starts from stored user info. A user flip opens a confirm dialog: the agree dialog when
 * turned on, the withdraw dialog when turned off. Confirming checks the network, logs analytics
 * and calls updateServiceImprovement, while declining or cancelling puts the toggle back. Every
 * change to the toggle made from code is wrapped in isUpdatingToggle so the listener does not open
 * a dialog for it. ServiceImprovementViewModel reports the saved user info and errors, and
 * SettingAccountViewModel supplies the terms URL opened in the in-app browser. Both loads start in
 * onPermissionsReady.
 */
package com.naver.clova.minute.my.improvement

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsLogger
import app.analytics.DataTermsEvents
import app.binding.ServiceImprovementBinding
import app.config.PermissionActivity
import app.prefs.EncryptedAppPrefs
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import account.settings.SettingAccountViewModel
import com.google.android.material.snackbar.Snackbar
import com.linecorp.clova.note.R
import com.naver.clova.minute.browser.InAppBrowserActivity
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.network.model.environment.LandingUrls
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.setClickListener
import popup.createPopupConfig
import popup.ServiceImprovementViewModel
import com.naver.clova.minute.utils.StringUtils

class SettingServiceImprovementActivity : PermissionActivity() {

    private var binding: ServiceImprovementBinding? = null
    private var viewModel: ServiceImprovementViewModel? = null
    private var landingUrlViewModel: SettingAccountViewModel? = null
    // Suppresses the toggle listener while the checked state is set from code
    private var isUpdatingToggle = false
    private var termsUrl: String? = null
    /**
     * Supplies the screen title, the toggle label and the texts for both confirm dialogs.
     */
    private val menu = createPopupConfig()

    private val eventHelper = DataTermsEvents()

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)
        binding = ServiceImprovementBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        binding?.btnBack?.setOnClickListener { view: View? -> finish() }
        binding?.btnTerms?.setClickListener {
            AnalyticsLogger.logDataTermsMoreClick()
            // Until the landing URLs arrive, or when they carry no URL, tapping shows an error
            // toast instead of opening the browser; any earlier toast is cancelled first.
            if (StringUtils.isNullOrBlank(termsUrl)) {
                toast?.cancel()
                toast = ClovaToast(this)
                    .setMessageRes(R.string.setting_error_url_toastpopup)
                    .setDuration(3000)
                    .show()
                return@setClickListener
            }
            eventHelper.dataTermsMore.send()
            InAppBrowserActivity.start(this, termsUrl)
        }

        binding?.toggleButton?.let { toggle ->
            val userInfo = EncryptedAppPrefs.getUserInfo()
            // Set before the listener is attached, so this initial state opens no dialog; missing
            // user info means unchecked.
            toggle.isChecked = userInfo?.isAgreedOptionalTerms() ?: false

            toggle.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isUpdatingToggle) return@setOnCheckedChangeListener
                if (isChecked) {
                    showAgreeDialog()
                } else {
                    showWithdrawDialog()
                }
            }
        }

        val msg = getString(menu.qualityEnhancementMenuToggleButton)
        binding?.title?.setText(menu.qualityEnhancementMenuTitle)
        // The same label is used on, off and as text, so the toggle's caption never changes with
        // its state.
        binding?.toggleButton?.setText(msg)
        binding?.toggleButton?.textOn = msg
        binding?.toggleButton?.textOff = msg

        viewModel = ViewModelProvider(this).get(
            ServiceImprovementViewModel::class.java
        )
        // Each delivered user info resyncs the toggle and marks the result OK for the caller.
        viewModel?.userInfoLiveData?.observe(this) { userInfo: UserInfo? ->
            isUpdatingToggle = true
            binding?.toggleButton?.isChecked = userInfo?.isAgreedOptionalTerms() ?: false
            isUpdatingToggle = false
            setResult(RESULT_OK)
        }
        viewModel?.messageResIdLiveData?.observe(this) { messageResId ->
            if (messageResId != RESULT_OK) {
                Snackbar.make(findViewById(android.R.id.content), messageResId, Snackbar.LENGTH_SHORT)
                    .show()
                isUpdatingToggle = true
                binding?.toggleButton?.isChecked =
                    viewModel!!.userInfoLiveData.value?.isAgreedOptionalTerms() ?: false
                isUpdatingToggle = false
            }
        }

        landingUrlViewModel = ViewModelProvider(this).get(SettingAccountViewModel::class.java)
        landingUrlViewModel?.landingUrls?.observe(this) { urls: LandingUrls? ->
            termsUrl = urls?.TERMS_PERSONALINFO_THIRDPARTY
        }
    }

    public override fun onPermissionsReady() {
        viewModel?.fetchUser()
        landingUrlViewModel?.loadLandingUrls()
    }

    /**
     * Opened after the user switched the toggle off, so every non-confirm path sets it back to
     * checked.
     */
    private fun showWithdrawDialog() {
        ClovaAlertDialog.Builder(this)
            .setTitle(menu.membershipCancellationWarningPopup.title)
            .setMessage(menu.membershipCancellationWarningPopup.resolveMessage(this))
            .setOnCancelListener {
                isUpdatingToggle = true
                binding?.toggleButton?.isChecked = true
                isUpdatingToggle = false
            }
            .setNegativeButton(R.string.common_no) { dialog: DialogInterface, which: Int ->
                dialog.cancel()
                isUpdatingToggle = true
                binding?.toggleButton?.isChecked = true
                isUpdatingToggle = false
            }
            .setPositiveButton(R.string.common_withdrawal) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // When offline, no request is made, and showOfflineError reverts the toggle.
                if (!NetworkUtils.hasAnyTransport()) {
                    showOfflineError()
                    return@setPositiveButton
                }
                eventHelper.dataTermsDisagree.send()
                AnalyticsLogger.logDataTermsSetting(false)
                // The toggle keeps the user's new state until userInfoLiveData or
                // messageResIdLiveData confirms it or reverts it.
                viewModel?.updateServiceImprovement(this, false)
            }
            .show()
    }

    /**
     * Mirror of showWithdrawDialog for switching on: decline or cancel returns the toggle to
     * unchecked.
     */
    private fun showAgreeDialog() {
        ClovaAlertDialog.Builder(this)
            .setTitle(menu.termsAndConditionsPopup.title)
            .setMessage(menu.termsAndConditionsPopup.resolveMessage(this))
            .setOnCancelListener {
                isUpdatingToggle = true
                binding?.toggleButton?.isChecked = false
                isUpdatingToggle = false
            }
            .setNegativeButton(R.string.common_disagree) { dialog: DialogInterface, which: Int ->
                dialog.cancel()
                isUpdatingToggle = true
                binding?.toggleButton?.isChecked = false
                isUpdatingToggle = false
            }
            .setPositiveButton(R.string.common_agree) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                if (!NetworkUtils.hasAnyTransport()) {
                    showOfflineError()
                    return@setPositiveButton
                }
                eventHelper.dataTermsAgree.send()
                AnalyticsLogger.logDataTermsSetting(true)
                viewModel?.updateServiceImprovement(this, true)
            }
            .show()
    }

    private fun showOfflineError() {
        toast?.cancel()
        toast = ClovaToast(this)
            .setMessageRes(R.string.common_offline_error_cannotaccesstomy)
            .setDuration(3000)
            .show()
        isUpdatingToggle = true
        // Called right after a user flip, so inverting the current state restores the previous
        // one; for example, turning it on while offline sets it back to off.
        binding?.toggleButton?.isChecked = !(binding?.toggleButton?.isChecked ?: false)
        isUpdatingToggle = false
    }
}
