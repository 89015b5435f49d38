/*
 * Shows the notification settings screen, where three toggle buttons (note state, marketing and
 * service push) mirror and change the user's push agreements. onCreate reads the entry extra,
 * inflates the binding, applies the entry animation and button visibility, wires the click
 * handlers and then binds the view model. Once onPermissionsReady asks the view model to load the
 * user, the userInfo observer sets each toggle. On a tap, a handler checks the system channel,
 * then the network, flips the button at once, logs the change and sends the new agreement to the
 * view model, whose pushAgreementState emissions show a snackbar and flip the named button again.
 */
package com.naver.clova.minute.my.notification

import app.analytics.AnalyticsLogger
import app.analytics.PushEvents
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.config.PermissionActivity
import com.google.android.material.snackbar.Snackbar
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.setOnClickHandler
import app.binding.NotificationSettingActivityBinding
import app.healthcheck.parseCalendar
import app.prefs.EncryptedAppPrefs
import push.PushChannel
import push.PushNotifications
import app.settings.NotificationSettingViewModel
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import java.text.SimpleDateFormat

class NotificationSettingActivity : PermissionActivity() {

    private var binding: NotificationSettingActivityBinding? = null
    private var viewModel: NotificationSettingViewModel? = null

    /**
     * True when the screen was opened from the my tab. It picks the slide-in-left entry with a
     * back button, or the slide-in-top entry with a cancel button, and finish picks the matching
     * exit animation.
     */
    private var isStarted: Boolean = true
    private val pushEvents = PushEvents()

    companion object {
        val ENTER_FROM_MYTAB = "enter_from_mytab"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as true, so only callers that pass false get the top-sliding
        // variant.
        isStarted = intent.getBooleanExtra(ENTER_FROM_MYTAB, true)
        // The binding must exist before the next two calls, because both reach views through
        // binding?.
        binding = NotificationSettingActivityBinding.inflate(layoutInflater).also { setContentView(it.root) }
        applyEntryAnimation()
        setupClickListeners()
        bindViewModel()
    }

    /**
     * The user is loaded only here, so the toggles keep their layout state until permissions are
     * ready and userInfo emits.
     */
    override fun onPermissionsReady() {
        viewModel?.loadUser()
    }

    private fun setupClickListeners() {
        binding?.btnBack?.setOnClickHandler {
            finish()
        }

        binding?.btnCancel?.setOnClickHandler {
            finish()
        }

        // Each toggle handler gates in the same order: a disabled system channel opens the
        // settings dialog, and no network shows the offline toast. In both cases the button is
        // left unchanged and nothing is logged or sent.
        binding?.btnNotifyNoteStatePush?.setOnClickHandler { view ->
            if (!PushNotifications.areChannelNotificationsEnabled(this, PushChannel.NoteCreated.id)) {
                showSystemSettingsDialog()
                return@setOnClickHandler
            }
            if (!NetworkUtils.hasAnyTransport()) {
                showOfflineToast()
                return@setOnClickHandler
            }
            // The button flips before the server answers. Events, analytics and the view model all
            // get the new value.
            view.isActivated = !view.isActivated
            pushEvents.updateTranscriptAgreement(view.isActivated)
            AnalyticsLogger.logPushTranscriptSetting(view.isActivated)
            viewModel?.updatePushAgreement(UserInfo.Terms.transcriptPush.name, view.isActivated) {}
        }

        binding?.btnNotifyMarketingPush?.setOnClickHandler { view ->
            if (!PushNotifications.areChannelNotificationsEnabled(this, PushChannel.Marketing.id)) {
                showSystemSettingsDialog()
                return@setOnClickHandler
            }
            if (!NetworkUtils.hasAnyTransport()) {
                showOfflineToast()
                return@setOnClickHandler
            }
            view.isActivated = !view.isActivated
            pushEvents.updatePromotionAgreement(view.isActivated)
            AnalyticsLogger.logPushPromotionSetting(view.isActivated)
            // Only the marketing toggle passes a callback, and it shows the popup built from
            // stored prefs rather than from view.isActivated.
            viewModel?.updatePushAgreement(UserInfo.Terms.marketingPush.name, view.isActivated) {
                showPromotionPopup()
            }
        }

        binding?.btnNotifyServicePush?.setOnClickHandler { view ->
            if (!PushNotifications.areChannelNotificationsEnabled(this, PushChannel.ServiceInfo.id)) {
                showSystemSettingsDialog()
                return@setOnClickHandler
            }
            if (!NetworkUtils.hasAnyTransport()) {
                showOfflineToast()
                return@setOnClickHandler
            }
            view.isActivated = !view.isActivated
            pushEvents.updateServiceAgreement(view.isActivated)
            AnalyticsLogger.logPushServiceSetting(view.isActivated)
            viewModel?.updatePushAgreement(UserInfo.Terms.servicePush.name, view.isActivated) {}
        }

    }

