/*
 * Binds a LineNoticeBanner into a home-list row with configurable colours, title, description,
 * image and up to two buttons, forwarding user actions to a NoteListListener. bind resets
 * visibility, colours and click handlers on every call, so a recycled row does not keep an earlier
 * banner's state. bannerBtnType picks the button layout: 1 shows one button with an arrow icon, 2
 * shows two plain buttons, and any other value hides the button container. Each action is logged
 * through both AnalyticsLogger and HomeEvents before the listener is called.
 */
package banner

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.analytics.HomeEvents
import app.home.NoteListAdapter
import com.linecorp.clova.note.R
import com.naver.clova.minute.database.data.LineNoticeBanner
import com.naver.clova.minute.utils.setOnClickListener
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.StringUtils

class NoticeBannerViewHolder(view: View, private val listener: NoteListAdapter.NoteListListener?) : RecyclerView.ViewHolder(view) {
    private val title = view.findViewById<TextView>(R.id.title)
    private val description = view.findViewById<TextView>(R.id.description)
    private val image = view.findViewById<ImageView>(R.id.image)
    private val cancelButton = view.findViewById<ImageButton>(R.id.btn_cancel)
    private val wrapperButton = view.findViewById<ConstraintLayout>(R.id.wrapper_button)
    private val wrapperButton1 = view.findViewById<ConstraintLayout>(R.id.wrapper_button1)
    private val button1 = view.findViewById<TextView>(R.id.button1)
    private val wrapperButton2 = view.findViewById<ConstraintLayout>(R.id.wrapper_button2)
    private val button2 = view.findViewById<TextView>(R.id.button2)
    /**
     * One HomeEvents instance per holder supplies the tracked events.
     */
    private val delegate = HomeEvents()

    fun getActionListener(): NoteListAdapter.NoteListListener? = listener

    fun bind(banner: LineNoticeBanner) {
        //배너 배경 색상
        itemView.setBackgroundColor(banner.bannerBgColor ?: 0)

        //배너 닫기
        setOnClickListener(cancelButton) {
            // Types 1 and 2 log the notice-close events; any other type logs the event-close
            // events.
            if (banner.bannerBtnType == 1) {
                AnalyticsLogger.instance.logLanBannerNoticeClose()
                delegate.clickLanBannerNoticeClose.track()
            } else if (banner.bannerBtnType == 2) {
                AnalyticsLogger.instance.logLanBannerNoticeClose()
                delegate.clickLanBannerNoticeClose.track()
            } else {
                AnalyticsLogger.instance.logLanBannerEventClose()
                delegate.lanBannerEventClose.track()
            }
            // After logging, the banner id is passed as a string to the listener's onSearch; with
            // no listener nothing more happens.
            if (getActionListener() != null) {
                getActionListener()?.onSearch(banner.id.toString())
            }
        }

        //배너 타이틀
        title.text = banner.bannerTitle
        // Missing colours default to 0, and each text view is hidden when its text is empty.
        title.setTextColor(banner.bannerTitleColor ?: 0)
        title.setVisible(StringUtils.isNotEmpty(title.text))

        //배너 타이틀 설명
        description.text = banner.bannerDescription
        description.setTextColor(banner.bannerDescriptionColor ?: 0)
        description.setVisible(StringUtils.isNotEmpty(description.text))


        //배너 이미지
        if (banner.bannerImg != null && banner.bannerImg!!.isNotEmpty()) {
            image.visibility = View.VISIBLE
            com.bumptech.glide.Glide.with(itemView.context).load(banner.bannerImg).into(image)
        } else {
            image.visibility = View.GONE
        }

        //배너 클릭 이벤트
        if (StringUtils.isNotEmpty(banner.linkUrl)) {
            // With a link URL the whole row becomes clickable and passes linkUrl to
            // onFolderSelected.
            setOnClickListener(itemView) {
                AnalyticsLogger.instance.logLanBannerEventContent()
                delegate.lanBannerEventContent.track()
                getActionListener()?.onFolderSelected(banner.linkUrl)
            }
        } else {
            // Clearing the listener and clickability stops a recycled row from acting on the
            // previous banner's link.
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        }

        //배너 버튼1 텍스트
        button1.run {
            text = banner.bannerBtn1Text
            setTextColor(banner.bannerBtn1Color ?: 0)
            // The right-hand arrow appears only for type 1; passing 0 removes any drawable left by
            // an earlier bind.
            setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    if (banner.bannerBtnType == 1) R.drawable.icon_btn_arrow_white_12_x_20 else 0, 0
            )
        }

        //배너 버튼1 표시
        wrapperButton1.setVisible(banner.bannerBtnType == 1 || banner.bannerBtnType == 2)

        //배너 버튼1 클릭 이벤트
        setOnClickListener(wrapperButton1) {
            AnalyticsLogger.instance.logLanBannerNoticeButton1()
            delegate.clickLanBannerNoticeButton01.track()
            getActionListener()?.onFolderSelected(banner.bannerBtn1Url)
        }

        //배너 버튼2 텍스트
        button2.run {
            text = banner.bannerBtn2Text
            setTextColor(banner.bannerBtn2Color ?: 0)
        }

        //배너 버튼2 표시
        wrapperButton2.setVisible(banner.bannerBtnType == 2)

        //배너 버튼2 클릭 이벤트
        setOnClickListener(wrapperButton2) {
            AnalyticsLogger.instance.logLanBannerNoticeButton2()
            delegate.clickLanBannerNoticeButton02.track()
            getActionListener()?.onFolderSelected(banner.bannerBtn2Url)
        }

        //버튼 컨테이너
        wrapperButton.setVisible(banner.bannerBtnType == 1 || banner.bannerBtnType == 2)
    }

}
