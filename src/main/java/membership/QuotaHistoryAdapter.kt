/*
 * Shows quota history rows in a RecyclerView followed by one blank footer view. Pages of
 * QuotaHistory are appended to an internal list. The footer always takes the last position, so the
 * adapter reports one more item than it holds and chooses the view type by position. History rows
 * show the description, the update date, an optional expiry note and the signed time change in
 * minutes.
 */
package membership

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.healthcheck.SECONDS_PER_MINUTE

import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.QuotaHistory
import com.naver.clova.minute.network.model.auth.VisibleExpireDate

import java.text.SimpleDateFormat

import kotlin.math.abs

class QuotaHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class QuotaHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView = view.findViewById<TextView>(androidx.media.R.id.title)
        private val dateView = view.findViewById<TextView>(R.id.date)
        private val capacityView = view.findViewById<TextView>(R.id.capacity)

        /**
         * Turns a signed time in seconds into a signed minute label. The sign comes from time, and
         * the size comes from abs(time) integer-divided by SECONDS_PER_MINUTE. Anything under one
         * minute therefore shows as 0, and a zero time gets no sign at all.
         */
        private fun formatAddedTime(time: Int): String {
            val addedMinutes = abs(time) / SECONDS_PER_MINUTE
            return StringBuilder().apply {
                when {
                    time > 0 -> append("+")
                    time < 0 -> append("-")
                }
                append(itemView.context.getString(R.string.setting_membership_extratime_promotion_added_time, addedMinutes))
            }.toString()
        }

        @SuppressLint("SimpleDateFormat")
        fun bind(history: QuotaHistory) {
            titleView.text = history.description
            val updatedDate = SimpleDateFormat("yyyy.MM.dd").format(history.updatedDate)
            // The expiry note is added only when visibleExpireDate equals the VISIBLE constant's
            // name. Any other value, including null, leaves the date text without it.
            val expiredDate = if (history.visibleExpireDate == VisibleExpireDate.VISIBLE.name) {
                " (${itemView.context.getString(R.string.setting_membership_extratime_promotion_expired_dcs, SimpleDateFormat("yyyy.MM.dd").format(history.expireDate))})"
            } else {
                ""
            }
            dateView.text = "$updatedDate$expiredDate"
            capacityView.text = formatAddedTime(history.additionalTime)
        }
    }

    /**
     * The footer row is a bare View whose height comes from the
     * setting_membership_history_item_last dimension, leaving space after the last history row.
     */
    class LastItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            with(itemView) {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.resources.getDimensionPixelSize(R.dimen.setting_membership_history_item_last)
                )
            }
        }
    }

    private val historyViewType = 0
    private val footerViewType = 1

    private val quotaHistories = mutableListOf<QuotaHistory>()
    var isExpanded = false

    /**
     * Appends without checking for duplicates, so loading the same page twice shows its rows
     * twice. notifyDataSetChanged rebinds every row, including the footer.
     */
    fun appendHistories(list: ArrayList<QuotaHistory>) {
        quotaHistories.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The extra item is the footer. An empty list still yields a single footer item at position 0.
     */
    override fun getItemCount() = quotaHistories.size + 1

    override fun getItemViewType(position: Int) =
        if (position == itemCount - 1) footerViewType else historyViewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders fall through, so quotaHistories is indexed only for positions below its
        // size.
        when (holder) {
            is QuotaHistoryViewHolder -> holder.bind(quotaHistories[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            footerViewType -> LastItemViewHolder(View(parent.context))
            else -> QuotaHistoryViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_membership_item_history, parent, false)
            )
        }

    /**
     * Returns the adapter's own backing list typed as read-only, not a copy, so later appends are
     * visible through it.
     */
    fun getHistories(): List<QuotaHistory> = quotaHistories
}
