/*
 * Holds the click events of the transcript edit screen, under screen name
 * "notedetail_transcriptedit". The titlebar_cancel, titlebar_save and keypad actions repeat those
 * of the memo edit screen and differ only by screen name.
 */
package app.analytics

class NoteTranscriptEditEvents {
    private val screenName = "notedetail_transcriptedit"
    val titleBarCancelEvent = ClickEvent(screenName, "titlebar_cancel")
    val titleBarSaveEvent = ClickEvent(screenName, "titlebar_save")
    val transcriptEvent = ClickEvent(screenName, "transcript")
    val bookmarkDeleteEvent = ClickEvent(screenName, "bookmark_delete")
    val bookmarkAddEvent = ClickEvent(screenName, "bookmark_add")
    val keypadEvent = ClickEvent(screenName, "keypad")
    val audioPlayEvent = ClickEvent(screenName, "audio_play")
    val audioStopEvent = ClickEvent(screenName, "audio_stop")
}
