/*
 * Shows the user's push notification history as a paged list and handles taps on its entries. The
 * view model's historyLiveData delivers pairs that onHistoryLoaded appends to the adapter. Pages
 * of pageSize are requested first from onPermissionsReady, which clears the adapter and asks from
 * offset 0, and then from the scroll listener, which uses the current item count as the offset.
 * Swipe refresh does not fetch directly; it calls HealthCheckManager.refreshPing with the
 * inherited grantedCallback. A tap marks an unread entry read, then opens its landing URL in the
 * in-app browser, a Custom Tab or another app.
 */
package com.naver.clova.minute.push.history

import app.analytics.AnalyticsLogger
import app.analytics.HomeNotificationEvents
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.PermissionActivity
import app.browser.BrowserHelper
import com.linecorp.clova.note.R
import com.naver.clova.minute.browser.InAppBrowserActivity
import com.naver.clova.minute.my.notification.NotificationSettingActivity
import com.naver.clova.minute.push.model.PushHistory
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isWebUrl
import com.naver.clova.minute.utils.setOnClickListener
import com.naver.clova.minute.view.CustomSwipeRefreshLayout
import app.healthcheck.HealthCheckManager
import marketing.MarketingSignal
import app.pushhistory.PushHistoryAdapter
import app.pushhistory.PushHistoryViewModel
import com.naver.clova.minute.utils.StringUtils
import app.ui.widget.SpacingItemDecoration
import app.ui.widget.ClovaToast
import java.net.URLDecoder

