/*
 * Defines the home screen's events under screen name "home": click events for search,
 * notifications, banners and note lists, plus two bottom-sheet events for starting a record or a
 * file upload.
 */
package app.analytics

class HomeEvents {
    /**
     * Unlike the other event holders, this screen name is public, so callers can read "home".
     */
    val screenName = "home"

    val searchNote = ClickEvent(screenName, "search_note")
    val homeNotification = ClickEvent(screenName, "home_notification")
    val lanBannerEventContent = ClickEvent(screenName, "lan_banner_event_content")
    val lanBannerEventClose = ClickEvent(screenName, "lan_banner_event_close")
    val clickLanBannerNoticeButton01 = ClickEvent(screenName, "click_lan_banner_notice_button_01")
    val clickLanBannerNoticeButton02 = ClickEvent(screenName, "click_lan_banner_notice_button_02")
    val clickLanBannerNoticeClose = ClickEvent(screenName, "click_lan_banner_notice_close")
    val homeAllnotesTop = ClickEvent(screenName, "home_allnotes_top")
    val homeReceivesharenote = ClickEvent(screenName, "home_receivesharenote")
    val homeRecentNote = ClickEvent(screenName, "home_recent_note")
    val homeAllnotesBottom = ClickEvent(screenName, "home_allnotes_bottom")
    private val appBanner = ClickEvent(screenName, "app_banner")
    val clickNewnote = ClickEvent(screenName, "click_newnote")
    /**
     * Record and file upload are built as bottom-sheet events, not click events, even though their
     * actions start with click_.
     */
    val clickRecord = BottomSheetEvent(screenName, "click_record")
    val clickFileupload = BottomSheetEvent(screenName, "click_fileupload")
}
