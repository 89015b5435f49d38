/*
 * Defines the file upload screen's analytics events, each built once with screen name "fileupload"
 * and its own action string. Callers track the public events directly. The private language,
 * sorting, audio source and category events are reached only through the log methods, which map an
 * argument to one event and call track() on it. For language and sorting, a value that matches
 * nothing yields null, and nothing is tracked.
 */
package app.analytics

import com.naver.clova.minute.network.model.auth.Chinese
import com.naver.clova.minute.network.model.auth.English
import com.naver.clova.minute.network.model.auth.Enko
import com.naver.clova.minute.network.model.auth.Japanese
import com.naver.clova.minute.network.model.auth.Korean
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.auth.Taiwanese

class FileUploadEvents {
    /**
     * Passed to every event below, so all of them report the same screen.
     */
    private val screenName = "fileupload"

    val cancelUpload = ClickEvent(screenName, "fileupload_cancel")
    val commonAudioTab = ClickEvent(screenName, "tab_common_audio")
    val callAudioTab = ClickEvent(screenName, "tab_call_audio")
    val languageOption = ClickEvent(screenName, "language_option")
    /**
     * These are bottom-sheet events, and only logLanguage chooses among them.
     */
    private val korean = BottomSheetEvent(screenName, "language_ko")
    private val english = BottomSheetEvent(screenName, "language_en")
    private val japanese = BottomSheetEvent(screenName, "language_ja")
    private val enko = BottomSheetEvent(screenName, "language_enko")
    private val chinese = BottomSheetEvent(screenName, "language_cn")
    private val taiwanese = BottomSheetEvent(screenName, "language_tw")
    val audioSorting = ClickEvent(screenName, "sorting_audio")
    /**
     * These sort choices are selected only by logSorting, from its type string.
     */
    private val lastEditSorting = BottomSheetEvent(screenName, "sorting_lastedit")
    private val nameSorting = BottomSheetEvent(screenName, "sorting_name")
    private val fileSizeSorting = BottomSheetEvent(screenName, "sorting_filesize")
    val sortingCancel = BottomSheetEvent(screenName, "sorting_cancel")
    /**
     * logAudioSource picks one of these two from its flag.
     */
    private val selectCallAudio = ClickEvent(screenName, "select_call_audio")
    private val selectCommonAudio = ClickEvent(screenName, "select_common_audio")
    /**
     * logCategory maps an integer index onto these six popup events.
     */
    private val conversationCategory = PopupEvent(screenName, "category_conversation")
    private val businessMeetingCategory = PopupEvent(screenName, "category_business_meeting")
    private val interviewCategory = PopupEvent(screenName, "category_interview")
    private val memoCategory = PopupEvent(screenName, "category_memo")
    private val lectureCategory = PopupEvent(screenName, "category_lecture")
    private val phoneCallCategory = PopupEvent(screenName, "category_phone_call")
    val networkDisconnectedConfirm = PopupEvent(screenName, "upload_network_disconnected_confirm")
    val dataSaveModeConfirm = PopupEvent(screenName, "upload_datasavemode_confirm")
    val otherDeviceConfirm = PopupEvent(screenName, "upload_other_device_confirm")
    val lengthLimitConfirm = PopupEvent(screenName, "upload_length_limit_confirm")
    val sizeLimitConfirm = PopupEvent(screenName, "upload_size_limit_confirm")
    private val extraHourFullConfirm = PopupEvent(screenName, "upload_extra_hour_full_confirm")
    private val extraHourPartConfirm = PopupEvent(screenName, "upload_extra_hour_part_confirm")
    val fileFormatConfirm = PopupEvent(screenName, "upload_file_format_confirm")
    val etcErrorConfirm = PopupEvent(screenName, "upload_etc_error_confirm")
    private val foldCallAudio = ClickEvent(screenName, "fold_call_audio") //파일 리스트 접기(통화녹음탭)
    private val unfoldCallAudio = ClickEvent(screenName, "unfold_call_audio") //파일 리스트 펼치기(통화녹음탭)
    private val previewCallAudio = ClickEvent(screenName, "preview_call_audio") //파일 미리듣기(통화녹음탭)
    private val foldCommonAudio = ClickEvent(screenName, "fold_common_audio")   //파일 리스트 접기(일반녹음탭)
    private val unfoldCommonAudio = ClickEvent(screenName, "unfold_common_audio") //파일 리스트 펼치기(일반녹음탭)
    private val previewCommonAudio = ClickEvent(screenName, "preview_common_audio") //파일 미리듣기(일반녹음탭)

    /**
     * Dispatches on the runtime type of language. A RecognitionLanguage that is none of the six
     * listed types falls to null, and the safe call then skips tracking.
     */
    fun logLanguage(language: RecognitionLanguage) {
        when (language) {
            is Korean -> korean
            is English -> english
            is Japanese -> japanese
            is Enko -> enko
            is Chinese -> chinese
            is Taiwanese -> taiwanese
            else -> null
        }?.track()
    }

    /**
     * Exactly one event is tracked per call: true gives select_call_audio and false gives
     * select_common_audio.
     */
    fun logAudioSource(isCallAudio: Boolean) {
        (if (isCallAudio) selectCallAudio else selectCommonAudio).track()
    }

    /**
     * Indices 0 to 4 each map to their own category. Every other value, such as 5, -1 or 9, falls
     * to the phone call category, so each call always tracks one event.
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

    fun logSorting(type: String) {
        // uppercase() makes the match case-insensitive, so "name" and "Name" both track
        // sorting_name. Any other string maps to null and tracks nothing.
        when (type.uppercase()) {
            "UPDATED_DATE" -> lastEditSorting
            "NAME" -> nameSorting
            "FILE_SIZE" -> fileSizeSorting
            else -> null
        }?.track()
    }
}