class PushHistoryActivity : PermissionActivity(), PushHistoryAdapter.PushActionListener {
    private val logTag = "PushHistoryActivity_"
    /**
     * A page that returns exactly this many items is taken to mean more may follow.
     */
    private val pageSize = 100
    private var viewModel: PushHistoryViewModel? = null
    private var adapter: PushHistoryAdapter? = null
    private val tracker = HomeNotificationEvents()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_top, R.anim.hold)
        setContentView(R.layout.activity_push_history)

        adapter = PushHistoryAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpacingItemDecoration(recyclerView.resources.getDimensionPixelSize(R.dimen.push_history_item_decoration), 0, 0, 1))

        // add pagination
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false only at the bottom of the list. A fetch happens
                // only once scrolling settles to idle there and the adapter still reports hasMore.
                // The offset is the item count, so after one full page the next request is (100,
                // 100).
                if (!recyclerView.canScrollVertically(1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (adapter?.hasMore == true) {
                            viewModel?.getPushHistory(recyclerView.adapter?.itemCount ?: 0, pageSize)
                        }
                    }
                }
            }
        })

        val swipeRefresh = findViewById<CustomSwipeRefreshLayout>(R.id.layout_swipe_refresh)
        swipeRefresh.setOnRefreshListener(::onRefresh)

        val emptyView = findViewById<LinearLayout>(R.id.empty_view)

        // The observer closes over the local views, so onHistoryLoaded gets them as arguments
        // instead of from fields.
        val viewModel = ViewModelProvider(this)[PushHistoryViewModel::class.java]
        viewModel.historyLiveData.observe(this) {
            onHistoryLoaded(swipeRefresh, recyclerView, emptyView, it)
        }
        this.viewModel = viewModel

        setOnClickListener(findViewById<View>(R.id.btn_setting)) {
            // Without any network transport, the settings screen is not opened and a toast is
            // shown instead.
            if (!NetworkUtils.hasAnyTransport()) {
                showNetworkError()
            } else {
                // analytics
                AnalyticsLogger.logNotificationSettingClick()
                tracker.notificationSettingEvent.send()

                val intent = Intent(this, NotificationSettingActivity::class.java)
                intent.putExtra(NotificationSettingActivity.ENTER_FROM_MYTAB, false)
                startActivity(intent)
            }
        }

        setOnClickListener(findViewById<View>(R.id.btn_cancel)) {
            // analytics
            AnalyticsLogger.logNotificationCancel()
            tracker.notificationCancelEvent.send()

            finish()
        }
    }

    private fun showNetworkError() {
        // Cancelling the previous toast stops repeated taps from queueing several toasts; the
        // toast field comes from the base activity.
        toast?.cancel()
        toast = ClovaToast(this)
            .setMessageRes(R.string.home_notification_networkerror_toastpopup)
            .setDuration(3000)
            .show()
    }

    override fun onHistoryClick(pushHistory: PushHistory) {
        // The read status is sent only for unread entries, so tapping an already-read entry makes
        // no call.
        if (!pushHistory.read) {
            viewModel?.putReadStatus(pushHistory.notiId)
        }

        // analytics
        AnalyticsLogger.logNotificationMessage()
        tracker.notificationMessageEvent.send()
        
        // Analytics are logged even when the entry has no landing URL.
        if (StringUtils.isBlank(pushHistory.historyLandingUrl)) {
            return
        }
        val landingUri = pushHistory.historyLandingUrl.toUri()
        // http(s) 로 시작하면 웹 앱으로...
        if (landingUri.scheme?.startsWith("http") == true) {
            if (!NetworkUtils.hasAnyTransport()) {
                showNetworkError()
            } else {
                InAppBrowserActivity.start(this, pushHistory.historyLandingUrl)
            }
        } else if (landingUri.scheme == "lineclovanote" && landingUri.host == "webview") {
            if (!NetworkUtils.hasAnyTransport()) {
                showNetworkError()
            } else {
                // lineclovanote://webview/?url=encodedurl
                AppLogger.debug(
                    logTag,
                    "handleAppSchemes: webview url=${landingUri.getQueryParameter("url")}, $landingUri"
                )

                // The target is found by stripping this literal prefix from the whole URI string
                // and URL-decoding the remainder, so escapes such as %3A and %2F become : and /.
                val prefix = "lineclovanote://webview/?url="
                val url = URLDecoder.decode(landingUri.toString().removePrefix(prefix), "UTF-8")
                if (StringUtils.isBlank(url))return
                // webview url 에 대해 보안 처리.
                try {
                    val uri = url.toUri()
                    // Only https addresses that also pass isWebUrl are opened; anything else
                    // returns silently.
                    if (uri.scheme != "https") return
                    if (!url.isWebUrl()) return
                    // Open Custom Tab or in-app browser.
                    if (uri.getQueryParameter("openExternalBrowser") == "1") {
                        BrowserHelper.openCustomTab(this, url)
                    } else {
                        InAppBrowserActivity.start(this, url)
                    }
                } catch (ex: java.lang.Exception) {
                    AppLogger.error(logTag, "${ex.printStackTrace()}")
                }
            }
        } else try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = landingUri
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun onRefresh() {
        HealthCheckManager.refreshPing(grantedCallback)
    }

    private fun onHistoryLoaded(
        swipeRefresh: CustomSwipeRefreshLayout,
        recyclerView: RecyclerView,
        emptyView: View,
        result: Pair<Int, List<PushHistory>>
    ) {
        swipeRefresh.isRefreshing = false

        // update load more status
        adapter?.hasMore = result.second.size == pageSize

        // The total is computed before the new items are added. It is zero only when both the
        // adapter and the new page are empty, and that case shows the empty view.
        val totalItemCount = (adapter?.itemCount ?: 0) + result.second.size
        if (totalItemCount == 0) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            adapter?.addHistory(result.first, result.second)
        }
    }

    /**
     * The marketing signal is posted before the activity finishes, and the exit animation mirrors
     * the one set in onCreate.
     */
    override fun finish() {
        MarketingSignal.postSignal()
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    /**
     * Every call clears the list and reloads from offset 0, so this also serves as the refresh
     * after swipe-to-refresh.
     */
    override fun onPermissionsReady() {
        adapter?.clear()
        viewModel?.getPushHistory(0, pageSize)
    }
}
