/*
 * Base login screen. On start it checks Google Play Services, then runs a notice check for
 * force-update and maintenance notices, and calls the subclass's proceedLogin only when no notices
 * are present. After that, LoginViewModel's state LiveData drives the flow: each LoginState maps
 * to a dialog, a logout, a terms screen or navigation to the main screen. A termsUrl value opens a
 * terms activity, and its result leads either to the main screen or to the Error state. All
 * dialogs share one dialog field, and most of them end in LogoutManager.logout followed by
 * clearLoginProcess, which resets the state to Init and wipes the stored session through
 * resetSession.
 */
package com.naver.clova.minute.login

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.tabs.TabLayoutMediator
import com.linecorp.clova.note.R
import app.analytics.AnalyticsLogger
import app.analytics.SignupEvents
import app.binding.LoginActivityBinding
import app.config.BaseApplication
import app.healthcheck.ApiClient
import app.healthcheck.TWO_DAYS_SECONDS
import app.healthcheck.TWO_MINUTES_SECONDS
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import app.session.LoginViewModel.LoginState
import app.session.IntroGuideAdapter
import session.LoginViewModel
import app.session.LogoutManager
import app.session.SessionErrorType
import session.resetLoginState
import app.ui.widget.ClovaAlertDialog
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.my.interest.SettingInterestActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.JWTUtils
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.StringUtils
import jp.quatenex.common.android.notice.LineNotice
import jp.quatenex.common.android.notice.model.NoticeException
import jp.quatenex.common.android.notice.model.NoticeOption
import jp.quatenex.common.android.notice.notification.model.NotificationData
import jp.quatenex.common.android.notice.notification.model.NotificationType
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices

/**
 * Subclasses supply proceedLogin and may extend resetSession. binding and viewModel are readable
 * by subclasses but only assigned here.
 */
abstract class BaseLoginActivity : AppCompatActivity() {

    companion object {
        private const val REQUEST_CODE = 1000

        /**
         * This code is passed to the Play Services error dialog in checkGooglePlayServices.
         */
        private const val PLAY_SERVICES_REQUEST_CODE = 1003

        /**
         * This key is read as a Boolean in setupViewPager.
         */
        val EXTRA_HIDE_SPLASH = "key_hide_splash"

        /**
         * This key is read as a serializable SessionErrorType in onCreate.
         */
        val EXTRA_LOGOUT_ACTION = "key_logout_action"
    }

    // UI Components and Member Variables
    protected var binding: LoginActivityBinding? = null
        private set
    protected var viewModel: LoginViewModel? = null
        private set

    /**
     * When true, onStart skips the Play Services and notice checks. onStop always resets it to
     * false.
     */
    protected var hasStarted = false
    /**
     * Set true just before the terms screen is launched.
     */
    protected var termsShown = false

    /**
     * Null until setupViewPager runs. The termsUrl observer launches through a safe call, so
     * before registration a launch does nothing.
     */
    private var clovaTermsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Holds the one dialog currently shown. Each show method dismisses the previous dialog before
     * replacing it.
     */
    private var dialog: AlertDialog? = null

    // Helper components
    protected val TAG = "Login_LoginActivity"

    private val loginSession: SignupEvents = SignupEvents()


    /*
    Initialization Methods
     */

