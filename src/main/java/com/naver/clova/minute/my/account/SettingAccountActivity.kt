/*
 * Account settings screen that shows the user's id and name, hides menu rows according to stored
 * setting-menu flags, and routes taps to name editing, logout or leaving the service. It observes
 * user info, a leave result and an error resource id from its SettingAccountViewModel. It asks
 * that view model to load the user only when onPermissionsReady is called. Logout and leave both
 * check for a network transport first and show an offline toast instead. Logout also asks for
 * confirmation in a dialog and checks the network again after the user confirms.
 */
package com.naver.clova.minute.my.account

import app.analytics.AnalyticsLogger
import app.analytics.MyAccountEvents
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.config.PermissionActivity
import com.google.android.material.snackbar.Snackbar
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.unescapeHtml
import app.binding.SettingAccountBinding
import app.prefs.EncryptedAppPrefs
import app.session.LogoutManager
import account.settings.SettingAccountViewModel
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast

/**
 * @see [SettingAccountViewModel]
 */
class SettingAccountActivity : PermissionActivity() {

    private lateinit var binding: SettingAccountBinding
    /**
     * Null until onCreate assigns it, so an onPermissionsReady call before then loads nothing
     * because of the ?. call.
     */
    private var viewModel: SettingAccountViewModel? = null
    private val tracker = MyAccountEvents()

    override fun onPermissionsReady() {
        viewModel?.loadUser()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

        binding = SettingAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ViewModelProvider(this) scopes the view model to this activity, so
        // SettingProfileEditActivity gets its own separate instance.
        val model = ViewModelProvider(this).get(SettingAccountViewModel::class.java)
        model.userInfo.observe(this, ::bindUserInfo)
        model.leaveSucceeded.observe(this, ::handleLoading)
        model.errorResId.observe(this, ::showErrorMessage)
        viewModel = model

        updateMenuVisibility()

        binding.toolbar.setBtnBackClickListener { finish() }

        with(binding) {
            //유저이름
            txtUserName.setOnClickListener(::onProfileClick)
            //로그아웃
            btnLogout.setOnClickListener(::onLogoutClick)
            //탈퇴
            btnLeave.setOnClickListener(::onLeaveClick)
        }
    }

    private fun updateMenuVisibility() {
        // A row stays visible unless its entry exists and is not ENABLE: a missing entry gives
        // null, and null != false is true. A DISABLE entry gives isAvailable false, so the row
        // becomes GONE.
        val name = EncryptedAppPrefs.settingMenus.firstOrNull { it.key == "SETTING_ACCOUNT_NAME" }
        binding.frameName.visibility = if (name?.isAvailable != false) View.VISIBLE else View.GONE

        val id = EncryptedAppPrefs.settingMenus.firstOrNull { it.key == "SETTING_ACCOUNT_ID" }
        binding.frameAccount.visibility = if (id?.isAvailable != false) View.VISIBLE else View.GONE

        val unsubscribe = EncryptedAppPrefs.settingMenus.firstOrNull { it.key == "SETTING_ACCOUNT_UNSUBSCRIBE" }
        binding.btnLeave.visibility =
            if (unsubscribe?.isAvailable != false) View.VISIBLE else View.GONE
    }

    //유저의 정보로 화면을 설정합니다
    private fun bindUserInfo(userInfo: UserInfo) = with(binding) {
        // Only the name is HTML-unescaped; the id is shown as received.
        txtUserId.text = userInfo.displayId
        txtUserName.text = userInfo.userName.unescapeHtml()
    }

    /**
     * True sends the user to login through LogoutManager; false does nothing.
     */
    private fun handleLoading(isLeaving: Boolean) {
        if (isLeaving) {
            LogoutManager.startLogin(this)
        }
    }

    // -1 means there is no error to show
    private fun showErrorMessage(errorId: Int) {
        if (errorId != -1) {
            // errorId is used directly as the Snackbar's string resource, anchored to the content
            // root.
            Snackbar.make(findViewById(android.R.id.content), errorId, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * The exit animation runs after super.finish. The toast set by showOfflineError is cancelled
     * so it does not stay on screen after the activity closes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
        toast?.cancel()
    }

    /* ------------------------------------------------------------------------
     *  Clicks
     * ----------------------------------------------------------------------*/

    //프로필 누를 시
    private fun onProfileClick(v: View) {
        tracker.clickAccountName.send()
        AnalyticsLogger.logAccountNameClick()
        // The view is txtUserName, so the cast holds. Its displayed text becomes the "userName"
        // extra, which the edit screen uses as its original name.
        val intent = Intent(this, SettingProfileEditActivity::class.java)
                .putExtra("userName", (v as TextView).text)
        startActivity(intent)
    }

    //로그아웃 버튼
    private fun onLogoutClick(v: View) {
        // The network check runs before tracking, so offline taps are not logged as logout clicks.
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineError()
            return
        }
        tracker.clickAccountLogout.send()
        showLogoutDialog()
    }

    //탈퇴 버튼
    private fun onLeaveClick(v: View) {
        // Same offline guard as logout; only a connected tap is tracked and opens
        // LeaveServiceActivity.
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineError()
            return
        }
        tracker.clickAccountUnsubscribe.send()
        startActivity(Intent(this, LeaveServiceActivity::class.java))
    }

    /* ------------------------------------------------------------------------
     *  Logout dialog
     * ----------------------------------------------------------------------*/

    // 로그아웃 다이얼로그 표시하기 (for clicks)
    private fun showLogoutDialog() {
        // Cancel routes to onLogoutCancel and OK routes to onLogoutConfirm.
        ClovaAlertDialog.Builder(this)
                .setTitle(R.string.setting_account_logout_popup_title)
                .setMessage(R.string.setting_account_logout_popup_dsc)
                .setNegativeButton(R.string.common_cancel) { dialog, which -> onLogoutCancel(dialog, which) }
                .setPositiveButton(R.string.common_ok) { dialog, which -> onLogoutConfirm(dialog, which) }
                .show()
    }

    // 로그아웃 취소({@link showLogoutDialog})
    private fun onLogoutCancel(dialog: DialogInterface, whichButton: Int) {
        tracker.clickAccountLogoutCancel.send()
        dialog.cancel()
    }

    // 로그아웃 확인({@link showLogoutDialog})
    private fun onLogoutConfirm(dialog: DialogInterface, whichButton: Int) {
        // The network is checked again here because connectivity may have dropped while the dialog
        // was open. The confirm event is still sent even then.
        tracker.clickAccountLogoutConfirm.send()
        dialog.dismiss()

        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineError()
            return
        }
        AnalyticsLogger.logLogoutSetting()
        LogoutManager.startLogin(this)
    }

    private fun showOfflineError() {
        // Any previous toast is cancelled first, so repeated offline taps replace it instead of
        // stacking; the new one lasts 3000 ms.
        toast?.cancel()
        toast = ClovaToast(this)
                .setMessageRes(R.string.common_offline_error_cannotaccesstomy)
                .setDuration(3000)
                .show()
    }
}
