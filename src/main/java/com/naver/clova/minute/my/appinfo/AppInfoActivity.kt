/*
 * Shows the app version and update state, links to the license, terms and privacy pages, and a
 * hidden set of debug buttons. onCreate inflates the layout, observes the view model's versionData
 * to switch between the update button and the up-to-date label, hides policy buttons based on
 * stored setting menus, and wires the click handlers. onPermissionsReady then fills the version
 * text and calls loadAppInfo. Each link handler first checks for a network transport and, if there
 * is none, shows an offline toast in place of any toast still showing.
 */
package com.naver.clova.minute.my.appinfo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsLogger
import app.analytics.ServiceInfoEvents
import app.binding.AppInfoBinding
import app.browser.BrowserHelper
import app.config.NoteActionListener
import app.config.PermissionActivity
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.ui.widget.ClovaToast
import app.update.AppUpdateViewModel
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.browser.InAppBrowserActivity
import com.naver.clova.minute.my.account.SettingMenu
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setVisible

class AppInfoActivity : PermissionActivity() {

    private var binding: AppInfoBinding? = null
    private var viewModel: AppUpdateViewModel? = null
    /**
     * Counts app icon taps toward debug mode. onStop resets it, so all the taps must happen during
     * one visible stretch of this screen.
     */
    private var debugModeCounter = 0

