/*
 * Shows the My tab as a list of settings menus and routes each tap, or a pending scheme URL, to a
 * settings screen, web page, notice board or invitation link. MyTabViewModel feeds user info and
 * the menu list into MyTabAdapter through observers set in onViewCreated, and the adapter reports
 * taps back to onMenuClick. On resume the fragment pings HealthCheckManager, and
 * onResumeCallbackInvoked reloads data and then handles any pending scheme. Schemes reuse
 * onMenuClick, so the offline check and analytics apply to them too. The dictionary screen is
 * opened for a result so that a newly registered word can lead to an in-app review request.
 */
package app.mytab

import account.settings.SettingAccountViewModel
import app.analytics.AnalyticsLogger
import app.analytics.MyPageEvents
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.browser.openCustomTab
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.account.SettingAccountActivity
import com.naver.clova.minute.my.appinfo.AppInfoActivity
import com.naver.clova.minute.my.device.SettingManagingAccountsActivity
import com.naver.clova.minute.my.dictionary.SettingCustomDictionaryActivity
import com.naver.clova.minute.my.improvement.SettingServiceImprovementActivity
import com.naver.clova.minute.my.interest.SettingInterestActivity
import com.naver.clova.minute.my.language.SettingLanguageActivity
import com.naver.clova.minute.my.lowdata.SettingLowDataActivity
import com.naver.clova.minute.my.membership.SettingMembershipActivity
import com.naver.clova.minute.my.notification.NotificationSettingActivity
import com.naver.clova.minute.my.ondevice.SettingOnDeviceActivity
import com.naver.clova.minute.review.ReviewViewModel
import com.naver.clova.minute.review.ReviewViewModelFactory
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import app.config.PermissionFragment
import app.binding.MyTabFragmentBinding
import app.healthcheck.HealthCheckManager
import jp.quatenex.common.android.notice.LineNotice
import jp.quatenex.common.android.notice.LineNoticeConfig
import jp.quatenex.common.android.notice.board.model.BoardInfo
import jp.quatenex.common.android.notice.res.NoticeLanguage
import mytab.model.MenuCategory
import app.prefs.NoteDevicePreference
import com.naver.clova.minute.utils.StringUtils
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast

class MyTabFragment : PermissionFragment(), MyTabAdapter.MenuClickListener {
    private var binding: MyTabFragmentBinding? = null
    /**
     * Built with this fragment as its click listener, so every menu tap arrives at onMenuClick; it
     * lives as long as the fragment, not the view, and is reattached in each onCreateView.
     */
    private val adapter = MyTabAdapter(this)
    /**
     * Set in onViewCreated. Code that needs landing URLs reaches them only through a safe cast to
     * SettingAccountViewModel, and a failed cast leaves those values null.
     */
    private var viewModel: MyTabViewModel? = null

    private var toast: Toast? = null // 토스트가 여러 개 쌓이지 않게 한다.

    /**
     * Fired alongside AnalyticsLogger in the menu branches, always before the branch navigates.
     */
    private val clickTrackers = MyPageEvents()

    /**
     * Any value posted to its reviewInfo LiveData starts launchReview, for example after
     * requestReview is called from onDictionaryResult.
     */
    private var reviewViewModel: ReviewViewModel? = null
    /**
     * Null until onViewCreated registers it; the Dictionary menu launches through it instead of
     * startActivity so that the result reaches onDictionaryResult.
     */
    private var dictionaryLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Used as the failure callback of the Invitation menu; the OK button only dismisses the
     * dialog.
     */
    private fun showInvitationErrorPopup() {
        ClovaAlertDialog.Builder(requireContext())
            .setTitle(R.string.common_friendinvitation_event_error_popup_title)
            .setMessage(R.string.common_friendinvitation_event_error_popup_dsc)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = MyTabFragmentBinding.inflate(inflater, container, false)
        this.binding = binding

        // recyclerView is nullable in the binding, so list setup is skipped if the inflated layout
        // has no such view.
        binding.recyclerView?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Nothing is loaded directly here; resumeCallback goes to the health-check ping, and the
        // reload work sits in onResumeCallbackInvoked.
        HealthCheckManager.refreshPing(resumeCallback)
    }

