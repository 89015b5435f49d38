/*
 * Holds the memo tab events under screen name "notedetail_memotab", mixing ClickEvent and
 * LongTapEvent fields. memo_add and copy_transcript also appear as actions on other screens, so
 * only the screen name tells those events apart.
 */
package app.analytics

class NoteMemoTabEvents {
    private val screenName = "notedetail_memotab"
    val memoEvent = ClickEvent(screenName, "memo")
    val editMemoEvent = LongTapEvent(screenName, "edit_memo")
    val playAudioEvent = LongTapEvent(screenName, "play_audio")
    val copyTranscriptEvent = LongTapEvent(screenName, "copy_transcript")
    val memoAddEvent = ClickEvent(screenName, "memo_add")
    val summaryReloadEvent = ClickEvent(screenName, "summary_reload")
    val summaryRetryEvent = ClickEvent(screenName, "summary_retry")
}
