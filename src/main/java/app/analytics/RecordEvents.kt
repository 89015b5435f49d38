/*
 * Defines the record screen's events under screen "record". Callers track the public recording
 * controls and confirm popups directly. The private language and category events are chosen by
 * logLanguage and logCategory, which map an argument to one event and call track(). For language,
 * an unmatched type tracks nothing.
 */
package app.analytics

import com.naver.clova.minute.network.model.auth.Chinese
import com.naver.clova.minute.network.model.auth.English
import com.naver.clova.minute.network.model.auth.Enko
import com.naver.clova.minute.network.model.auth.Japanese
import com.naver.clova.minute.network.model.auth.Korean
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.auth.Taiwanese

class RecordEvents {
    private val screenName = "record"

    val recordCancel = ClickEvent(screenName, "record_cancel")
    val recordEnd = ClickEvent(screenName, "record_end")
    val recordPause = ClickEvent(screenName, "record_pause")
    val recordResume = ClickEvent(screenName, "record_resume")
    val recordBookmark = ClickEvent(screenName, "record_bookmark")
    val recordLanguageSelect = ClickEvent(screenName, "record_language_select")
    /**
     * Language events here are click events with actions like language_korean. The upload screen
     * instead uses bottom-sheet events with actions like language_ko.
     */
    private val languageKorean = ClickEvent(screenName, "language_korean")
    private val languageEnglish = ClickEvent(screenName, "language_english")
    private val languageJapanese = ClickEvent(screenName, "language_japanese")
    private val languageEnko = ClickEvent(screenName, "language_enko")
    private val languageChinese = ClickEvent(screenName, "language_cn")
    private val languageTaiwanese = ClickEvent(screenName, "language_tw")
    private val conversationCategory = PopupEvent(screenName, "category_conversation")
    private val businessMeetingCategory = PopupEvent(screenName, "category_business_meeting")
    private val interviewCategory = PopupEvent(screenName, "category_interview")
    private val memoCategory = PopupEvent(screenName, "category_memo")
    private val lectureCategory = PopupEvent(screenName, "category_lecture")
    private val phoneCallCategory = PopupEvent(screenName, "category_phone_call")
    /**
     * These confirm popups are public, so callers track them without a log method.
     */
    val networkDisconnectedConfirm = PopupEvent(screenName, "record_network_disconnected_confirm")
    val otherDeviceConfirm = PopupEvent(screenName, "record_other_device_confirm")
    val usetimeLimitConfirm = PopupEvent(screenName, "record_usetime_limit_confirm")
    val recordtimeLimitConfirm = PopupEvent(screenName, "record_recordtime_limit_confirm")

    /**
     * Dispatches on the runtime type of language. Any RecognitionLanguage outside the six listed
     * types becomes null, and the safe call skips tracking.
     */
    fun logLanguage(language: RecognitionLanguage) {
        when (language) {
            is Korean -> languageKorean
            is English -> languageEnglish
            is Japanese -> languageJapanese
            is Enko -> languageEnko
            is Chinese -> languageChinese
            is Taiwanese -> languageTaiwanese
            else -> null
        }?.track()
    }

    /**
     * Indices 0 to 4 pick conversation, business meeting, interview, memo and lecture in that
     * order. Any other value, for example 6 or -1, tracks the phone call category.
     */
    fun logCategory(category: Int) {
        when(category) {
            0 -> conversationCategory
            1 -> businessMeetingCategory
            2 -> interviewCategory
            3 -> memoCategory
            4 -> lectureCategory
            else -> phoneCallCategory
        }.track()
    }
}
