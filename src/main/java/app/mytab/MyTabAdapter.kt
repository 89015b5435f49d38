/*
 * Feeds the My tab list. It is a RecyclerView adapter that maps each MyTabMenu item to a row kind
 * by its runtime class and inflates a matching holder. setMenus replaces the whole list and
 * redraws every row. setUserInfo stores the user and redraws only the account row, passing the
 * UserInfo as a payload so the payload-aware onBindViewHolder rebinds that holder directly. The
 * account row binds the adapter's userInfo, which starts from EncryptedAppPrefs, rather than its
 * list item. Taps on the account, membership and menu rows go to the MenuClickListener passed in.
 */
package app.mytab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.formatDateTime
import app.healthcheck.SECONDS_PER_MINUTE
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.utils.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.tab.datamodel.MyCategory
import com.naver.clova.minute.my.tab.datamodel.MyMenu
import com.naver.clova.minute.my.tab.datamodel.MySpace
import com.naver.clova.minute.my.tab.datamodel.MyTabMenu
import com.naver.clova.minute.network.model.auth.Quota
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.unescapeHtml
import mytab.model.ConfigMenu
import mytab.model.MenuCategory
import java.text.NumberFormat
import java.util.Locale

/**
 * The integer view types below tie getItemViewType to onCreateViewHolder, so a new row kind needs
 * an entry in both and a branch in onBindViewHolder.
 */