    private val noteNavigator = NoteActionListener()
    private val appInfoAnalytics = ServiceInfoEvents()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)
        binding = AppInfoBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        val appUpdateViewModel = ViewModelProvider(this).get(AppUpdateViewModel::class.java)
        // Runs for each versionData value while the activity is started. The current version is
        // read again each time, not cached.
        appUpdateViewModel.versionData.observe(this) { latestVersion ->
            val currentVersion = AppVersionUtils.getCurrentAppVersion(this)
            binding?.versionStatusText?.text = getString(R.string.setting_help_serviceinfo_app_version_status, currentVersion)
            // An empty latest version counts as up to date, so the update button stays hidden.
            // Otherwise, when isVersionMatching returns false, the button is shown and the label
            // is hidden.
            val isUpToDate = if (StringUtils.isEmpty(latestVersion)) true else AppVersionUtils.isVersionMatching(currentVersion, latestVersion)
            binding?.updateButton?.let { view -> setVisible(view, !isUpToDate) }
            binding?.upToDateText?.let { view -> setVisible(view, isUpToDate) }
        }
        viewModel = appUpdateViewModel

        updateMenuVisibility()
        setupClickListeners()
    }

    override fun onPermissionsReady() {
        binding?.versionStatusText?.text = getString(R.string.setting_help_serviceinfo_app_version_status, AppVersionUtils.getCurrentAppVersion(this))
        viewModel?.loadAppInfo()
    }

    /**
     * A button is shown only when a menu with its key exists and its isAvailable is true. A
     * missing key hides it, and with duplicate keys only the first entry counts.
     */
    private fun updateMenuVisibility() {
        val currentPolicies = EncryptedAppPrefs.getSettingMenus()

        binding?.privacyButton?.let { btn ->
            val isVisible = currentPolicies.firstOrNull {
                it.key == "SETTING_PRIVACY_POLICY"
            }?.isAvailable == true
            btn.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        binding?.licenseButton?.let { btn ->
            val isVisible = currentPolicies.firstOrNull {
                it.key == "SETTING_OPENSOURCE"
            }?.isAvailable == true
            btn.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        binding?.termsButton?.let { btn ->
            val isVisible = currentPolicies.firstOrNull {
                it.key == "SETTING_TERMS_OF_SERVICE"
            }?.isAvailable == true
            btn.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The exit animation is set after super.finish() so it replaces the default transition. A
     * pending toast is cancelled so it does not stay over the previous screen.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
        toast?.cancel()
    }

    override fun onStop() {
        super.onStop()
        debugModeCounter = 0
    }

    private fun setupClickListeners() {
        if (!isRealLine()) {
            // Tapping the app icon more than 10 times enables debug mode
            binding?.appIcon?.setOnClickListener {
                // Once debug mode is on, further taps do nothing, so the toast appears only once.
                if (AppPrefs.isDebugModeEnabled) return@setOnClickListener
                // The 11th tap is the one that enables debug mode. The 12th and later taps stop at
                // the check above.
                debugModeCounter++
                if (debugModeCounter > 10) {
                    Toast.makeText(this, "Debug mode is enabled.", Toast.LENGTH_SHORT).show()
                    AppPrefs.isDebugModeEnabled = true
                    // The debug buttons appear at once instead of waiting for setupClickListeners
                    // to read the stored flag on a later visit.
                    binding?.firstItemButton?.let { btn -> setVisible(btn, AppPrefs.isDebugModeEnabled) }
                    binding?.secondItemButton?.let { btn -> setVisible(btn, AppPrefs.isDebugModeEnabled) }
                    binding?.thirdItemButton?.let { btn -> setVisible(btn, AppPrefs.isDebugModeEnabled) }
                }
            }
        }
        binding?.toolbar?.setBtnBackClickListener { finish() }

        binding?.updateButton?.setOnClickListener { openServiceInfo() }
        binding?.licenseButton?.setOnClickListener { openLicense() }
        binding?.termsButton?.setOnClickListener { openTerms() }
        binding?.privacyButton?.setOnClickListener { openPrivacyPolicy() }

        // Starting visibility comes from the stored flag, so once debug mode is enabled these
        // buttons stay visible on later visits.
        binding?.firstItemButton?.apply {
            setVisible(this, !isRealLine() && AppPrefs.isDebugModeEnabled)
            setOnClickListener { navigateFirst() }
        }
        binding?.secondItemButton?.apply {
            setVisible(this, !isRealLine() && AppPrefs.isDebugModeEnabled)
            setOnClickListener { navigateSecond() }
        }
        binding?.thirdItemButton?.apply {
            setVisible(this, !isRealLine() && AppPrefs.isDebugModeEnabled)
            setOnClickListener { navigateThird() }
        }
    }

    /**
     * The previous toast is cancelled before the new one is stored, so repeated taps do not stack
     * messages.
     */
    private fun showOfflineError() {
        toast?.cancel()
        toast = ClovaToast(this)
                .setMessageRes(R.string.common_offline_error_cannotaccesstomy)
                .setDuration(3000)
                .show()
    }

    private fun openLicense() {
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineError()
            return
        }
        appInfoAnalytics.clickOpensource.log()
        AnalyticsLogger.logOpenSourceClick()
        val intent = Intent(this, LicenseActivity::class.java)
        startActivity(intent)
    }

    private fun openTerms() {
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineError()
            return
        }
        // The URL comes from the launching intent's extras, not from the view model. With no URL,
        // an error toast is shown and no analytics event is logged.
        val url = intent.getStringExtra("terms")

        if (StringUtils.isEmpty(url)) {
            toast?.cancel()
            toast = ClovaToast(this)
                    .setMessageRes(R.string.setting_error_url_toastpopup)
                    .setDuration(3000)
                    .show()
            return
        }

        appInfoAnalytics.clickServiceTerms.log()
        AnalyticsLogger.logServiceTermsClick()
        InAppBrowserActivity.start(this, url)
    }

    private fun openPrivacyPolicy() {
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineError()
            return
        }
        // Follows the same flow as openTerms, but reads a different extra and opens a Custom Tab
        // instead of the in-app browser.
        val url = intent.getStringExtra("personalInformationPolicyMobile")

        if (StringUtils.isEmpty(url)) {
            toast?.cancel()
            toast = ClovaToast(this)
                    .setMessageRes(R.string.setting_error_url_toastpopup)
                    .setDuration(3000)
                    .show()
            return
        }

        appInfoAnalytics.clickPrivacyTerms.log()
        AnalyticsLogger.logPrivacyTermsClick()
        BrowserHelper.openCustomTab(this, url!!)
    }

    private fun openServiceInfo() {
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineError()
            return
        }
        val marketAppLink = viewModel?.marketAppLink
        val marketBrowserLink = viewModel?.marketBrowserLink

        // The handler gives up only when both market links are missing or empty. One usable link
        // is enough.
        if (marketAppLink.isNullOrEmpty() && marketBrowserLink.isNullOrEmpty()) {
            ClovaToast(this).setMessageRes(R.string.common_offline_error_networkunstable).show()
            return
        }

        appInfoAnalytics.clickAppUpdate.log()
        AnalyticsLogger.logAppUpdateClick()
        // Each argument falls back to the other link when it is empty. With only a browser link,
        // both primary and fallback are that link. With both links, the app link is tried first.
        launchUrlWithFallback(
                marketAppLink?.takeIf { it.isNotEmpty() } ?: marketBrowserLink.orEmpty(),
                marketBrowserLink?.takeIf { it.isNotEmpty() } ?: marketAppLink.orEmpty())
    }

    /**
     * Tries primaryUrl, and tries fallbackUrl only when no activity can handle the first. A
     * failure on the fallback is only printed, so the user sees no message.
     */
    private fun launchUrlWithFallback(primaryUrl: String, fallbackUrl: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(primaryUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(intent)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    private fun navigateFirst() {
        noteNavigator.onNoteShared(this)
    }

    private fun navigateSecond() {
        noteNavigator.onNoteCreated(this)
    }

    private fun navigateThird() {
        noteNavigator.onNoteDeleted(this)
    }
}
