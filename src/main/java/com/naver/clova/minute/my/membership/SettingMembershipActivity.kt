/*
 * Shows the user's remaining time, the refresh date and a paged history of extra time. Once
 * permissions are ready, it asks MembershipViewModel for the user and, if the extra-time menu is
 * enabled, for the first history page; LiveData observers set up in onCreate draw the results.
 * Later pages come from the scroll listener, which uses the adapter's current history count as the
 * offset and its isExpanded flag to decide whether more may exist. That flag is set from whether
 * the last page came back full.
 */
package com.naver.clova.minute.my.membership

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SettingMembershipBinding
import app.config.PermissionActivity
import app.healthcheck.SECONDS_PER_MINUTE
import app.healthcheck.formatDateTime
import app.prefs.EncryptedAppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.setVisible
import marketing.MarketingRefreshSignal
import membership.MembershipViewModel
import membership.QuotaHistoryAdapter
import java.text.NumberFormat
import java.util.Locale

class SettingMembershipActivity : PermissionActivity() {
    private var viewModel: MembershipViewModel? = null
    private var adapter = QuotaHistoryAdapter()

    /**
     * The page size for history requests; a response with exactly this many items is taken as a
     * sign that more may follow.
     */
    private val pageSize = 20

    private var binding: SettingMembershipBinding? = null

    override fun onPermissionsReady() {
        // fetch
        viewModel?.fetchUser()

        // When no SETTING_ACCOUNT_EXTRATIME entry exists, or no menu list is stored, the
        // extra-time section counts as available.
        val settingMenu =
            EncryptedAppPrefs.getSettingMenus()?.firstOrNull { "SETTING_ACCOUNT_EXTRATIME" == it.key }
        val isActiveExtraTimeMenu = settingMenu?.isAvailable ?: true

        binding?.frameAdditionalTime?.visibility =
            if (isActiveExtraTimeMenu) View.VISIBLE else View.GONE
        if (isActiveExtraTimeMenu) {
            // The offset is the number of histories already held, so the first request starts at
            // 0.
            viewModel?.fetchQuotaHistory(adapter.getHistories().size, pageSize)
        }

    }

    override fun finish() {
        // Posted before finishing, so it is sent on every close that goes through finish(),
        // including the back button.
        MarketingRefreshSignal.postSignal()

        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
        toast?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

        binding = SettingMembershipBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // recycler view
        binding?.recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Loads the next page only when the list cannot scroll further down, scrolling has
                // stopped and the previous page came back full.
                if (!recyclerView.canScrollVertically(1) &&
                    newState == RecyclerView.SCROLL_STATE_IDLE &&
                    adapter.isExpanded
                ) {
                    viewModel?.fetchQuotaHistory(adapter.getHistories().size, pageSize)
                }
            }
        })

        // viewmodel
        viewModel = ViewModelProvider(this).get(MembershipViewModel::class.java)
        viewModel?.userLiveData?.observe(this) {
            // set used time, refresh date
            updateUsage(it)
        }
        viewModel?.quotaHistoryLiveData?.observe(this) { items ->
            // a full page means more history may follow
            adapter.isExpanded = items.size == pageSize

            // An empty or short page has already cleared isExpanded above, which stops further
            // scroll-triggered requests.
            if (items.isNotEmpty()) {
                adapter.appendHistories(items)
            }
            // The guide and the list appear once any history is held; otherwise the empty layout
            // takes their place.
            binding?.additionalTimeGuide?.setVisible(adapter.getHistories().size > 0)
            binding?.recyclerView?.setVisible(adapter.getHistories().size > 0)
            binding?.additionalTimeEmptyLayout?.setVisible(adapter.getHistories().size <= 0)
        }

        binding?.backButton?.setOnClickListener {
            finish()
        }
    }

    /**
     * Here usedTime is capacity minus used, floored at 0 when usage exceeds capacity, and the
     * capacity is divided into minutes for display.
     */
    private fun updateUsage(it: UserInfo) {
        // set used time
        val usedTime = if (it.quota.timeCapacity - it.quota.timeUsed < 0) {
            0
        } else {
            (it.quota.timeCapacity - it.quota.timeUsed)
        }
        val formatter = NumberFormat.getInstance(Locale.getDefault())
        val timeCapacityAsMin = it.quota.timeCapacity / SECONDS_PER_MINUTE
        // A value from 1 to 59 is shown in seconds; anything else, including 0, is shown in
        // minutes next to the capacity in minutes.
        binding?.txtUsedTime?.text = if (usedTime in 1..59) {
            getString(
                R.string.setting_membership_usetime_dsc_sec,
                formatter.format(timeCapacityAsMin),
                usedTime.toString()
            )
        } else {
            // Minutes round to the nearest whole: 30 or more leftover seconds add one, so two
            // whole minutes plus 30 seconds shows 3, and plus 29 shows 2.
            if (usedTime % SECONDS_PER_MINUTE >= 30) {
                getString(
                    R.string.setting_membership_usetime_dsc,
                    formatter.format(timeCapacityAsMin),
                    formatter.format(usedTime / SECONDS_PER_MINUTE + 1)
                )
            } else {
                getString(
                    R.string.setting_membership_usetime_dsc,
                    formatter.format(timeCapacityAsMin),
                    formatter.format(usedTime / SECONDS_PER_MINUTE)
                )
            }
        }
        binding?.txtRefreshDate?.text = formatDateTime(it.membership.refreshDate)
    }

}
