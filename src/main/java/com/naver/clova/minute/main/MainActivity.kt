package com.naver.clova.minute.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import app.binding.ActivityMainBinding
import app.binding.NotesDrawerBinding
import app.config.ConfigViewModel
import app.config.PermissionActivity
import app.config.PermissionFragment
import app.config.PermissionUtils
import app.config.RequestCodes
import app.folder.ActionCallback
import app.healthcheck.HealthCheckManager
import app.prefs.AppPrefs2
import app.search.SearchModeListener
import app.ui.widget.ClovaSnackbar
import app.viewmodel.MainViewModel
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.NoteUtils

/**
 * The signed-in main screen: a drawer beside the container that holds the current tab or list,
 * with the bottom buttons under it. The deep link it was started with stays in intent.data for
 * the screen that handles it.
 */
class MainActivity : PermissionActivity(), SearchModeListener, ActionCallback {

    private var binding: ActivityMainBinding? = null
    private var drawerBinding: NotesDrawerBinding? = null

    private val tag = "MainActivity_"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        AppLogger.debug(tag, "onCreate() :: intent.data=${intent?.data}")

        drawerBinding = NotesDrawerBinding.bind(binding.root.findViewById(R.id.layout_notes_drawer))
        AppPrefs2.getUserInfo()?.let { userInfo ->
            drawerBinding?.txtUserName?.text = userInfo.userName
            drawerBinding?.txtUserEmail?.text = userInfo.email
        }

        // Its init loads the settings menus and the invite event.
        ViewModelProvider(this)[MainViewModel::class.java]
        // The server config (ping interval, limits) and the call-recording pattern are stored in
        // AppPrefs for the rest of the app.
        ViewModelProvider(this)[ConfigViewModel::class.java].apply {
            fetchConfig()
            fetchAndroidCallRegex()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLogger.debug(tag, "onNewIntent() :: intent.data=${intent.data}")
        // A link opened while the screen exists replaces the one it was started with.
        setIntent(intent)
    }

    /**
     * Called after the session ping on every start: asks for the permissions still missing.
     */
    override fun onPermissionsReady() {
        val missing = NoteUtils.getRequiredPermissions().filter { !PermissionUtils.hasPermission(this, it) }
        if (missing.isNotEmpty()) {
            requestPermissions(missing.toTypedArray(), RequestCodes.getPermissionRequestCode())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != RequestCodes.getPermissionRequestCode()) return
        val denied = permissions.filterIndexed { index, _ -> grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED }
        if (denied.isNotEmpty()) {
            showPermissionDeniedDialog(denied.toTypedArray(), false)
        }
        (currentFragment() as? PermissionFragment)?.onPermissionResultHandled()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val drawer = binding?.drawerLayout
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    override fun onSearchModeChanged(isSearchMode: Boolean, keywords: ArrayList<String>, keyword: String, folderId: String, includeOption: String) {
        // While searching, the search list covers the screen, so the bottom buttons are hidden.
        binding?.layoutBottomButtons?.visibility = if (isSearchMode) android.view.View.GONE else android.view.View.VISIBLE
        binding?.line?.visibility = if (isSearchMode) android.view.View.GONE else android.view.View.VISIBLE
    }

    /**
     * A folder was deleted: the drawer is closed and the screen goes back to its start.
     */
    override fun onAction() {
        binding?.drawerLayout?.closeDrawer(GravityCompat.START)
    }

    private fun currentFragment() = supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Shows the offline notice when no network is available; the list screens call it when they
     * refresh.
     */
    fun isNetworkDisconnected(): Boolean {
        val disconnected = !NetworkUtils.hasAnyTransport()
        if (disconnected) {
            ClovaSnackbar(this).setMessage(R.string.common_offline_error_networkunstable).show()
        }
        return disconnected
    }

    /**
     * A push arrived while this screen is shown: the current list reloads after the next ping.
     */
    fun refreshCurrentFragment() {
        (currentFragment() as? PermissionFragment)?.let {
            HealthCheckManager.refreshPing2(it.resumeCallback)
        }
    }

    object Starter {
        fun start(context: Context) {
            startWithUri(context, null)
        }

        /**
         * Opens the main screen (one instance, brought to front) with the deep link as its data
         * and finishes the calling screen.
         */
        fun startWithUri(context: Context, uri: Uri?) {
            val intent = Intent(context, MainActivity::class.java).apply {
                data = uri
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            (context as? Activity)?.finish()
        }
    }

    companion object {
        val starter = Starter

        /**
         * After sign-in: opens the main screen with the link the login screen was started with.
         */
        fun start2(activity: Activity, uri: Uri?) {
            starter.startWithUri(activity, uri)
        }
    }
}