    private fun setupViewPager() {
        // registerForActivityResult must run before the activity reaches STARTED, so this
        // registration has to stay on the onCreate path.
        clovaTermsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onClovaTermsResult)
        // Setup ViewPager
        val introGuideAdapter = IntroGuideAdapter()
        // ViewPager2 keeps its pages in an internal RecyclerView as child 0. The lines below turn
        // off that view's overscroll effect, item view cache and item prefetch; each cast is safe
        // and skips the setting if the child is not a RecyclerView.
        binding?.pager?.run {
            adapter = introGuideAdapter
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })
            (getChildAt(0) as? RecyclerView)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            (getChildAt(0) as? RecyclerView)?.setItemViewCacheSize(0)
            (getChildAt(0) as? RecyclerView)?.layoutManager?.isItemPrefetchEnabled = false
        }
        // The configure lambda is empty, so the indicator gets one untitled tab per pager page.
        binding?.let { TabLayoutMediator(it.indicator, it.pager) { _, _ -> }.attach() }
        with(binding) {
            // The splash shows unless the caller passes EXTRA_HIDE_SPLASH as true; a missing extra
            // defaults to false and shows it.
            binding?.splashLayout?.let { setVisible(it, !intent.getBooleanExtra(EXTRA_HIDE_SPLASH, false)) }
        }

    }

    private fun setupViewModel() {
        // The view model comes from ViewModelProvider, so it outlives a configuration change. Its
        // state LiveData hands its last value to the new observer, so the last step is handled
        // again after recreation.
        val model = ViewModelProvider(this).get(LoginViewModel::class.java)
        model.state.observe(this) { step: LoginState ->
            AppLogger.debug(model.TAG, "step : ${step.name}")
            NeloLogger.debug("Login_", "LoginActivity.LoginViewModel :: step=${step.name}")
            // Each step that ends the flow in an error first hides the splash, so the dialog is
            // not covered.
            when (step) {
                LoginState.ConnectionFull -> {
                    binding?.splashLayout?.visibility = View.GONE
                    showDeviceLimitDialog()
                }

                // The agreement step only asks for landing URLs here; the terms screen opens from
                // the termsUrl observer below.
                LoginState.MinuteAgreement -> viewModel?.getLandingUrls()
                LoginState.LeftUserError -> {
                    binding?.splashLayout?.visibility = View.GONE
                    showAlreadyUnsubscribedDialog()
                }

                LoginState.ErrorUnRegisteredUser -> {
                    binding?.splashLayout?.visibility = View.GONE
                    // An unregistered user is logged out without any dialog.
                    LogoutManager.logout(this, "ErrorUnregisteredUser") { clearLoginProcess() }
                }

                LoginState.UserRegistrationRequired -> viewModel?.prepareXltList(true)
                LoginState.Error -> {
                    binding?.splashLayout?.visibility = View.GONE
                    showLoginErrorDialog()
                }
                // Complete is the only step that leaves for the main screen from this observer.
                LoginState.Complete -> navigateToMain()
                else -> Unit
            }
        }
        // Empty URLs are ignored, so the terms screen opens only for a non-empty URL.
        model.termsUrl.observe(this) { url: String? ->
            if (StringUtils.isEmpty(url)) return@observe
            termsShown = true
            val termsIntent = Intent(this, ClovaNoteTermsActivity::class.java)
            termsIntent.putExtra("url", url)
            // The result comes back to onClovaTermsResult.
            clovaTermsLauncher?.launch(termsIntent)
        }
        // The observers above use viewModel; LiveData dispatches only once the activity is
        // started, by which point this assignment has run.
        viewModel = model
    }

    /*
    Observer Handlers
     */

    private fun onClovaTermsResult(result: ActivityResult) {
        AppLogger.debug(TAG, "onClovaTermsResult")
        when (result.resultCode) {
            RESULT_OK -> {
                // Navigate to main activity after terms acceptance
                if (viewModel?.hasInviteCode() == true) {
                    // When an invite code was parsed, the intent data is dropped, so
                    // resolveShareUri gets null and the main screen opens with no share URI.
                    intent?.data = null
                }
                MainActivity.start2(this, resolveShareUri(intent?.data))
                // A new user then picks a field of interest over the main screen.
                startActivity(Intent(this, SettingInterestActivity::class.java).putExtra(SettingInterestActivity.getLoginFlowKey(), true))
            }
            else -> {
                // Any non-OK result, including a cancel or back press, becomes Error, which shows
                // the login error dialog and logs out when that dialog is dismissed.
                viewModel?.state?.value = LoginState.Error
            }
        }
    }

    /*
    Dialog Handlers
     */

    private fun showDeviceLimitDialog() {
        // The previous dialog is dismissed first so that only one dialog is ever held in dialog.
        dialog?.dismiss()
        // The dialog is kept in dialog so that the next dialog can dismiss it.
        dialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.login_error_devicelimit_popup_title)
            .setMessage(R.string.login_error_devicelimit_popup_dsc)
            .setNegativeButton(R.string.common_no) { dialogInterface, _ ->
                dialogInterface.cancel()
                // No cancels the dialog, records a refusal and logs out with the
                // ConnectionFullError reason.
                AnalyticsLogger.logDeviceLimitPopup(false)
                LogoutManager.logout(this@BaseLoginActivity, "ConnectionFullError") { clearLoginProcess() }
            }
            .setPositiveButton(R.string.common_yes) { dialogInterface, _ ->
                dialogInterface.dismiss()
                AnalyticsLogger.logDeviceLimitPopup(true)
                // Yes retries the session with forceConnect set; No logs out instead.
                viewModel?.getMinuteSession(isAutoLogin = false, deviceName = Build.MODEL, forceConnect = true)
            }
            .show()
    }

    /**
     * Shown from onCreate when the logout action is ConnectionFull. OK only clears the
     * logout-requested flag; this dialog does not log out.
     */
    private fun showForcedLogoutDialog() {
        dialog?.dismiss()
        dialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.common_forcedtologout_popup_title)
            .setMessage(R.string.common_forcedtologout_popup_dsc)
            .setPositiveButton(R.string.common_ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
                BaseApplication.instance.isLogoutRequested = false
            }
            .show()
    }

    /**
     * Logout runs in the dismiss listener, so it happens whether the user taps OK or dismisses the
     * dialog another way, such as with back.
     */
    private fun showAlreadyUnsubscribedDialog() {
        AnalyticsLogger.logUnsubscribedPopup()
        dialog?.dismiss()
        dialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.registration_error_already_unsubscribed_popup_title)
            .setMessage(getString(R.string.registration_error_already_unsubscribed_popup_dsc))
            .setPositiveButton(R.string.common_ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setOnDismissListener { LogoutManager.logout(this@BaseLoginActivity, "LeftUser") { clearLoginProcess() } }
            .show()
    }

    /**
     * Shown when the notice check fails with an error other than a network error.
     */
    private fun showForceUpdateFailureDialog() {
        dialog?.dismiss()
        dialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.lan_forceupdate_info_failure_title)
            .setMessage(getString(R.string.lan_forceupdate_info_failure_dsc))
            .setPositiveButton(R.string.common_retry) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Retry reruns the whole notice check, which can still end in proceedLogin.
                checkLineNotice()
            }
            .show()
    }

    /**
     * As with the unsubscribed dialog, logout runs on any dismissal.
     */
    private fun showLoginErrorDialog() {
        AnalyticsLogger.logLoginErrorPopup()
        dialog?.dismiss()
        dialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.common_naverloginerror_popup_title)
            .setMessage(getString(R.string.common_naverloginerror_popup_dsc))
            .setPositiveButton(R.string.common_ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setOnDismissListener { LogoutManager.logout(this@BaseLoginActivity, "LoginError") { clearLoginProcess() } }
            .show()
    }

    /**
     * Protected so that subclasses can show it. It is also shown from onCreate when the logout
     * action is MinuteRefreshTokenExpired.
     */
    protected fun showRefreshTokenExpiredDialog() {
        dialog?.dismiss()
        dialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.common_refreshtoken_popup_title)
            .setMessage(R.string.common_refreshtoken_popup_dsc)
            .setPositiveButton(R.string.common_ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setOnDismissListener { LogoutManager.logout(this@BaseLoginActivity, "TokenExpired") { clearLoginProcess() } }
            .show()
    }

    /*
    Helper Functions
     */

    private fun checkGooglePlayServices(onReady: () -> Unit) {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // The status is checked once per onStart. A status that cannot be resolved shows nothing
        // and does not call onReady.
        val errorStatus = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // onReady runs only on SUCCESS; otherwise Play Services shows a resolution dialog when the
        // error is user-resolvable, and login does not continue from here.
        if (errorStatus == ConnectionResult.SUCCESS) {
            onReady()
        } else if (googleApiAvailability.isUserResolvableError(errorStatus)) {
            googleApiAvailability.getErrorDialog(this, errorStatus, BaseLoginActivity.PLAY_SERVICES_REQUEST_CODE)?.show()
        }
    }

    /**
     * Called only after the notice check returns no force-update or maintenance notices.
     */
    abstract fun proceedLogin()

    /**
     * Asks the notice library for force-update and maintenance notices only, then decides in its
     * callback between the failure dialog, blocking login and proceedLogin.
     */
    private fun checkLineNotice() {
        AppLogger.debug(TAG, "checkLineNotice()")
        val noticeOption = NoticeOption()
        noticeOption.addShowingType(NotificationType.forceupdate)
        noticeOption.addShowingType(NotificationType.maintenance)
        LineNotice.showNotices(true, noticeOption) { success, result ->
            AppLogger.debug(
                TAG, "LineNotice: success=$success, result.error.type=${result.error?.type} : " +
                        "result.error.message=${result.error?.message} : result.localizedMessage=${result.error?.localizedMessage}")
            // Network errors skip the failure dialog and fall into the else branch; with no notice
            // data, notifications is null, so login proceeds.
            if (!success && result.error?.type != NoticeException.Type.NETWORK_ERROR) {
                NeloLogger.error(TAG, "LineNotice: result.error.type=${result.error?.type} : " +
                        "result.error.message=${result.error?.message} : result.localizedMessage=${result.error?.localizedMessage}")
                showForceUpdateFailureDialog()
            } else {
                val notifications: List<NotificationData>? =
                    (result.data as? UnifiedNotices)?.notifications?.notifications
                // hasUpdate only drives analytics; blocking depends on any notice being present.
                val hasUpdate: Boolean =
                    notifications?.any { it.type === NotificationType.forceupdate } ?: false
                if (hasUpdate) {
                    AnalyticsLogger.logVersionUpdatePopup()
                }

                // Any force-update or maintenance notice blocks login; a stored user is logged out
                // first, otherwise the process is cleared with hideSplash true.
                if (!notifications.isNullOrEmpty() && EncryptedAppPrefs.getUserInfo() != null) {
                    AppLogger.debug(TAG, "has force update or maintenance popup")
                    // When a user is stored, the process is cleared after the logout callback,
                    // with hideSplash false.
                    LogoutManager.logout(this, "has force update or maintenance popup") { clearLoginProcess(false) }
                } else if (!notifications.isNullOrEmpty()) {
                    AppLogger.debug(TAG, "has force update or maintenance popup")
                    clearLoginProcess(true)
                } else {
                    AppLogger.debug(TAG, "checkLineNotice done.")
                    proceedLogin()
                }

            }
        }

    }

    /**
     * Rewrites share links on one host into an in-app deep link; everything else, including null,
     * is returned as it is. Example: "/share/abck" on that host becomes a link with
     * sharedKey=abck, while "/share/abcx" is returned unchanged. The host check uses endsWith with
     * ignoreCase false, so it is case-sensitive.
     */
    private fun resolveShareUri(sharedUri: Uri?): Uri? {
        return sharedUri?.let {
            // Example: a path of "/share/xyz" gives pathSegments ["share", "xyz"], size 2, with
            // "xyz" as lastPathSegment. URIs that fail these checks are returned unchanged.
            if (it.host?.let { host -> host.endsWith("notesapp.example", false) } == true &&
                    it.pathSegments.size > 1 &&
                    (it.pathSegments[0] == "s" || it.pathSegments[0] == "share")
            ) {
                val stringId = it.lastPathSegment
                // Only ids whose last character is 's', 'k' or 'p' are rewritten; 'k' becomes a
                // sharedKey query, the other two a sharedId query.
                if (stringId?.let { it -> it.last() == 's' } == true ||
                        stringId?.let { it -> it.last() == 'k' } == true ||
                        stringId?.let { it -> it.last() == 'p' } == true) {
                    AppLogger.debug(TAG, "sharedId=$stringId")
                    // stringId is non-null here, because every check above needs a non-null value
                    // to be true.
                    Uri.parse("lineclovanote://home.elsaRex/?${if (stringId!!.last() == 'k') "sharedKey=$stringId" else "sharedId=$stringId"}")
                } else {
                    it
                }
            } else it
        }
    }

    /**
     * Callers that pass nothing get hideSplash false.
     */
    private fun clearLoginProcess(hideSplash: Boolean = false) {
        // Moving to Init, which the step observer ignores, keeps the state from replaying the
        // previous step.
        viewModel?.state?.value = LoginState.Init
        // The flag is cleared on every reset, so a new logout request must set it again.
        BaseApplication.instance.isLogoutRequested = false
        resetSession(hideSplash)
    }

    /**
     * Protected for subclasses. Inside this class it runs only for the Complete step.
     */
    protected fun navigateToMain() {
        // let is called without a safe call, so a missing user or userId still runs and passes an
        // empty string.
        EncryptedAppPrefs.getUserInfo()?.userId.let { userId ->
            NoteDevicePreference.addNoticeIds(userId ?: "")
        }
        EncryptedAppPrefs.getUserInfo()?.userId.let { userId ->
            NoteDevicePreference.initNewNoteTutorials(userId ?: "")
        }
        // Unlike the terms path, the intent data is not cleared here when an invite code exists.
        MainActivity.start2(this, resolveShareUri(intent?.data))
    }

    /*
    Overridden Methods
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets follow the user's rotation; other devices are locked to portrait.
        requestedOrientation =
            if (NoteUtils.isTablet(resources)) ActivityInfo.SCREEN_ORIENTATION_USER
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // If the application gets launched without the root of the task, return back.
        AppLogger.debug(TAG, "onCreate() :: intent.data=${intent?.data}")
        // The early return skips all setup below, so no view model or pager exists in this case.
        if (!isTaskRoot
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.action.equals(Intent.ACTION_MAIN)) {
            finish()
            return
        }
        // setupViewPager registers the terms launcher, which the termsUrl observer from
        // setupViewModel uses, so it runs first.
        setupViewPager()
        setupViewModel()

        // The parsed invite code is checked later by hasInviteCode when the terms result arrives.
        viewModel?.parseInviteCode(intent.data)

        AppLogger.debug(TAG, "invite_code=${intent.data?.getQueryParameter("invite_code")}")

        // A null or unrecognised extra falls to the else branch and only clears the
        // logout-requested flag.
        intent.getSerializableExtra(EXTRA_LOGOUT_ACTION).let { action ->
            when (action) {
                // Matches SessionErrorType, not LoginState, so this shows the forced-logout notice
                // rather than the device-limit choice.
                SessionErrorType.ConnectionFull -> {
                    showForcedLogoutDialog()
                }

                SessionErrorType.MinuteRefreshTokenExpired -> {
                    showRefreshTokenExpiredDialog()
                }

                else -> {
                    BaseApplication.instance.isLogoutRequested = false
                }
            }
        }

        // ShortcutManager exists from API 25 (N_MR1) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // ShortcutManager is fetched by class, which needs that API level.
            viewModel?.registerShortcuts(applicationContext, getSystemService(ShortcutManager::class.java))
        }

    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume so the application points at this activity when it returns to
        // the foreground.
        BaseApplication.instance.currentActivity = this
    }

    override fun onStart() {
        super.onStart()
        AppLogger.debug(TAG, "onStart()")
        // The check runs only when hasStarted is false.
        if (hasStarted) return
        // Play Services must be available before the notice check runs, and the notice check gates
        // proceedLogin.
        checkGooglePlayServices {checkLineNotice()}
    }

    override fun onStop() {
        // The reset comes before super.onStop, so the next onStart runs the checks again.
        hasStarted = false
        super.onStop()
    }

    /**
     * Minute Access Token과 Refresh Token의 expire 여부를 확인해서 refresh 실행 및 로그인 처리 실행
     */
    fun checkMinuteToken() {
        // Both tokens come from encrypted preferences; either may be null.
        val accessToken = EncryptedAppPrefs.getMinuteAccessToken()
        val refreshToken = EncryptedAppPrefs.getMinuteRefreshToken()
        // The log shows "***" for a present token and "null" for a missing one, never the token
        // itself.
        AppLogger.debug(TAG, "checkMinuteToken(), accessToken=${accessToken?.let { "***" }}, refreshToken=${refreshToken?.let { "***" }}")
        // A missing token of either kind, or a refresh token that fails the TWO_DAYS_SECONDS check,
        // clears the stored session without any network call.
        if (accessToken == null || refreshToken == null || JWTUtils.isTokenExpired(refreshToken, TWO_DAYS_SECONDS)) {
            resetSession(false)
            return
        }
        AppLogger.debug(TAG, "checkMinuteToken(), accessToken isExpired=${JWTUtils.isTokenExpired(accessToken, TWO_MINUTES_SECONDS)}" +
                ", refreshToken isExpired=${JWTUtils.isTokenExpired(refreshToken, TWO_DAYS_SECONDS)}")
        // While the access token passes the TWO_MINUTES_SECONDS check, the session is fetched as an
        // auto-login. Otherwise the access token is refreshed with the refresh token.
        if (!JWTUtils.isTokenExpired(accessToken, TWO_MINUTES_SECONDS)) {
            // The login type is stored before the session call, so it is saved even if that call
            // fails.
            EncryptedAppPrefs.setLoginType(viewModel?.loginType)
            // The first argument marks this as an auto-login.
            viewModel?.getMinuteSession(true, true, Build.MODEL)
        } else if (!JWTUtils.isTokenExpired(refreshToken, TWO_DAYS_SECONDS)) {
            EncryptedAppPrefs.setLoginType(viewModel?.loginType)

            // Both tokens are passed so the view model can exchange them for a new access token.
            viewModel?.refreshMinuteToken(accessToken, refreshToken)
        } else {
            showRefreshTokenExpiredDialog()
        }
    }

    /**
     * Called from clearLoginProcess and from checkMinuteToken when no valid tokens exist.
     */
    open fun resetSession(hideSplash: Boolean) {
        AppLogger.error(TAG, "clearPreferenceNApiManager()")
        // Session, session key, login type and both tokens are all cleared together, so a later
        // checkMinuteToken finds no token and resets again.
        EncryptedAppPrefs.setMinuteSession(null)
        EncryptedAppPrefs.setMinuteSessionKey(null)
        EncryptedAppPrefs.setLoginType(null)
        EncryptedAppPrefs.setMinuteAccessToken(null)
        EncryptedAppPrefs.setMinuteRefreshToken(null)
        resetLoginState()
        ApiClient.clearInstance()
        // The splash and the login group are always set to opposite visibilities: hideSplash true
        // gives splash VISIBLE and login GONE, and false gives the reverse.
        binding?.splashLayout?.visibility = if (hideSplash) View.VISIBLE else View.GONE
        binding?.loginGroup?.visibility = if (hideSplash) View.GONE else View.VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

}