class MyTabAdapter(
    private val listener: MenuClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes; unknownType falls through to an EmptyViewHolder holding a bare View.
     */
    private val accountType = 0
    private val myMenuType = 1
    private val categoryType = 2
    private val spaceType = 3
    private val unknownType = -1

    private var menus: List<MyTabMenu> = emptyList()
    /**
     * Read once when the adapter is created, so the account row can draw before setUserInfo is
     * called.
     */
    private var userInfo: UserInfo? = EncryptedAppPrefs.getUserInfo()

    private fun notifyAccountChanged(data: UserInfo) {
        // Finds the account row by its menu type rather than by its class; if no item has
        // MenuCategory.Account, nothing is redrawn. The data object travels as the payload handled
        // in the three-argument onBindViewHolder.
        val index = menus.indexOfFirst { it.type == MenuCategory.Account }
        if (index < 0) return
        notifyItemChanged(index, data)
    }

    fun setMenus(data: List<MyTabMenu>) {
        menus = data
        // Whole-list refresh: every row is rebound, including the account row from the current
        // userInfo.
        notifyDataSetChanged()
    }

    fun setUserInfo(data: UserInfo?) {
        // A null value is stored but triggers no redraw; the account row shows it only at its next
        // full bind.
        userInfo = data
        data?.let{
            notifyAccountChanged(it)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Chosen by runtime class: a ConfigMenu item becomes the account row, and anything
        // unmatched gets unknownType.
        return when (menus[position]) {
            is ConfigMenu -> accountType
            is MyCategory -> categoryType
            is MyMenu -> myMenuType
            is MySpace -> spaceType
            else -> unknownType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType having produced this holder for the same position;
        // EmptyViewHolder has nothing to bind.
        when (holder) {
            is AccountViewHolder -> holder.bind(userInfo)
            is MyMenuViewHolder -> holder.bind(menus[position] as MyMenu)
            is CategoryViewHolder -> holder.bind(menus[position] as MyCategory)
            is SpaceViewHolder -> holder.bind(menus[position] as MySpace)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == accountType -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.layout_my_tab_viewholder_account, parent, false)

                AccountViewHolder(view, listener)
            }

            viewType == myMenuType -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.layout_my_tab_viewholder_my_menu, parent, false)

                MyMenuViewHolder(view, listener)
            }

            viewType == categoryType -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.layout_my_tab_viewholder_category, parent, false)

                CategoryViewHolder(view)
            }

            viewType == spaceType -> {
                // Spacer rows need no inflated layout; SpaceViewHolder.bind gives this plain View
                // its height.
                val view = View(parent.context)
                SpaceViewHolder(view)
            }

            else -> {
                val view = View(parent.context)
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, the RecyclerView default forwards to the two-argument onBindViewHolder
        // for a full bind.
        if (payloads.size <= 0) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Only the first payload is examined. A UserInfo sent to the account holder rebinds it
        // with that object, and any other payload or holder falls back to a full bind.
        when (val payload: Any = payloads[0]) {
            is UserInfo -> {
                if (holder is AccountViewHolder) {
                    holder.bind(payload)
                    return
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int = menus.size

    /**
     * Account and membership card: profile name, id and picture, membership renewal date, and
     * remaining time with a progress bar.
     */
    class AccountViewHolder(view: View, private val listener: MenuClickListener) :
        RecyclerView.ViewHolder(view) {
        /**
         * Pixel size passed to Glide so the circle-cropped profile bitmap is decoded at the size
         * it is shown.
         */
        private val profileSize = view.context.resources.getDimensionPixelSize(R.dimen.my_profile_size)

        private val accountWrapper: ConstraintLayout = view.findViewById(R.id.wrapper_account)
        private val membershipWrapper: ConstraintLayout = view.findViewById(R.id.wrapper_membership)
        private val profileImage: ImageView = view.findViewById(R.id.image)
        private val nameText: TextView = view.findViewById(R.id.title)
        private val displayIdText: TextView = view.findViewById(R.id.description)
        private val guideText: TextView = view.findViewById(R.id.time_limit_guide)
        private val refreshDateText: TextView = view.findViewById(R.id.remain_refresh_date)
        private val remainTimeText: TextView = view.findViewById(R.id.remain_time)
        /**
         * Same view as membershipWrapper; the membership click handler is attached through this
         * reference.
         */
        private val membershipClickArea: ConstraintLayout = view.findViewById(R.id.wrapper_membership)
        private val progressBar: ProgressBar = view.findViewById(R.id.progress)

        init {
            accountWrapper.setOnClickListener {
                listener.onMenuClick(MenuCategory.Account)
            }

            membershipClickArea.setOnClickListener {
                listener.onMenuClick(MenuCategory.Membership)
            }
        }

        private fun bindProfile(data: UserInfo?) {
            // With null data, both texts are set to null.
            nameText.text = data?.userName.unescapeHtml()
            displayIdText.text = data?.displayId

            val profile = data?.profile
            // The picture is requested only for a non-empty profile URL; a failed load shows the
            // placeholder drawable.
            if (StringUtils.isNotEmpty(profile)) {
                Glide.with(itemView.context)
                    .asBitmap()
                    .apply(
                        RequestOptions.circleCropTransform().override(
                            profileSize,
                            profileSize
                        )
                    )
                    .load(profile)
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .into(profileImage)
            }

            val renewDate = data?.membership?.refreshDate?.let {
                formatDateTime(it)
            }

            // Hidden when there is no membership refresh date or it formats to an empty string.
            if (StringUtils.isEmpty(renewDate)) {
                refreshDateText.visibility = View.GONE
            } else {
                refreshDateText.text = itemView.context.getString(R.string.setting_memebership_renewdate_guide, renewDate)
                refreshDateText.visibility = View.VISIBLE
            }
        }

        private fun bindQuota(data: Quota?) {
            // With no quota, the membership views keep whatever they last showed.
            if (data == null) return

            // The membership card is hidden only when the SETTING_ACCOUNT_USETIME entry exists and
            // is unavailable; a missing settings list or entry leaves it visible.
            val useTimeSetting = EncryptedAppPrefs.getSettingMenus()
                ?.find { it.key == "SETTING_ACCOUNT_USETIME" }

            val visibility = useTimeSetting?.let {
                if (it.isAvailable) View.VISIBLE else View.GONE
            } ?: View.VISIBLE

            membershipWrapper.visibility = visibility

            // Remaining seconds, clamped so that overuse shows zero instead of a negative value.
            val remTime = data.timeCapacity - data.timeUsed
            val remainTime = if (remTime < 0) 0 else remTime

            val format = NumberFormat.getInstance(Locale.getDefault())
            val capacity = (data.timeCapacity / SECONDS_PER_MINUTE).toLong()
            // usedTime and usedMinute hold the remaining time, in seconds and in whole minutes.
            val usedTime = remainTime.toLong()

            val usedMinute = usedTime / SECONDS_PER_MINUTE

            // Under a minute left, the raw seconds are shown. Otherwise minutes are rounded half
            // up: 150 seconds at 60 per minute is 2 remainder 30, shown as 3. Zero seconds also
            // takes the minutes branch and shows 0.
            remainTimeText.text = if (usedTime in 1..59) {
                val usedSecond = remainTime.toString()
                itemView.context
                    .getString(R.string.setting_membership_timeleft_sec, format.format(capacity), usedSecond)
            } else {
                val useRemainMinute = usedTime / SECONDS_PER_MINUTE
                val minute = if (usedTime % SECONDS_PER_MINUTE < 30) useRemainMinute else useRemainMinute + 1
                itemView.context
                    .getString(R.string.setting_membership_timeleft, format.format(capacity), format.format(minute))
            }

            // The bar's maximum is the capacity in minutes and its progress is the remaining whole
            // minutes, so the bar shrinks as time is used.
            progressBar.max = capacity.toInt()
            progressBar.progress = usedMinute.toInt()

            // A positive event quota switches the guide to the extra-time message, with that quota
            // given in minutes.
            guideText.text = if (data.eventQuotaCapacity > 0) {
                itemView.context
                    .getString(R.string.setting_membership_extratime_guide, (data.eventQuotaCapacity / SECONDS_PER_MINUTE).toLong())
            } else {
                itemView.context.getString(R.string.setting_membership_usetimelimit_guide)
            }
        }

        /**
         * Entry point for both full and payload binds; the quota comes from the same UserInfo.
         */
        fun bind(data: UserInfo?) {
            bindProfile(data)
            bindQuota(data?.quota)
        }
    }

    class MyMenuViewHolder(view: View, private val listener: MenuClickListener) :
        RecyclerView.ViewHolder(view) {

        private val titleText: TextView = view.findViewById(R.id.title)
        private val descriptionText: TextView = view.findViewById(R.id.description)
        private val arrowImage: ImageView = view.findViewById(R.id.arrow)

        /**
         * The description shows only when it is non-empty. The click listener is replaced on each
         * bind so that a recycled row reports the menu type of its current item.
         */
        fun bind(data: MyMenu) {
            titleText.text = itemView.context.getText(data.nameResId)
            descriptionText.visibility = if (data.description?.length ?: 0 > 0) View.VISIBLE else View.GONE
            descriptionText.text = data.description
            arrowImage.visibility = if (data.hasArrow) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                listener.onMenuClick(data.type)
            }
        }
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class SpaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: MySpace) {
            // Replaces the layout params on each bind, giving a full-width spacer whose height
            // comes from the item's dimension resource.
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemView.context.resources.getDimensionPixelSize(data.dimenResId)
            )
        }
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleText: TextView = view.findViewById(R.id.title)

        fun bind(data: MyCategory) {
            titleText.text = itemView.context.getText(data.nameResId)
        }
    }

    /**
     * Receives the MenuCategory of the tapped row or area.
     */
    interface MenuClickListener {
        fun onMenuClick(category: MenuCategory)
    }
}
