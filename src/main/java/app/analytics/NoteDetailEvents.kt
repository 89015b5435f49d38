/*
 * Holds the analytics events for the note detail screen, including its bottom sheets, popups,
 * player and summary banner, all with screen name "notedetail". Callers track public events
 * directly. Variants chosen by an index or a flag are private and reachable only through the
 * track* methods. Each of those methods maps the caller's value to one event and calls its
 * track(). Each instance builds all of these events eagerly when it is created.
 */
package app.analytics

class NoteDetailEvents {
    private val screenName = "notedetail"
    val titleBarBackEvent = ClickEvent(screenName, "titlebar_back")
    val titleBarEditEvent = ClickEvent(screenName, "titlebar_edit")
    val titleBarSearchEvent = ClickEvent(screenName, "titlebar_search")
    val titleBarShareEvent = ClickEvent(screenName, "titlebar_share")
    val titleBarTalreRenEvent = ClickEvent(screenName, "titlebar_talreren")
    val titleBarMoreEvent = ClickEvent(screenName, "titlebar_more")
    val textSizeMoreEvent = BottomSheetEvent(screenName, "titlebar_more_textsize")
    /**
     * These private text-size events are chosen by trackTextSize, so callers pass an index rather
     * than naming an event.
     */
    private val textSizeSmallEvent = ClickEvent(screenName, "text_size_small")
    private val textSizeMediumEvent = ClickEvent(screenName, "text_size_medium")
    private val textSizeLargeEvent = ClickEvent(screenName, "text_size_large")
    private val textSizeVeryLargeEvent = ClickEvent(screenName, "text_size_very_large")
    val downloadTranscriptMoreEvent = BottomSheetEvent(screenName, "titlebar_more_download_transcript")
    /**
     * These private format events are reached only through trackFileFormat, by position 0 to 4.
     */
    private val fileFormatTxtEvent = PopupEvent(screenName, "fileformat_txt")
    private val fileFormatHwpEvent = PopupEvent(screenName, "fileformat_hwp")
    private val fileFormatWordEvent = PopupEvent(screenName, "fileformat_word")
    private val fileFormatExcelEvent = PopupEvent(screenName, "fileformat_excel")
    private val fileFormatSrseekbartEvent = PopupEvent(screenName, "fileformat_srt")
    val timestampOnEvent = PopupEvent(screenName, "timestamp_on")
    val timestampOffEvent = PopupEvent(screenName, "timestamp_off")
    val speakerOnEvent = PopupEvent(screenName, "speaker_on")
    val speakerOffEvent = PopupEvent(screenName, "speaker_off")
    val highlightOnEvent = PopupEvent(screenName, "highlight_on")
    val highlightOffEvent = PopupEvent(screenName, "highlight_off")
    val downloadTranscriptCancelEvent = PopupEvent(screenName, "download_transcript_cancel")
    val downloadTranscriptDownloadEvent = PopupEvent(screenName, "download_transcript_download")
    val downloadAudioMoreEvent = BottomSheetEvent(screenName, "titlebar_more_download_audio")
    val downloadMemoMoreEvent = BottomSheetEvent(screenName, "titlebar_more_download_memo")
    val moveNoteMoreEvent = BottomSheetEvent(screenName, "titlebar_more_move_note")
    val deleteNoteMoreEvent = BottomSheetEvent(screenName, "titlebar_more_delete_note")
    val cancelMoreEvent = BottomSheetEvent(screenName, "titlebar_more_cancel")
    val noteTitleEvent = ClickEvent(screenName, "note_title")
    val noteKeywordTooltipEvent = ClickEvent(screenName, "notekeyword_tooltip")
    val noteKeywordEvent = ClickEvent(screenName, "notekeyword")
    /**
     * Reached only through trackKeywordExpand, which picks the more or the fold event from a flag.
     */
    private val noteKeywordMoreEvent = ClickEvent(screenName, "notekeyword_more")
    private val noteKeywordFoldEvent = ClickEvent(screenName, "notekeyword_fold")
    val noteKeywordDeleteEvent = LongTapEvent(screenName, "notekeyword_delete")
    val transcriptTabEvent = ClickEvent(screenName, "tab_transcript")
    val memoTabEvent = ClickEvent(screenName, "tab_memo")
    val seekBarEvent = DragEvent(screenName, "seekbar")
    val playerSpeedEvent = ClickEvent(screenName, "player_speed")
    /**
     * Reached only through trackPlayerSpeed, which picks one of these five from an index.
     */
    private val playerSpeed10xEvent = BottomSheetEvent(screenName, "player_speed_btn_10x")
    private val playerSpeed12xEvent = BottomSheetEvent(screenName, "player_speed_btn_12x")
    private val playerSpeed15xEvent = BottomSheetEvent(screenName, "player_speed_btn_15x")
    private val playerSpeed18xEvent = BottomSheetEvent(screenName, "player_speed_btn_18x")
    private val playerSpeed20xEvent = BottomSheetEvent(screenName, "player_speed_btn_20x")
    val playPlayEvent = ClickEvent(screenName, "player_play")
    val pausePlayEvent = ClickEvent(screenName, "player_pause")
    val bookmarkEvent = ClickEvent(screenName, "player_bookmark")
    val bookmarkListEvent = BottomSheetEvent(screenName, "player_bookmarklist")
    val bookmarkListCloseEvent = BottomSheetEvent(screenName, "player_bookmarklist_close")
    val viewMemoEvent = ClickEvent(screenName, "view_memo")
    /**
     * Reached only through trackSummaryBanner.
     */
    private val summaryBannerAvailableEvent = ClickEvent(screenName, "summary_banner_available")
    private val summaryBannerUnavailableEvent = ClickEvent(screenName, "summary_banner_unavailable")
    val summaryAvailableConfirmSummarizeEvent = PopupEvent(screenName, "summary_available_confirm_summarize")
    val summaryAvailableConfirmCloseEvent = PopupEvent(screenName, "summary_available_confirm_close")
    val summaryUnavailableConfirmOkEvent = PopupEvent(screenName, "summary_unavailable_confirm_ok")

