/*
 * Holds the transcript tab events under screen name "notedetail_transcripttab", mixing ClickEvent,
 * LongTapEvent and BottomSheetEvent fields. There are no selection methods, so callers track each
 * field directly.
 */
package app.analytics

class NoteTranscriptTabEvents {
    private val screenName = "notedetail_transcripttab"
    val transcriptEvent = ClickEvent(screenName, "transcript")
    val editTranscriptEvent = LongTapEvent(screenName, "edit_transcript")
    val copyTranscriptEvent = LongTapEvent(screenName, "copy_transcript")
    val changeSpeakerEvent = LongTapEvent(screenName, "change_speaker")
    /**
     * onlythisblock, afterthisblock and allblock are separate events, so the caller must track the
     * one matching the chosen option.
     */
    val speakerAddEvent = BottomSheetEvent(screenName, "speaker_add")
    val onlyThisBlockEvent = BottomSheetEvent(screenName, "onlythisblock")
    val afterThisBlockEvent = BottomSheetEvent(screenName, "afterthisblock")
    val allBlockEvent = BottomSheetEvent(screenName, "allblock")
    val changeEvent = BottomSheetEvent(screenName, "change")
    val addHighlightEvent = LongTapEvent(screenName, "add_highlight")
    /**
     * These actions carry the add_highlight_ prefix of addHighlightEvent but are click events
     * rather than long taps.
     */
    val addHighlightAddEvent = ClickEvent(screenName, "add_highlight_highlight_add")
    val addHighlightCancelEvent = ClickEvent(screenName, "add_highlight_highlight_cancel")
    val memoAddEvent = LongTapEvent(screenName, "memo_add")
    /**
     * These bottom-sheet actions share the memo_add prefix of memoAddEvent, just as the view_memo_
     * pair below shares the prefix of viewMemoEvent.
     */
    val memoAddCancelEvent = BottomSheetEvent(screenName, "memo_add_cancel")
    val memoAddSaveEvent = BottomSheetEvent(screenName, "memo_add_save")
    val viewMemoEvent = LongTapEvent(screenName, "view_memo")
    val viewMemoDeleteEvent = BottomSheetEvent(screenName, "view_memo_delete")
    val viewMemoEditEvent = BottomSheetEvent(screenName, "view_memo_edit")
    val addBookmarkEvent = LongTapEvent(screenName, "add_bookmark")
    val deleteBookmarkEvent = LongTapEvent(screenName, "delete_bookmark")
}
