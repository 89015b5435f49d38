/*
 * Holds the click events of the note share screen, under screen name "notedetail_share". Fixed
 * actions are public fields that callers track directly. The password checkbox and share period
 * variants are private. trackIncludePassword and trackSharePeriod choose among them from the
 * caller's value.
 */
package app.analytics

class NoteShareEvents {
    private val screenName = "notedetail_share"
    val createLinkEvent = ClickEvent(screenName, "share_note_createlink")
    val shareNoteEvent = ClickEvent(screenName, "share_note_sharenote")
    val sharedAccountEvent = ClickEvent(screenName, "share_note_sharedaccount")
    val copyLinkEvent = ClickEvent(screenName, "share_note_copylink")
    private val includePwInLinkCheckEvent = ClickEvent(screenName, "share_note_includepwinlinkcheck")
    private val includePwInLinkUncheckEvent = ClickEvent(screenName, "share_note_includepwinlinkuncheck")
    private val period7Event = ClickEvent(screenName, "share_note_period_7")
    private val period30Event = ClickEvent(screenName, "share_note_period_30")
    private val period90Event = ClickEvent(screenName, "share_note_period_90")
    private val period180Event = ClickEvent(screenName, "share_note_period_180")
    private val period365Event = ClickEvent(screenName, "share_note_period_365")
    val deleteNoteEvent = ClickEvent(screenName, "share_note_delete")
    val osShareEvent = ClickEvent(screenName, "share_note_osshare")

    /**
     * The flag alone decides the event: true tracks share_note_includepwinlinkcheck and false
     * tracks share_note_includepwinlinkuncheck.
     */
    fun trackIncludePassword(isIncluded: Boolean) {
        (if (isIncluded) includePwInLinkCheckEvent else includePwInLinkUncheckEvent).track()
    }

    /**
     * Only the exact values 7, 30, 90, 180 and 365 match; any other term, such as 14 or 0, tracks
     * nothing. A new period option therefore needs both its own event field and a branch here.
     */
    fun trackSharePeriod(term: Int) {
        when (term) {
            7 -> period7Event.track()
            30 -> period30Event.track()
            90 -> period90Event.track()
            180 -> period180Event.track()
            365 -> period365Event.track()
        }
    }
}