    /**
     * Maps 0 to small, 1 to medium and 2 to large. Any other value, including negatives or 7,
     * falls through to very large. For example, trackTextSize(2) tracks text_size_large and
     * trackTextSize(5) tracks text_size_very_large.
     */
    fun trackTextSize(size: Int) {
        when (size) {
            0 -> textSizeSmallEvent.track()
            1 -> textSizeMediumEvent.track()
            2 -> textSizeLargeEvent.track()
            else -> textSizeVeryLargeEvent.track()
        }
    }

    /**
     * Maps 0 to 4 to txt, hwp, word, excel and srt in that order. Unlike trackTextSize, there is
     * no fallback branch: an index such as 5 or -1 matches nothing, and nothing is tracked.
     */
    fun trackFileFormat(index: Int) {
        when (index) {
            0 -> fileFormatTxtEvent.track()
            1 -> fileFormatHwpEvent.track()
            2 -> fileFormatWordEvent.track()
            3 -> fileFormatExcelEvent.track()
            4 -> fileFormatSrseekbartEvent.track()
        }
    }

    /**
     * true tracks notekeyword_more and false tracks notekeyword_fold, so each call tracks exactly
     * one event.
     */
    fun trackKeywordExpand(isMore: Boolean) {
        (if (isMore) noteKeywordMoreEvent else noteKeywordFoldEvent).track()
    }

    /**
     * Indexes 0 to 3 select 10x, 12x, 15x and 18x, and every other value goes to the 20x event. So
     * trackPlayerSpeed(3) tracks player_speed_btn_18x, and trackPlayerSpeed(9) or
     * trackPlayerSpeed(-1) tracks player_speed_btn_20x. Reordering these branches changes which
     * action a given index reports.
     */
    fun trackPlayerSpeed(speed: Int) {
        when (speed) {
            0 -> playerSpeed10xEvent.track()
            1 -> playerSpeed12xEvent.track()
            2 -> playerSpeed15xEvent.track()
            3 -> playerSpeed18xEvent.track()
            else -> playerSpeed20xEvent.track()
        }
    }

    /**
     * true tracks summary_banner_available and false tracks summary_banner_unavailable.
     */
    fun trackSummaryBanner(isAvailable: Boolean) {
        (if (isAvailable) summaryBannerAvailableEvent else summaryBannerUnavailableEvent).track()
    }
}