    /**
     * Requests user and landing URLs first (only when viewModel is a SettingAccountViewModel),
     * then settings, and handles pending schemes last.
     */
    override fun onResumeCallbackInvoked() {
        (viewModel as? SettingAccountViewModel).let {
            it?.loadUser()
            it?.loadLandingUrls()
        }
        viewModel?.loadSettings()
        handleSchemes()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed, and
        // a recreated view gets fresh ones instead of stacked duplicates.
        viewModel = ViewModelProvider(this)[MyTabViewModel::class.java].apply {
            userInfo.observe(viewLifecycleOwner) {
                adapter.setUserInfo(it)
            }
            menuLiveData.observe(viewLifecycleOwner) {
                adapter.setMenus(it)
            }
        }

        // A factory is needed because ReviewViewModel is built from a Context.
        reviewViewModel = ViewModelProvider(this, ReviewViewModelFactory(requireContext()))[ReviewViewModel::class.java].apply {
            reviewInfo.observe(viewLifecycleOwner) {
                launchReview(requireActivity())
            }
        }

        // AndroidX requires result launchers to be registered before the fragment is STARTED;
        // onViewCreated runs before that point.
        dictionaryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onDictionaryResult(result)
        }
    }

    private fun onDictionaryResult(result: ActivityResult) {
        // Missing result data and a missing extra both give false, so a dictionary screen closed
        // without a registered word never reaches the review checker.
        val hasUserWord = result.data?.getBooleanExtra(SettingCustomDictionaryActivity.REGISTERED, false) ?: false
        if (hasUserWord) {
            // The review checker decides whether to call back; whatever it passes is handed to
            // requestReview.
            NoteDevicePreference.getReviewChecker().userRegisteredDictionaryWord {
                reviewViewModel?.requestReview(it)
            }
        }
    }

    override fun onMenuClick(type: MenuCategory) {
        // Every menu, including those reached through handleSchemes, is blocked while no network
        // transport is present, and a 3000 ms toast is shown instead.
        if (!NetworkUtils.hasAnyTransport()) {
            ClovaToast(context).setMessageRes(R.string.common_offline_error_cannotaccesstomy)
                .setYOffsetRes(R.dimen.toast_main_bottom_margin).setDuration(3000).show()
            return
        }
        
        when (type) {
            MenuCategory.Account -> {
                clickTrackers.clickAccount.track()
                AnalyticsLogger.instance.logAccountClick()
                startActivity(Intent(context, SettingAccountActivity::class.java))
            }
            MenuCategory.Membership -> {
                clickTrackers.clickAccountUsetime.track()
                AnalyticsLogger.instance.logAccountUseTimeClick()
                startActivity(Intent(context, SettingMembershipActivity::class.java))
            }
            MenuCategory.Device -> {
                clickTrackers.clickConnectedDevice.track()
                AnalyticsLogger.instance.logConnectedDeviceClick()
                startActivity(Intent(context, SettingManagingAccountsActivity::class.java))
            }
            MenuCategory.Dictionary -> {
                clickTrackers.clickCustomDictionary.track()
                AnalyticsLogger.instance.logCustomDictionaryClick()
                // Nothing opens if the launcher has not been registered yet.
                dictionaryLauncher?.launch(
                    Intent(context, SettingCustomDictionaryActivity::class.java)
                )
            }
            MenuCategory.Interest -> {
                clickTrackers.clickInterestSetting.track()
                AnalyticsLogger.instance.logInterestSettingClick()
                startActivity(Intent(context, SettingInterestActivity::class.java))
            }
            MenuCategory.Notification -> {
                clickTrackers.clickPushSetting.track()
                AnalyticsLogger.instance.logPushSettingClick()
                startActivity(Intent(context, NotificationSettingActivity::class.java).apply {
                    putExtra(NotificationSettingActivity.ENTER_FROM_MYTAB, true)
                })
            }
            MenuCategory.RecognitionLanguage -> {
                clickTrackers.clickLanguageSetting.track()
                AnalyticsLogger.instance.logLanguageSettingClick()
                startActivity(Intent(context, SettingLanguageActivity::class.java))
            }
            MenuCategory.LowData -> {
                clickTrackers.clickDataSaveModeSetting.track()
                AnalyticsLogger.instance.logDataSaveModeSettingClick()
                startActivity(Intent(context, SettingLowDataActivity::class.java))
            }
            MenuCategory.ServiceImprovementTerms -> {
                clickTrackers.clickDataTermsSetting.track()
                AnalyticsLogger.instance.logDataTermsSettingClick()
                startActivity(Intent(context, SettingServiceImprovementActivity::class.java))
            }
            MenuCategory.Notice -> {
                clickTrackers.clickNotice.track()
                AnalyticsLogger.instance.logNoticeClick()
                // The board info is placed on the shared LineNoticeConfig before showBoard, so the
                // board opens with the notice category and a localized header title.
                val info = BoardInfo().apply {
                    category = "notice"
                    headerTitle = NoticeLanguage.getString("board_title_notice")
                }
                LineNoticeConfig.setBoardInfo(info)
                LineNotice.showBoard("notice")
            }
            MenuCategory.CustomerService -> {// 고객문의
                clickTrackers.clickCustomerCenter.track()
                AnalyticsLogger.instance.logCustomerCenterClick()
                // Null or empty when the landing URLs have not loaded or the cast fails, which
                // leads to the error toast below.
                val url = (viewModel as? SettingAccountViewModel)?.landingUrls?.value?.HELP

                if (url.isNullOrEmpty()) {
                    // Cancelling the previous toast first means repeated taps replace the message
                    // instead of queueing more.
                    toast?.cancel()
                    toast = ClovaToast(context).setMessageRes(R.string.setting_error_url_toastpopup)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin).setDuration(3000).show()
                    return
                }

                // When the fragment is detached, context is null and the tap is dropped.
                openCustomTab(context ?: return, url)
            }
            MenuCategory.Opinion -> {
                clickTrackers.clickFeedback.track()
                AnalyticsLogger.instance.logFeedbackClick()
                val url =
                    (viewModel as? SettingAccountViewModel)?.landingUrls?.value?.HELP_SEND_OPINION

                if (url.isNullOrEmpty()) {
                    toast?.cancel()
                    toast = ClovaToast(context).setMessageRes(R.string.setting_error_url_toastpopup)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin).setDuration(3000).show()
                    return
                }

                openCustomTab(context ?: return, url)
            }
            MenuCategory.AppInfo -> {
                clickTrackers.clickServiceInformation.track()
                AnalyticsLogger.instance.logServiceInformationClick()
                // Either URL may be null; putExtra then stores null, and AppInfoActivity receives
                // null for that key.
                val personalInfoUrl =
                    (viewModel as? SettingAccountViewModel)?.landingUrls?.value?.TERMS_PERSONALINFO_POLICY
                val termsUrl =
                    (viewModel as? SettingAccountViewModel)?.landingUrls?.value?.TERMS_DESCRIPTION
                startActivity(Intent(context, AppInfoActivity::class.java).apply {
                    putExtra(
                        "personalInformationPolicyMobile",
                        personalInfoUrl
                    )
                    putExtra("terms", termsUrl)
                })
            }
            MenuCategory.Invitation -> {
                // AnalyticsLogger is called only inside the success callback, once the view model
                // has produced a URL.
                clickTrackers.clickFriendInvitation.track()
                (viewModel as? MyTabViewModel)?.let { myTabViewModel: MyTabViewModel ->
                    myTabViewModel.onClickInvitationMenu(
                        { url: String ->
                            AnalyticsLogger.instance.logFriendInvitationClick()
                            // If no installed app handles ACTION_VIEW for the URL,
                            // ActivityNotFoundException is caught and printed, so the tap does
                            // nothing instead of crashing.
                            try {
                                (Intent(Intent.ACTION_VIEW, Uri.parse(url)).also {
                                    startActivity(it)
                                })
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }
                        },
                        { showInvitationErrorPopup() }
                    )
                }
            }
            MenuCategory.OnDevice -> {
                // Only the MyPageEvents tracker fires for this menu; there is no AnalyticsLogger
                // call.
                clickTrackers.clickOndevicePreview.track()
                (Intent(context, SettingOnDeviceActivity::class.java).also {
                    startActivity(it)
                })
            }
            else -> {}
        }
    }

    /**
     * Called from onResumeCallbackInvoked, so a scheme passed in the fragment arguments is acted
     * on at the next resume.
     */
    fun handleSchemes() {
        val url = arguments?.getString(SCHEMES_KEY)
        AppLogger.instance.debug(TAG, "handleSchemes : url=$url")
        if (!StringUtils.isBlank(url)) {
            // The argument is overwritten with an empty string before routing, so later resumes
            // see a blank value and do not reopen the screen. A scheme blocked by the offline
            // check is therefore dropped.
            arguments?.putString(SCHEMES_KEY, "")
            val uri = Uri.parse(url)
            // Only the host is matched. For example, a URL whose host is my.keyword opens the
            // dictionary through the result launcher, and an unknown host does nothing.
            when (uri.host) {
                "my.quota" -> {
                    onMenuClick(MenuCategory.Membership)
                }
                "my.keyword" -> {
                    onMenuClick(MenuCategory.Dictionary)
                }
                "my.newInvitation" -> {
                    onMenuClick(MenuCategory.Invitation)
                }
                "my.ondevice" -> {
                    onMenuClick(MenuCategory.OnDevice)
                }
                "my.notification" -> {
                    onMenuClick(MenuCategory.Notification)
                }
                "my.serviceImprovement" -> {
                    onMenuClick(MenuCategory.ServiceImprovementTerms)
                }
                "my.help" -> {
                    onMenuClick(MenuCategory.CustomerService)
                }
                "my.notice" -> {
                    onMenuClick(MenuCategory.Notice)
                }
            }
        }
    }

    companion object {
        /**
         * TAG labels AppLogger output, and SCHEMES_KEY is the argument key that handleSchemes
         * reads the scheme URL from.
         */
        val TAG = "MyTab"
        val SCHEMES_KEY = "myTabSchemes"
    }
}
