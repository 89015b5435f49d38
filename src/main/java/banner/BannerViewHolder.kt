/*
 * Shows a horizontally paging carousel of banners inside a home-list row whose item view is itself
 * a RecyclerView. The outer holder owns an inner BannerAdapter, which creates one
 * BannerItemViewHolder per Banner to bind its description, image and landing button. The page
 * index from the last finished scroll is kept in position and restored whenever setBanners
 * replaces the list, and setPosition lets the caller seed it. Tapping a landing button logs
 * analytics and opens the banner's link in a custom tab.
 */
package banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.analytics.ClickEvent
import app.analytics.HomeEvents
import app.browser.openCustomTab
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.environment.Banner
import com.naver.clova.minute.utils.StringUtils

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val adapter = BannerAdapter()
    private var position: Int = 0

    /**
     * The cast requires the item view to be a RecyclerView; any other view throws
     * ClassCastException here.
     */
    init {
        (view as RecyclerView).adapter = adapter
        view.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // PagerSnapHelper settles each fling on one banner, so the first visible item is the page
        // being shown.
        PagerSnapHelper().attachToRecyclerView(view)
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Saved only once scrolling stops; falls back to 0 if the layout manager is
                    // not a LinearLayoutManager.
                    position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                            ?: 0
                }
            }
        })
    }

    fun setBanners(bannerList: List<Banner>) {
        adapter.setItems(bannerList)
        // An empty list hides the whole row with GONE, so it takes no space in the home list.
        itemView.visibility = if (bannerList.isEmpty()) View.GONE else View.VISIBLE
        (itemView as? RecyclerView)?.scrollToPosition(position)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    class BannerAdapter : RecyclerView.Adapter<BannerItemViewHolder>() {
        private val banners: ArrayList<Banner> = ArrayList()

        /**
         * Copies the elements into its own list, then notifyDataSetChanged rebinds every page.
         */
        fun setItems(banners: List<Banner>) {
            this.banners.clear()
            this.banners.addAll(banners)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_home_banner_item, parent, false)
            return BannerItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: BannerItemViewHolder, position: Int) {
            holder.bind(banners[position])
        }

        override fun getItemCount(): Int {
            return banners.size
        }
    }

    class BannerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val description: TextView = view.findViewById(R.id.txt_banner_desc)
        private val button: TextView = view.findViewById(R.id.btn_banner_landing)
        private val image: ImageView = view.findViewById(R.id.image)

        fun bind(banner: Banner) {
            description.text = banner.description
            // The image is loaded, cropped to a circle, only when the URL is non-empty.
            if (StringUtils.isNotEmpty(banner.imageUrl)) {
                com.bumptech.glide.Glide.with(itemView.context).load(banner.imageUrl).circleCrop().into(image)
            }
            // Without a target link the button is hidden; otherwise its click handler is set again
            // on each bind, replacing the previous banner's handler.
            if (StringUtils.isNullOrEmpty(banner.targetLink)) {
                button.visibility = View.GONE
            } else {
                button.visibility = View.VISIBLE
                button.setOnClickListener { onLinkClick(banner, this, it) }
            }

        }

        /**
         * Logs the banner id, builds a ClickEvent labelled with the id in braces, then opens
         * targetLink in a custom tab using the holder's context.
         */
        private fun onLinkClick(banner: Banner, holder: BannerItemViewHolder, view: View) {
            AnalyticsLogger.instance.logHomeBannerClick(banner.id)
            ClickEvent(HomeEvents().screenName, "app_banner{${banner.id}}")
            openCustomTab(holder.itemView.context, banner.targetLink)
        }
    }
}
