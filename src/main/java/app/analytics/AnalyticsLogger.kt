/*
 * Turns user actions in the app into named analytics events, one method per action. Each method
 * creates a fresh EventBuilder with a fixed event name and may attach string parameters with
 * withParam. It then passes eventBuilder.eventData to AnalyticsTracker.trackEvent in the same
 * call. No state is kept between calls, so methods can be called in any order and from any screen.
 * Integer codes and booleans from callers become parameter strings through when expressions with a
 * fallback branch. A few methods return early and send nothing when the input has no label.
 */
package app.analytics

import com.naver.clova.minute.my.model.Interest
import com.naver.clova.minute.network.model.auth.RecognitionLanguage

object AnalyticsLogger {
    /**
     * The getter returns the object itself, so AnalyticsLogger.instance.logAppLogin() and
     * AnalyticsLogger.logAppLogin() reach the same singleton; there is no second instance to
     * configure.
     */
    val instance: AnalyticsLogger get() = this

    // Bit flag values 1, 2 and 4
    val flagOne = 1
    /**
     * Each value sets a different single bit, so they combine without overlap: flagOne or flagFour
     * is 5, and 5 and flagTwo is 0, which shows flagTwo is not set.
     */
    val flagTwo = 2
    val flagFour = 4

    /**
     * =========================================================================================================
     * Sign up
     * =========================================================================================================
     */
    fun logAppSignup() {
        // Parameterless events send only the name. A new builder is made per call, so parameters
        // from an earlier event can never leak into this one.
        val eventBuilder = EventBuilder("app_signup")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLoginInterestSetting(interestId: String) {
        // The raw interest id is not sent; it is first mapped through
        // Interest.getInterestFirebaseKey, and that key becomes interest_setting_option.
        // logChangeInterestSetting does the same lookup but stops early when the lookup yields
        // null.
        val interest = Interest.getInterestFirebaseKey(interestId)
        val eventBuilder = EventBuilder("login_interest_setting")
        eventBuilder.withParam("interest_setting_option", interest)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Login
     * =========================================================================================================
     */
    fun logAppLogin() {
        // Login is logged as its own event name, separate from app_signup, so a first-time user
        // who signs up and then logs in produces two distinct events.
        val eventBuilder = EventBuilder("app_login")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDeviceLimitPopup(isOtherDeviceLogout: Boolean) {
        val eventBuilder = EventBuilder("popup_device_limit")
        // Both answers go to the same popup_device_limit event; true gives
        // other_device_logout_yes, false gives other_device_logout_no, so the answer always sits
        // in clicked_target.
        eventBuilder.withParam("clicked_target", if (isOtherDeviceLogout) "other_device_logout_yes" else "other_device_logout_no")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUnsubscribedPopup() {
        // Popup events in this section record only that the popup was shown or handled, with no
        // parameter describing the outcome.
        val eventBuilder = EventBuilder("popup_unsubscribed")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logVersionUpdatePopup() {
        val eventBuilder = EventBuilder("popup_version_update")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDataTermDisagreePopup(isAgree: Boolean) {
        val eventBuilder = EventBuilder("popup_data_term_disagree")
        // Both answers are logged under one event name and differ only in data_term_agree_result:
        // isAgree true gives data_term_agree, false gives data_term_disagree.
        eventBuilder.withParam("data_term_agree_result", if (isAgree) "data_term_agree" else "data_term_disagree")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLoginErrorPopup() {
        val eventBuilder = EventBuilder("popup_login_error")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Home
     * =========================================================================================================
     */
    fun logHomeClick() {
        // click_home is a bare event; specific controls on the home screen are logged under
        // click_home_total or click_home_shortcutmenu_total by the methods below.
        val eventBuilder = EventBuilder("click_home")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNewNoteClick() {
        val eventBuilder = EventBuilder("click_newnote")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logHomeAllNotes() {
        // The two shortcut-menu targets use click_home_shortcutmenu_total, while the sample-note,
        // recent-note, notification and banner targets use click_home_total, so home clicks are
        // split across two event names.
        val eventBuilder = EventBuilder("click_home_shortcutmenu_total")
        eventBuilder.withParam("clicked_target", "home_allnotes")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logHomeReceivedNote() {
        val eventBuilder = EventBuilder("click_home_shortcutmenu_total")
        eventBuilder.withParam("clicked_target", "home_receivedsharednote")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logHomeSampleNote() {
        // clicked_target takes a fixed string, so each home control maps to exactly one value
        // under click_home_total.
        val eventBuilder = EventBuilder("click_home_total")
        eventBuilder.withParam("clicked_target", "home_sample_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logHomeRecentNote() {
        val eventBuilder = EventBuilder("click_home_total")
        eventBuilder.withParam("clicked_target", "home_recent_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logHomeNotification() {
        val eventBuilder = EventBuilder("click_home_total")
        eventBuilder.withParam("clicked_target", "home_notification")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logHomeBannerClick(bannerId: String) {
        val eventBuilder = EventBuilder("click_home_total")
        // Unlike the other home targets, the value here is whatever bannerId the caller passes, so
        // the set of values is open and is not checked against the fixed home_ strings above.
        eventBuilder.withParam("clicked_target", bannerId)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * All Notes
     * =========================================================================================================
     */
    fun logAllNotesClick() {
        // Opening the All Notes list is a bare event; actions inside the list go to
        // click_allnotes_total.
        val eventBuilder = EventBuilder("click_allnotes")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAllNotesToNote() {
        // All Notes actions share click_allnotes_total and differ only in a clicked_target that
        // starts with allnotes_, so adding an action means adding one more target string here.
        val eventBuilder = EventBuilder("click_allnotes_total")
        eventBuilder.withParam("clicked_target", "allnotes_to_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAllNotesToSorting() {
        val eventBuilder = EventBuilder("click_allnotes_total")
        eventBuilder.withParam("clicked_target", "allnotes_to_sorting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAllNotesToDelete() {
        val eventBuilder = EventBuilder("click_allnotes_total")
        eventBuilder.withParam("clicked_target", "allnotes_to_delete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteSortByDate() {
        val eventBuilder = EventBuilder("sorting_note")
        // The three sort methods share sorting_note and differ in sorting_result: createdate,
        // lastedit or name. This is a separate event name from the allnotes_to_sorting click
        // logged by logAllNotesToSorting.
        eventBuilder.withParam("sorting_result", "sorting_createdate")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteSortByLastEdit() {
        val eventBuilder = EventBuilder("sorting_note")
        eventBuilder.withParam("sorting_result", "sorting_lastedit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteSortByName() {
        val eventBuilder = EventBuilder("sorting_note")
        eventBuilder.withParam("sorting_result", "sorting_name")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Note
     * =========================================================================================================
     */
    fun logNoteClick(status: Int) {
        // Maps the caller's status code to a label, for example 3 gives note_done and 5 gives
        // note_recording. Any code outside 0 to 5, such as -1 or 6, falls to note_temporary, so an
        // unknown status is still logged rather than dropped.
        val statusString = when (status) {
            0 -> "note_upload"
            1 -> "note_wait_recognition"
            2 -> "note_recognition"
            3 -> "note_done"
            4 -> "note_error"
            5 -> "note_recording"
            else -> "note_temporary"
        }
        val eventBuilder = EventBuilder("click_note")
        // The label goes into note_status on click_note. logGetNoteStatus uses the same parameter
        // name but a different table for some codes.
        eventBuilder.withParam("note_status", statusString)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTitleBarBack() {
        val eventBuilder = EventBuilder("click_note_total")
        // Note-screen controls share click_note_total; the methods below differ only in the
        // clicked_target string that names the control, such as titlebar_back or player_play.
        eventBuilder.withParam("clicked_target", "titlebar_back")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTitleBarMore() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "titlebar_more")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteMemoAdd() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "memo_add")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAosFileUploadSelect(isCallAudio: Boolean) {
        val eventBuilder = EventBuilder("click_aos_fileupload_total")
        // The boolean picks the target under click_aos_fileupload_total: true gives
        // select_call_audio, false gives select_common_audio. The same event name is also used by
        // logAosTabCallAudio and logAosTabCommonAudio.
        eventBuilder.withParam("clicked_target", if (isCallAudio) "select_call_audio" else "select_common_audio")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logGetNoteStatus(status: Int) {
        // Codes 0 to 3 match logNoteClick, but 4 gives note_upload_error_retry here instead of
        // note_error, and 5 gives note_upload_error_retry_x instead of note_recording. Any other
        // code, for example 7, gives note_recognition_error rather than note_temporary, so the
        // same int can log different labels depending on which method is called.
        val statusString = when (status) {
            0 -> "note_upload"
            1 -> "note_wait_recognition"
            2 -> "note_recognition"
            3 -> "note_done"
            4 -> "note_upload_error_retry"
            5 -> "note_upload_error_retry_x"
            else -> "note_recognition_error"
        }
        // The event name get_note_status keeps these status reports apart from click_note, even
        // though both carry note_status.
        val eventBuilder = EventBuilder("get_note_status")
        eventBuilder.withParam("note_status", statusString)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTabMemo() {
        // The memo and transcript tabs are told apart only by tab_memo versus tab_transcript under
        // the shared click_note_total event.
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "tab_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTabTranscript() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "tab_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTextSize() {
        // The target is titlebar_textsize, which records opening the control; the chosen size
        // itself is logged separately by logChangeTextSize under change_textsize.
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "titlebar_textsize")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTranscriptClick() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTitle() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "note_title")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTitleBarEdit() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "titlebar_edit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTitleBarSearch() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "titlebar_search")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTitleBarShare() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "titlebar_share")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteTitleBarTalreRen() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "titlebar_talreren")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteViewMemo() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "view_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteMemoClick() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteKeywordClick() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "notekeyword")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNotePlayerBookmarkList() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "player_bookmarklist")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNotePlayerPlay() {
        // Play and pause are separate methods with their own targets, so the caller must pick the
        // method that matches the player state after the tap.
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "player_play")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNotePlayerPause() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "player_pause")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNotePlayerSpeed() {
        val eventBuilder = EventBuilder("click_note_total")
        eventBuilder.withParam("clicked_target", "player_speed")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSummaryBanner(isUseful: Boolean) {
        val eventBuilder = EventBuilder("click_summarybanner_total")
        // A single event name covers both answers: isUseful true gives summary_banner_available,
        // false gives summary_banner_unavailable.
        eventBuilder.withParam("clicked_target", if (isUseful) "summary_banner_available" else "summary_banner_unavailable")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFriendInvitationClick() {
        val eventBuilder = EventBuilder("click_friendinvitation")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSummaryReloadClick() {
        val eventBuilder = EventBuilder("click_summary_reload")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSummaryRetryClick() {
        val eventBuilder = EventBuilder("click_summary_retry")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSummaryUnavailablePopup(okClick: Boolean) {
        val eventBuilder = EventBuilder("click_summaryunavailablepopup_total")
        // okClick true gives summary_unavailable_confirm_ok; false covers every other way the
        // popup closes and gives summary_unavailable_confirm_close.
        eventBuilder.withParam("clicked_target", if (okClick) "summary_unavailable_confirm_ok" else "summary_unavailable_confirm_close")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSummaryAvailablePopup(okClick: Boolean) {
        val eventBuilder = EventBuilder("click_summaryavailablepopup_total")
        // Same pattern as the unavailable popup but under its own event name; okClick true gives
        // summary_available_confirm_summarize.
        eventBuilder.withParam("clicked_target", if (okClick) "summary_available_confirm_summarize" else "summary_available_confirm_close")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logMemoBoostingPopup() {
        val eventBuilder = EventBuilder("popup_memoboosting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Folder
     * =========================================================================================================
     */
    fun logFolderClick() {
        // Opening a folder is a bare event; actions inside it go to click_folder_total.
        val eventBuilder = EventBuilder("click_folder")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFolderCreate() {
        val eventBuilder = EventBuilder("create_folder")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFolderToNote() {
        // Folder actions share click_folder_total and are told apart by a clicked_target that
        // starts with folder_.
        val eventBuilder = EventBuilder("click_folder_total")
        eventBuilder.withParam("clicked_target", "folder_to_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFolderToSorting() {
        val eventBuilder = EventBuilder("click_folder_total")
        eventBuilder.withParam("clicked_target", "folder_to_sorting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFolderToDelete() {
        val eventBuilder = EventBuilder("click_folder_total")
        eventBuilder.withParam("clicked_target", "folder_to_delete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFolderToMore() {
        val eventBuilder = EventBuilder("click_folder_total")
        eventBuilder.withParam("clicked_target", "folder_to_more")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFolderCreateAction() {
        val eventBuilder = EventBuilder("create_folder")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeFolderName() {
        // Renaming and deleting folders are standalone events with no parameters, so the folder
        // involved is not recorded.
        val eventBuilder = EventBuilder("change_foldername")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDeleteFolder() {
        val eventBuilder = EventBuilder("delete_folder")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Received Note
     * =========================================================================================================
     */
    fun logReceivedNoteClick() {
        // Opening the received shared notes list is a bare event; actions inside it use
        // click_receivedsharednote_folder_total.
        val eventBuilder = EventBuilder("click_receivedsharednote")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logReceivedNoteToNote() {
        // Received-note list actions share click_receivedsharednote_folder_total, with targets
        // that start with receivedsharednote_to_.
        val eventBuilder = EventBuilder("click_receivedsharednote_folder_total")
        eventBuilder.withParam("clicked_target", "receivedsharednote_to_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logReceivedNoteSorting() {
        val eventBuilder = EventBuilder("click_receivedsharednote_folder_total")
        eventBuilder.withParam("clicked_target", "receivedsharednote_to_sorting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logReceivedNoteDelete() {
        val eventBuilder = EventBuilder("click_receivedsharednote_folder_total")
        eventBuilder.withParam("clicked_target", "receivedsharednote_to_delete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logReceivedNoteSortByDate() {
        val eventBuilder = EventBuilder("sorting_receivedsharednote")
        // sorting_receivedsharednote offers createdate and name only; sorting_note for all notes
        // also has lastedit.
        eventBuilder.withParam("sorting_result", "sorting_createdate")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logReceivedNoteSortByName() {
        val eventBuilder = EventBuilder("sorting_receivedsharednote")
        eventBuilder.withParam("sorting_result", "sorting_name")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logReceivedNoteMoreTextSize() {
        val eventBuilder = EventBuilder("click_receivedsharednote_more_total")
        // The more-menu on a received note has its own event, click_receivedsharednote_more_total,
        // with short targets such as textsize_change and delete_note.
        eventBuilder.withParam("clicked_target", "textsize_change")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logReceivedNoteMoreDelete() {
        val eventBuilder = EventBuilder("click_receivedsharednote_more_total")
        eventBuilder.withParam("clicked_target", "delete_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logReceivedNoteFolderToMore() {
        val eventBuilder = EventBuilder("click_receivedsharednote_folder_total")
        eventBuilder.withParam("clicked_target", "receivedsharednote_to_more")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Record
     * =========================================================================================================
     */
    fun logRecordClick() {
        // Opening the recorder is a bare event; controls used while recording go to
        // click_record_total.
        val eventBuilder = EventBuilder("click_record")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordBookmark() {
        val eventBuilder = EventBuilder("click_record_total")
        // Recorder controls share click_record_total and are told apart by record_ prefixed
        // targets.
        eventBuilder.withParam("clicked_target", "record_bookmark")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordCancelClick() {
        val eventBuilder = EventBuilder("click_record_total")
        eventBuilder.withParam("clicked_target", "record_cancel")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordEndClick() {
        val eventBuilder = EventBuilder("click_record_total")
        eventBuilder.withParam("clicked_target", "record_end")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordLanguageClick(language: RecognitionLanguage) {
        val eventBuilder = EventBuilder("click_record_total")
        // The target comes from language.loggerParam, so the values logged here follow
        // RecognitionLanguage and not strings in this file.
        eventBuilder.withParam("clicked_target", language.loggerParam)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordPause() {
        val eventBuilder = EventBuilder("click_record_total")
        eventBuilder.withParam("clicked_target", "record_pause")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordResume() {
        val eventBuilder = EventBuilder("click_record_total")
        eventBuilder.withParam("clicked_target", "record_resume")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordCancel() {
        // record_cancel is also used as a clicked_target string by logRecordCancelClick. The two
        // are told apart by event name: this one sends record_cancel as the event with no
        // parameter.
        val eventBuilder = EventBuilder("record_cancel")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordEnd() {
        // Mirrors logRecordCancel: record_end is the event name here and a clicked_target value in
        // logRecordEndClick.
        val eventBuilder = EventBuilder("record_end")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordCategorySelect(category: Int) {
        // Maps the category index to a label, for example 2 gives interview. Every value other
        // than 0 to 4, including 5, negatives and large numbers, gives phone_call, so an unmapped
        // index is reported as a phone call.
        val categoryName = when (category) {
            0 -> "conversation"
            1 -> "business_meeting"
            2 -> "interview"
            3 -> "memo"
            4 -> "lecture"
            else -> "phone_call"
        }
        val eventBuilder = EventBuilder("record_category_select")
        // The label goes into record_option; logFileUploadCategorySelect uses the same table but
        // sends it as fileupload_option.
        eventBuilder.withParam("record_option", categoryName)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordUseTimeLimitPopup() {
        // Recording-limit popups are bare events; the limit and the current usage are not
        // included.
        val eventBuilder = EventBuilder("popup_record_usetime_limit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordOtherDevicePopup() {
        val eventBuilder = EventBuilder("popup_record_other_device")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordNetworkDisconnectedPopup() {
        val eventBuilder = EventBuilder("popup_record_network_disconnected")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Edit Memo
     * =========================================================================================================
     */

    fun logMemoTitleBarCancel() {
        // Memo editor controls share edit_memo_total, with targets such as titlebar_cancel,
        // titlebar_save, memo_add, memo and keypad.
        val eventBuilder = EventBuilder("edit_memo_total")
        eventBuilder.withParam("clicked_target", "titlebar_cancel")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logMemoTitleBarSave() {
        val eventBuilder = EventBuilder("edit_memo_total")
        eventBuilder.withParam("clicked_target", "titlebar_save")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logMemoAdd() {
        val eventBuilder = EventBuilder("edit_memo_total")
        eventBuilder.withParam("clicked_target", "memo_add")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logMemoEdit() {
        val eventBuilder = EventBuilder("edit_memo_total")
        eventBuilder.withParam("clicked_target", "memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logMemoKeypad() {
        val eventBuilder = EventBuilder("edit_memo_total")
        eventBuilder.withParam("clicked_target", "keypad")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoEdit() {
        // click_editmemo_total is a different event from edit_memo_total above; the memo actions
        // menu targets use short names such as save and cancel under it.
        val eventBuilder = EventBuilder("click_editmemo_total")
        eventBuilder.withParam("clicked_target", "memo_edit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoDelete() {
        val eventBuilder = EventBuilder("click_editmemo_total")
        eventBuilder.withParam("clicked_target", "memo_delete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoCancel() {
        val eventBuilder = EventBuilder("click_editmemo_total")
        eventBuilder.withParam("clicked_target", "cancel")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoSave() {
        val eventBuilder = EventBuilder("click_editmemo_total")
        eventBuilder.withParam("clicked_target", "save")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoComplete() {
        // Logged as its own event with no parameters, so it counts completed edits without saying
        // how they were started.
        val eventBuilder = EventBuilder("edit_memo_complete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoMethodAdd() {
        // edit_memo_method records how editing began, in method: memo_add, memo_text,
        // titlebar_edit or longpress_memo.
        val eventBuilder = EventBuilder("edit_memo_method")
        eventBuilder.withParam("method", "memo_add")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoMethodText() {
        val eventBuilder = EventBuilder("edit_memo_method")
        eventBuilder.withParam("method", "memo_text")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoMethodTitleBarEdit() {
        val eventBuilder = EventBuilder("edit_memo_method")
        eventBuilder.withParam("method", "titlebar_edit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoMethodLongPress() {
        val eventBuilder = EventBuilder("edit_memo_method")
        eventBuilder.withParam("method", "longpress_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditMemoCount(memo: Int, postMemo: Int) {
        val eventBuilder = EventBuilder("edit_memo_count")
        // A count is attached only when it is greater than zero. memo 2 and postMemo 0 sends memo
        // "2" with no post_memo key, so a missing key means zero or less, not an error.
        if (memo > 0) {
            eventBuilder.withParam("memo", memo.toString())
        }
        if (postMemo > 0) {
            eventBuilder.withParam("post_memo", postMemo.toString())
        }
        // The event is sent even when both counts are zero or negative; it then carries no
        // parameters at all.
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Edit Transcript
     * =========================================================================================================
     */

    fun logTranscriptTitleBarCancel() {
        // Transcript editor controls share edit_transcript_total and use the same target names as
        // the memo editor where the control matches, such as titlebar_save and keypad.
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "titlebar_cancel")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTranscriptTitleBarSave() {
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "titlebar_save")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTranscriptEdit() {
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTranscriptBookmarkAdd() {
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "bookmark_add")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTranscriptBookmarkDelete() {
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "bookmark_delete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTranscriptKeypad() {
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "keypad")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTranscriptKeypadButton() {
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "keypad")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTranscriptAudioPlay() {
        // Audio play and stop inside the transcript editor are logged here as targets, separate
        // from the play_audio events used by the player below.
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "audio_play")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTranscriptAudioStop() {
        val eventBuilder = EventBuilder("edit_transcript_total")
        eventBuilder.withParam("clicked_target", "audio_stop")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditTranscriptComplete() {
        // A completed transcript edit is a bare event; how it started is logged separately under
        // edit_transcript_method.
        val eventBuilder = EventBuilder("edit_transcript_complete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditTranscriptMethodTitleBarEdit() {
        val eventBuilder = EventBuilder("edit_transcript_method")
        eventBuilder.withParam("method", "titlebar_edit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditTranscriptMethodLongPress() {
        // The transcript editor can be entered in two ways, titlebar_edit or longpress_transcript,
        // both sent under method.
        val eventBuilder = EventBuilder("edit_transcript_method")
        eventBuilder.withParam("method", "longpress_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEditTranscriptCount(count: Int) {
        val eventBuilder = EventBuilder("edit_transcript_count")
        // The count is always attached, including 0 or negative values, unlike logEditMemoCount,
        // which leaves out counts that are zero or less.
        eventBuilder.withParam("count", count.toString())
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Trash
     * =========================================================================================================
     */
    fun logTrashClick() {
        // Opening trash is a bare event; actions inside it use click_trash_total with trash_to_
        // prefixed targets.
        val eventBuilder = EventBuilder("click_trash")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTrashToNote() {
        val eventBuilder = EventBuilder("click_trash_total")
        eventBuilder.withParam("clicked_target", "trash_to_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTrashToSorting() {
        val eventBuilder = EventBuilder("click_trash_total")
        eventBuilder.withParam("clicked_target", "trash_to_sorting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTrashDeleteForever() {
        val eventBuilder = EventBuilder("click_trash_total")
        // The target is trash_to_delete_forever, not trash_to_delete, which keeps it apart from
        // the ordinary delete targets on the other lists.
        eventBuilder.withParam("clicked_target", "trash_to_delete_forever")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logTrashToMore() {
        val eventBuilder = EventBuilder("click_trash_total")
        eventBuilder.withParam("clicked_target", "trash_to_more")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEmptyTrash() {
        // Emptying the trash is logged as its own event name with no parameters.
        val eventBuilder = EventBuilder("empty_trash")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Keyword
     * =========================================================================================================
     */
    enum class KeywordInputMethod(val methodName: String) {
        /**
         * Each constant carries the string sent as method, so renaming a constant does not change
         * logged data but editing the string does.
         */
        TypeKeyword("type_keyword"),
        SuggestedKeywordSelect("suggested_keyword_select"),
        SuggestedKeywordListSelect("suggested_keyword_list_select")
    }

    fun logCustomDictionaryKeywordAdd(inputMethod: KeywordInputMethod) {
        val eventBuilder = EventBuilder("add_customdictionary_keyword")
        // The enum keeps the method value to three fixed strings; callers cannot pass arbitrary
        // text.
        eventBuilder.withParam("method", inputMethod.methodName)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    enum class KeywordClickTarget(val clickedTargetName: String) {
        /**
         * clickedTargetName is sent as clicked_target under click_customdictionary_total;
         * TypeKeyword has the same string as KeywordInputMethod.TypeKeyword but goes into a
         * different event.
         */
        TypeKeyword("type_keyword"),
        TypeKeywordRegister("type_keyword_register"),
        SuggestedKeywordMore("suggested_keyword_more"),
        SuggestedKeyword("suggested_keyword"),
        DeleteKeyword("delete_keyword"),
        SortingKeyword("sorting_keyword")
    }

    fun logCustomDictionaryTargetClick(clickedTarget: KeywordClickTarget) {
        val eventBuilder = EventBuilder("click_customdictionary_total")
        eventBuilder.withParam("clicked_target", clickedTarget.clickedTargetName)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteKeywordDelete() {
        val eventBuilder = EventBuilder("click_notekeyword_delete")
        // Deleting a note keyword has its own event name and also sends notekeyword_delete as the
        // target, so both the name and the parameter identify the action.
        eventBuilder.withParam("clicked_target", "notekeyword_delete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Drawer
     * =========================================================================================================
     */
    fun logSettingClick() {
        // Drawer entries are mostly bare click events, one event name per entry.
        val eventBuilder = EventBuilder("click_setting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPushPromotionSetting(isAgree: Boolean) {
        val eventBuilder = EventBuilder("change_push_setting_promotion")
        // Each push setting has its own event name and sends agree or disagree in setting_option,
        // so all three share one parameter key.
        eventBuilder.withParam("setting_option", if (isAgree) "agree" else "disagree")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPushServiceSetting(isAgree: Boolean) {
        val eventBuilder = EventBuilder("change_push_setting_service")
        eventBuilder.withParam("setting_option", if (isAgree) "agree" else "disagree")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPushTranscriptSetting(isAgree: Boolean) {
        val eventBuilder = EventBuilder("change_push_setting_transcript")
        eventBuilder.withParam("setting_option", if (isAgree) "agree" else "disagree")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logInterestSettingClick() {
        val eventBuilder = EventBuilder("click_interest_setting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logCustomDictionaryClick() {
        val eventBuilder = EventBuilder("click_customdictionary")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDownloadDataSaveModePopup(isDownload: Boolean) {
        val eventBuilder = EventBuilder("popup_download_datasavemode")
        // isDownload true gives download; false gives cancel, which covers every way of leaving
        // the popup without downloading.
        eventBuilder.withParam("clicked_target", if (isDownload) "download" else "cancel")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDataSaveModeSettingClick() {
        val eventBuilder = EventBuilder("click_datasavemode_setting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logInvitationCodeSkip() {
        // The three invitation-code buttons share click_invitationcode_total and are told apart by
        // skip, ok and certification.
        val eventBuilder = EventBuilder("click_invitationcode_total")
        eventBuilder.withParam("clicked_target", "skip")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logInvitationCodeOk() {
        val eventBuilder = EventBuilder("click_invitationcode_total")
        eventBuilder.withParam("clicked_target", "ok")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logInvitationCodeCertification() {
        val eventBuilder = EventBuilder("click_invitationcode_total")
        eventBuilder.withParam("clicked_target", "certification")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAppUpdateClick() {
        val eventBuilder = EventBuilder("click_app_update")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoticeClick() {
        val eventBuilder = EventBuilder("click_notice")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLanguageSettingClick() {
        val eventBuilder = EventBuilder("click_language_setting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDataTermsSettingClick() {
        val eventBuilder = EventBuilder("click_data_terms_setting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logServiceInformationClick() {
        val eventBuilder = EventBuilder("click_service_information")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logServiceTermsClick() {
        val eventBuilder = EventBuilder("click_service_terms")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPrivacyTermsClick() {
        val eventBuilder = EventBuilder("click_privacy_terms")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logCustomerCenterClick() {
        val eventBuilder = EventBuilder("click_customer_center")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFeedbackClick() {
        val eventBuilder = EventBuilder("click_feedback")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logOpenSourceClick() {
        val eventBuilder = EventBuilder("click_opensource")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLogoutSetting() {
        val eventBuilder = EventBuilder("setting_logout")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUnsubscribeSetting() {
        val eventBuilder = EventBuilder("setting_unsubscribe")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPushClick(pushType: String, pushId: String, notiId: String) {
        // All three values are caller-supplied strings sent without checks, under noti_type,
        // push_id and notification_id.
        val eventBuilder = EventBuilder("click_push_total")
        eventBuilder.withParam("noti_type", pushType)
        eventBuilder.withParam("push_id", pushId)
        eventBuilder.withParam("notification_id", notiId)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPushSettingClick() {
        val eventBuilder = EventBuilder("click_push_setting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAccountNameClick() {
        val eventBuilder = EventBuilder("click_account_name")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAccountUseTimeClick() {
        val eventBuilder = EventBuilder("click_account_usetime")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAccountClick() {
        val eventBuilder = EventBuilder("click_account")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDataTermsMoreClick() {
        val eventBuilder = EventBuilder("click_data_terms_more")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSidebarClick() {
        val eventBuilder = EventBuilder("click_sidebar")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logConnectedDeviceClick() {
        val eventBuilder = EventBuilder("click_connected_device")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Search
     * =========================================================================================================
     */
    fun logSearchByInsert() {
        // How a search was started goes in method on search_note: typed input or a recent keyword.
        val eventBuilder = EventBuilder("search_note")
        eventBuilder.withParam("method", "search_by_insert")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchByRecentKeyword() {
        val eventBuilder = EventBuilder("search_note")
        eventBuilder.withParam("method", "search_by_recent_keyword")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchNoteClick() {
        val eventBuilder = EventBuilder("click_search_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTitle() {
        // Each result option names which fields matched, in the fixed order title, participant,
        // transcript, memo; every combination has its own method and string under
        // click_search_result.
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_title")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTranscript() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTranscriptMemo() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_transcript_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultMemo() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTitleTranscript() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_title_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTitleMemo() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_title_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTitleTranscriptMemo() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_title_transcript_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultParticipant() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_participant")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultParticipantTranscript() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_participant_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultParticipantMemo() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_participant_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultParticipantTranscriptMemo() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_participant_transcript_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTitleParticipant() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_title_participant")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTitleParticipantTranscript() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_title_participant_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTitleParticipantMemo() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_title_participant_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchResultTitleParticipantTranscriptMemo() {
        val eventBuilder = EventBuilder("click_search_result")
        eventBuilder.withParam("result_option", "result_title_participant_transcript_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logSearchKeyword(resultOption: Int) {
        // Maps the code to a result label, for example 3 gives result_participant_transcript_memo.
        // This table has no title combinations, and any code outside 0 to 6 gives none, so the
        // event is still sent for unknown codes.
        val resultOptionName = when (resultOption) {
            0 -> "result_participant"
            1 -> "result_participant_memo"
            2 -> "result_participant_transcript"
            3 -> "result_participant_transcript_memo"
            4 -> "result_transcript"
            5 -> "result_transcript_memo"
            6 -> "result_memo"
            else -> "none"
        }
        val eventBuilder = EventBuilder("search_keyword")
        // This event uses the key search_result, while the click methods above use result_option
        // for the same kind of label.
        eventBuilder.withParam("search_result", resultOptionName)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * File Upload
     * =========================================================================================================
     */
    fun logFileUploadClick() {
        // Opening file upload is a bare event; the category and language picked afterwards are
        // logged by the two methods below.
        val eventBuilder = EventBuilder("click_fileupload")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFileUploadCategorySelect(category: Int) {
        // Same table as logRecordCategorySelect: 0 gives conversation, 4 gives lecture, and
        // anything else gives phone_call.
        val categoryName = when (category) {
            0 -> "conversation"
            1 -> "business_meeting"
            2 -> "interview"
            3 -> "memo"
            4 -> "lecture"
            else -> "phone_call"
        }
        val eventBuilder = EventBuilder("fileupload_category_select")
        eventBuilder.withParam("fileupload_option", categoryName)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logFileUploadLanguageChange(language: RecognitionLanguage) {
        val eventBuilder = EventBuilder("fileupload_language_change")
        // The value comes from language.loggerParam, the same source used by
        // logRecordLanguageClick and logChangeLanguageSetting, under the key language_option.
        eventBuilder.withParam("language_option", language.loggerParam)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Change
     * =========================================================================================================
     */
    fun logChangeAccountName() {
        val eventBuilder = EventBuilder("change_account_name")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeInterestSetting(interestId: String) {
        // If the lookup yields null the method returns before any builder is made, so no
        // change_interest_setting event is sent for an id without a key.
        val interest = Interest.getInterestFirebaseKey(interestId) ?: return
        val eventBuilder = EventBuilder("change_interest_setting")
        eventBuilder.withParam("interest_setting_option", interest)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeLanguageSetting(language: RecognitionLanguage) {
        val eventBuilder = EventBuilder("change_language_setting")
        eventBuilder.withParam("language_setting_option", language.loggerParam)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeNoteTitle() {
        val eventBuilder = EventBuilder("change_note_title")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeTextSize(size: Int) {
        // 0, 1 and 2 map to small, medium and large; every other value, 3 or otherwise, gives
        // text_size_very_large.
        val stringSize = when (size) {
            0 -> "text_size_small"
            1 -> "text_size_medium"
            2 -> "text_size_large"
            else -> "text_size_very_large"
        }
        val eventBuilder = EventBuilder("change_textsize")
        eventBuilder.withParam("size_option", stringSize)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeDataSaveMode(isActive: Boolean) {
        // Data save mode is reported as on or off in setting_option, while the push settings use
        // agree or disagree under the same key.
        val state = if (isActive) "on" else "off"
        val eventBuilder = EventBuilder("change_datasavemode")
        eventBuilder.withParam("setting_option", state)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeSpeakerAdd() {
        // Speaker-change actions share click_changespeaker_total; the scope targets allblock,
        // afterthisblock and onlythisblock record how widely the change was applied.
        val eventBuilder = EventBuilder("click_changespeaker_total")
        eventBuilder.withParam("clicked_target", "speaker_add")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeSpeakerChange() {
        val eventBuilder = EventBuilder("click_changespeaker_total")
        eventBuilder.withParam("clicked_target", "change")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeSpeakerAllBlock() {
        val eventBuilder = EventBuilder("click_changespeaker_total")
        eventBuilder.withParam("clicked_target", "allblock")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeSpeakerAfterThisBlock() {
        val eventBuilder = EventBuilder("click_changespeaker_total")
        eventBuilder.withParam("clicked_target", "afterthisblock")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangeSpeakerOnlyThisBlock() {
        val eventBuilder = EventBuilder("click_changespeaker_total")
        eventBuilder.withParam("clicked_target", "onlythisblock")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logChangePlaySpeed(speedIndex: Int) {
        // The fallback is set first and overwritten only by indexes 0 to 3, so index 4, negatives
        // and anything larger all log player_speed_btn_20x.
        var value = "player_speed_btn_20x"
        // With no else branch, unmatched indexes leave value at its fallback. For example 2 gives
        // player_speed_btn_15x.
        when (speedIndex) {
            0 -> value = "player_speed_btn_10x"
            1 -> value = "player_speed_btn_12x"
            2 -> value = "player_speed_btn_15x"
            3 -> value = "player_speed_btn_18x"
        }
        val eventBuilder = EventBuilder("change_play_speed")
        eventBuilder.withParam("speed_option", value)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Download
     * =========================================================================================================
     */
    fun logDownloadTranscript(style: Int, extensionIndex: Int) {
        val eventBuilder = EventBuilder("download_transcript")
        // The labels match a bit reading of style using the same values as flagOne, flagTwo and
        // flagFour: 1 adds timestamp, 2 adds speaker, 4 adds highlight. So 1 or 4 gives 5,
        // timestamp_highlight_on, and 0 gives all_off. Values outside 0 to 7 yield an empty
        // string.
        val styleString = when (style) {
            0 -> "all_off"
            1 -> "timestamp_on"
            2 -> "speaker_on"
            3 -> "timestamp_speaker_on"
            4 -> "highlight_on"
            5 -> "timestamp_highlight_on"
            6 -> "speaker_highlight_on"
            7 -> "timestamp_speaker_highlight_on"
            else -> ""
        }
        // Index 0 to 4 picks the file format label, for example 4 gives fileformat_srt; any other
        // index yields an empty string.
        val extensionString = when (extensionIndex) {
            0 -> "fileformat_txt"
            1 -> "fileformat_hwp"
            2 -> "fileformat_word"
            3 -> "fileformat_excel"
            4 -> "fileformat_srt"
            else -> ""
        }
        // Both parameters are always attached, even when a label came from a fallback branch.
        eventBuilder.withParam("download_option", styleString)
        eventBuilder.withParam("download_format_option", extensionString)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteMoreDownloadTranscript() {
        // Items in the note more menu share click_note_more_total; the download items record the
        // menu choice, while the download_* events below record the download itself.
        val eventBuilder = EventBuilder("click_note_more_total")
        eventBuilder.withParam("clicked_target", "download_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteMoreDownloadMemo() {
        val eventBuilder = EventBuilder("click_note_more_total")
        eventBuilder.withParam("clicked_target", "download_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDownloadMemo(isTimeStampOn: Boolean) {
        val eventBuilder = EventBuilder("download_memo")
        // The memo download has one option, so the boolean alone sets download_option:
        // timestamp_on or timestamp_off.
        eventBuilder.withParam("download_option", if (isTimeStampOn) "timestamp_on" else "timestamp_off")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteMoreDownloadAudio() {
        val eventBuilder = EventBuilder("click_note_more_total")
        eventBuilder.withParam("clicked_target", "download_audio")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDownloadAudio() {
        val eventBuilder = EventBuilder("download_audio")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAddBookmarkCount(count: Int) {
        // The count is sent as a string and always attached, so a count of 0 still produces an
        // event with count "0".
        val eventBuilder = EventBuilder("add_bookmark_count")
        eventBuilder.withParam("count", count.toString())
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDeleteBookmarkCount(count: Int) {
        val eventBuilder = EventBuilder("delete_bookmark_count")
        eventBuilder.withParam("count", count.toString())
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAppShortcutUpload() {
        // App shortcut launches share appshortcut_click_total and are told apart by method, not
        // clicked_target.
        val eventBuilder = EventBuilder("appshortcut_click_total")
        eventBuilder.withParam("method", "appshortcut_upload")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAppShortcutRecord() {
        val eventBuilder = EventBuilder("appshortcut_click_total")
        eventBuilder.withParam("method", "appshortcut_record")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressMemoCopyTranscript() {
        // Long-press actions on a memo share longpress_memo_total; long-press actions on
        // transcript text use longpress_transcript_total instead.
        val eventBuilder = EventBuilder("longpress_memo_total")
        eventBuilder.withParam("clicked_target", "copy_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressEditMemo() {
        val eventBuilder = EventBuilder("longpress_memo_total")
        eventBuilder.withParam("clicked_target", "edit_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressPlayAudio() {
        val eventBuilder = EventBuilder("longpress_memo_total")
        eventBuilder.withParam("clicked_target", "play_audio")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressTranscriptAddMemo() {
        val eventBuilder = EventBuilder("longpress_transcript_total")
        eventBuilder.withParam("clicked_target", "add_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressTranscriptAddBookmark() {
        val eventBuilder = EventBuilder("longpress_transcript_total")
        eventBuilder.withParam("clicked_target", "add_bookmark")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPlayBookmarkListClick() {
        // play_audio records where playback started, in method: the bookmark list, a transcript
        // tap, the seekbar or the player button.
        val eventBuilder = EventBuilder("play_audio")
        eventBuilder.withParam("method", "play_bookmarklist_click")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPlayTranscriptClick() {
        val eventBuilder = EventBuilder("play_audio")
        eventBuilder.withParam("method", "play_transcript_click")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPlaySeekbar() {
        val eventBuilder = EventBuilder("play_audio")
        eventBuilder.withParam("method", "play_player_seekbar")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logPlayPlayerButton() {
        val eventBuilder = EventBuilder("play_audio")
        eventBuilder.withParam("method", "play_player_button")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logBackgroundAudioPlay() {
        // Controls used while audio plays in the background share play_audio_background and are
        // told apart by play, pause, 15sec_forward and 15sec_backward.
        val eventBuilder = EventBuilder("play_audio_background")
        eventBuilder.withParam("clicked_target", "play")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logBackgroundAudioPause() {
        val eventBuilder = EventBuilder("play_audio_background")
        eventBuilder.withParam("clicked_target", "pause")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logBackgroundAudioForward15() {
        val eventBuilder = EventBuilder("play_audio_background")
        eventBuilder.withParam("clicked_target", "15sec_forward")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logBackgroundAudioBackward15() {
        val eventBuilder = EventBuilder("play_audio_background")
        eventBuilder.withParam("clicked_target", "15sec_backward")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    /**
     * =========================================================================================================
     * Etc
     * =========================================================================================================
     */
    fun logWidgetRecord() {
        // Starting a recording from the widget is a bare event, separate from click_record.
        val eventBuilder = EventBuilder("widget_record")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAosFileUploadType(isCall: Boolean) {
        // isCall true gives call and false gives common, in file_type on aos_fileupload_type.
        val eventBuilder = EventBuilder("aos_fileupload_type")
        eventBuilder.withParam("file_type", if (isCall) "call" else "common")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logShareNoteShare() {
        val eventBuilder = EventBuilder("share_note_sharenote")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logShareNoteSharedAccount() {
        val eventBuilder = EventBuilder("share_note_sharedaccount")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logShareNoteIncludePassword(isChecked: Boolean) {
        // The boolean chooses the event name itself rather than a parameter, so checked and
        // unchecked are two different events with no parameters.
        val eventBuilder = EventBuilder(if (isChecked) "share_note_includepwinlinkcheck" else "share_note_includepwinlinkuncheck")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logShareNotePeriod(days: Int) {
        // Only 7, 30, 90, 180 and 365 have labels. Any other day count, for example 14, hits the
        // else branch and returns before any builder is made, so nothing is sent.
        val period = when (days) {
            7 -> "share_note_period_7days"
            30 -> "share_note_period_30days"
            90 -> "share_note_period_90days"
            180 -> "share_note_period_180days"
            365 -> "share_note_period_365days"
            else -> return
        }
        val eventBuilder = EventBuilder("share_note_period")
        // The chosen period goes into period_option, for example 30 gives
        // share_note_period_30days.
        eventBuilder.withParam("period_option", period)
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logShareNoteCopyLink() {
        // option : "share_note_copylink" or "share_note_osshare"
        val eventBuilder = EventBuilder("share_note")
        // The method value tells the two share paths apart under the single share_note event.
        eventBuilder.withParam("method", "share_note_copylink")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logShareNoteOsShare() {
        // option : "share_note_copylink" or "share_note_osshare"
        val eventBuilder = EventBuilder("share_note")
        // Same event as logShareNoteCopyLink with the other method value, so the two differ only
        // in this parameter.
        eventBuilder.withParam("method", "share_note_osshare")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logShareNoteDelete() {
        val eventBuilder = EventBuilder("share_note_delete")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logShareNoteCreateLink() {
        val eventBuilder = EventBuilder("share_note_createlink")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteMoreMoveNote() {
        // This records picking move in the note more menu; the completed move is logged separately
        // by logMoveNote as move_note.
        val eventBuilder = EventBuilder("click_note_more_total")
        eventBuilder.withParam("clicked_target", "move_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logMoveNote() {
        val eventBuilder = EventBuilder("move_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNoteMoreDeleteNote() {
        val eventBuilder = EventBuilder("click_note_more_total")
        eventBuilder.withParam("clicked_target", "delete_note")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEmptyDeleteExpiredNote() {
        // Empty-state events have no parameters; the event name alone identifies which empty
        // screen was involved.
        val eventBuilder = EventBuilder("empty_deleteexpirednote")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logEmptyReceivedNoteHelp() {
        val eventBuilder = EventBuilder("empty_receivedsharednote_help")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUploadNetworkDisconnectedPopup() {
        // Upload and convert failures are bare popup events, one name per cause, so the cause is
        // read from the event name and not from a parameter.
        val eventBuilder = EventBuilder("popup_upload_network_disconnected")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUploadEtcErrorPopup() {
        val eventBuilder = EventBuilder("popup_upload_etc_error")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logConvertEtcErrorPopup() {
        val eventBuilder = EventBuilder("popup_convert_etc_error")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUploadUseTimeLimitOnPopup() {
        val eventBuilder = EventBuilder("popup_upload_usetime_limit_on")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logConvertUseTimeLimitPopup() {
        val eventBuilder = EventBuilder("popup_convert_usetime_limit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUploadLengthLimitPopup() {
        val eventBuilder = EventBuilder("popup_upload_length_limit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRecordTimeLimitPopup() {
        val eventBuilder = EventBuilder("popup_record_recordtime_limit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUploadOtherDevicePopup() {
        val eventBuilder = EventBuilder("popup_upload_other_device")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUploadSizeLimitPopup() {
        val eventBuilder = EventBuilder("popup_upload_size_limit")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUploadFileFormatPopup() {
        val eventBuilder = EventBuilder("popup_upload_file_format")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logUploadDataSaveModePopup() {
        val eventBuilder = EventBuilder("popup_upload_datasavemode")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAosTabCallAudio() {
        // The tab switches share click_aos_fileupload_total with the call/common select targets
        // from logAosFileUploadSelect, and are told apart by the tab_ prefix.
        val eventBuilder = EventBuilder("click_aos_fileupload_total")
        eventBuilder.withParam("clicked_target", "tab_call_audio")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logAosTabCommonAudio() {
        val eventBuilder = EventBuilder("click_aos_fileupload_total")
        eventBuilder.withParam("clicked_target", "tab_common_audio")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRetryUpload() {
        // Retrying upload and retrying recognition are separate bare events, so the two retry
        // paths are counted apart.
        val eventBuilder = EventBuilder("retry_upload")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logRetryRecognition() {
        val eventBuilder = EventBuilder("retry_recognition")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNotificationCancel() {
        // Notification actions share click_notification_total and are told apart by
        // notification_cancel, notification_message and notification_setting.
        val eventBuilder = EventBuilder("click_notification_total")
        eventBuilder.withParam("clicked_target", "notification_cancel")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNotificationMessage() {
        val eventBuilder = EventBuilder("click_notification_total")
        eventBuilder.withParam("clicked_target", "notification_message")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logNotificationSettingClick() {
        val eventBuilder = EventBuilder("click_notification_total")
        eventBuilder.withParam("clicked_target", "notification_setting")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDisconnectDeviceSetting() {
        val eventBuilder = EventBuilder("setting_disconnect_device")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logDataTermsSetting(isAgree: Boolean) {
        // Changing data terms from settings sends agree or disagree in setting_option, unlike the
        // popup method, which uses data_term_agree_result.
        val eventBuilder = EventBuilder("change_data_terms")
        eventBuilder.withParam("setting_option", if (isAgree) "agree" else "disagree")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logHighlightAdd() {
        // Highlight add and cancel share click_highlight_total; the long-press path that adds a
        // highlight is logged under longpress_transcript_total instead.
        val eventBuilder = EventBuilder("click_highlight_total")
        eventBuilder.withParam("clicked_target", "highlight_add")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logHighlightCancel() {
        val eventBuilder = EventBuilder("click_highlight_total")
        eventBuilder.withParam("clicked_target", "highlight_cancel")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressAddHighlight() {
        // Long-press actions on transcript text share longpress_transcript_total with the add_memo
        // and add_bookmark targets defined above, and differ only in clicked_target.
        val eventBuilder = EventBuilder("longpress_transcript_total")
        eventBuilder.withParam("clicked_target", "add_highlight")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressChangeSpeaker() {
        val eventBuilder = EventBuilder("longpress_transcript_total")
        eventBuilder.withParam("clicked_target", "change_speaker")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressViewMemo() {
        val eventBuilder = EventBuilder("longpress_transcript_total")
        eventBuilder.withParam("clicked_target", "view_memo")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressDeleteBookmark() {
        val eventBuilder = EventBuilder("longpress_transcript_total")
        eventBuilder.withParam("clicked_target", "delete_bookmark")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressCopyTranscript() {
        val eventBuilder = EventBuilder("longpress_transcript_total")
        eventBuilder.withParam("clicked_target", "copy_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLongPressEditTranscript() {
        val eventBuilder = EventBuilder("longpress_transcript_total")
        eventBuilder.withParam("clicked_target", "edit_transcript")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLanBannerEventContent() {
        // Event banners use click_lan_banner_event with content or close, while notice banners use
        // click_lan_banner_notice with button_01, button_02 or close.
        val eventBuilder = EventBuilder("click_lan_banner_event")
        eventBuilder.withParam("clicked_target", "content")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLanBannerEventClose() {
        val eventBuilder = EventBuilder("click_lan_banner_event")
        eventBuilder.withParam("clicked_target", "close")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLanBannerNoticeButton1() {
        // The two notice buttons are logged by position, button_01 and button_02, so the target
        // does not say what either button does.
        val eventBuilder = EventBuilder("click_lan_banner_notice")
        eventBuilder.withParam("clicked_target", "button_01")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLanBannerNoticeButton2() {
        val eventBuilder = EventBuilder("click_lan_banner_notice")
        eventBuilder.withParam("clicked_target", "button_02")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }

    fun logLanBannerNoticeClose() {
        // close is used as a target both here and in logLanBannerEventClose; only the event name
        // tells a notice close apart from an event-banner close.
        val eventBuilder = EventBuilder("click_lan_banner_notice")
        eventBuilder.withParam("clicked_target", "close")
        AnalyticsTracker.trackEvent(eventBuilder.eventData)
    }
}