    private fun applyEntryAnimation() {
        if (isStarted) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.hold)
            binding?.btnBack?.visibility = View.VISIBLE
            binding?.btnCancel?.visibility = View.GONE
        } else {
            overridePendingTransition(R.anim.slide_in_top, R.anim.hold)
            binding?.btnBack?.visibility = View.GONE
            binding?.btnCancel?.visibility = View.VISIBLE
        }
        // The promotion frame is shown only for the Naver login type, whatever the entry mode.
        binding?.frameEventPromotion?.visibility =
            if (EncryptedAppPrefs.getLoginType() is NoteLoginType.Naver) View.VISIBLE else View.GONE
    }

    private fun bindViewModel() {
        viewModel = ViewModelProvider(this).get(NotificationSettingViewModel::class.java).apply {
            // A toggle reads as on only when its system channel is enabled and the term is agreed.
            // An agreed term on a disabled channel therefore shows as off, and tapping it opens
            // the settings dialog instead of toggling.
            userInfo.observe(this@NotificationSettingActivity, Observer { userInfo ->
                binding?.btnNotifyNoteStatePush?.isActivated =
                        PushNotifications.areChannelNotificationsEnabled(this@NotificationSettingActivity, PushChannel.NoteCreated.id) &&
                                userInfo.isAgreementAgreed(UserInfo.Terms.transcriptPush.name)
                binding?.btnNotifyServicePush?.isActivated =
                        PushNotifications.areChannelNotificationsEnabled(this@NotificationSettingActivity, PushChannel.ServiceInfo.id) &&
                                userInfo.isAgreementAgreed(UserInfo.Terms.servicePush.name)
                binding?.btnNotifyMarketingPush?.isActivated =
                        PushNotifications.areChannelNotificationsEnabled(this@NotificationSettingActivity, PushChannel.Marketing.id) &&
                                userInfo.isAgreementAgreed(UserInfo.Terms.marketingPush.name)
            })

            pushAgreementState.observe(this@NotificationSettingActivity, Observer { pair ->
                if (pair.second != -1) { // -1 명시 시 스낵바 미표시
                    Snackbar.make(findViewById(android.R.id.content), pair.second, Snackbar.LENGTH_SHORT).show()
                }
                // Each emission inverts the current state of the button named by pair.first, and
                // unknown term names are ignored. For example, a transcriptPush emission after a
                // tap that turned the button on turns it off again.
                when (pair.first) {
                    UserInfo.Terms.transcriptPush.name -> binding?.btnNotifyNoteStatePush?.let { it.isActivated = !it.isActivated }
                    UserInfo.Terms.marketingPush.name -> binding?.btnNotifyMarketingPush?.let { it.isActivated = !it.isActivated }
                    UserInfo.Terms.servicePush.name -> binding?.btnNotifyServicePush?.let { it.isActivated = !it.isActivated }
                }

            })
        }
    }

    private fun openAppNotificationSettings() {
        val intent = Intent()
        // Both branches use the same settings action. Android O and later identify the app by the
        // package extra, while older versions get the package and uid under the legacy keys.
        if (AppVersionUtils.isAndroidOOrLater()) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        startActivity(intent)
    }

    private fun showPromotionPopup() {
        // This is the stored agreement date string, and a missing user or key becomes an empty
        // string before parsing.
        val isMarketingPushAgreed = EncryptedAppPrefs.getUserInfo()?.agreement?.get("marketingPushDate")
        val marketingPushAgreed = EncryptedAppPrefs.getUserInfo()?.isAgreementAgreed(UserInfo.Terms.marketingPush.name) ?: false
        // A parse exception or a null result gives a null date, so the popup message is formatted
        // with an empty date string.
        val date = try {
            parseCalendar(isMarketingPushAgreed.orEmpty())?.time
        } catch (e: Exception) {
            null
        }
        val modifyDateStr = date?.let {
            // Formats the date as four-digit year, month and day joined by dots.
            SimpleDateFormat("yyyy.MM.dd").format(it)
        }.orEmpty()

        // The title and message follow the agreement flag stored in prefs, which is false when no
        // user info is saved.
        ClovaAlertDialog.Builder(this)
            .setTitle(if (marketingPushAgreed) R.string.common_promotion_agreement_popup_title else R.string.common_promotion_disagreement_popup_title)
            .setMessage(if (marketingPushAgreed) getString(R.string.common_promotion_agreement_popup_dsc, modifyDateStr) else getString(R.string.common_promotion_disagreement_popup_dsc, modifyDateStr))
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun showOfflineToast() {
        // Cancelling the previous toast keeps repeated offline taps from stacking toasts.
        toast?.cancel()
        toast = ClovaToast(this)
            .setMessageRes(R.string.common_offline_error_cannotaccesstomy)
            .setDuration(3000)
            .show()
    }

    private fun showSystemSettingsDialog() {
        ClovaAlertDialog.Builder(this)
            .setTitle(R.string.setting_servicesetting_pushsetting_systemsettingoff_popup_title)
            .setMessage(R.string.setting_servicesetting_pushsetting_systemsettingoff_popup_dsc)
            .setPositiveButton(R.string.common_move) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the system notification settings open, so it is
                // not showing when the user returns.
                openAppNotificationSettings()
            }
            .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    override fun finish() {
        // The exit animation mirrors the entry: slide out right for the my tab variant and slide
        // out bottom otherwise.
        super.finish()
        if (isStarted) {
            overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
        } else {
            overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
        }
        // Any toast still showing is cancelled so it does not stay on screen after this activity
        // closes.
        toast?.cancel()
    }
}
