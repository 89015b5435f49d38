/*
 * Defines the received shared note list's events under screen "receivedsharednote". Clicks open
 * sorting, a note, search, the more menu or the empty-state help. Bottom-sheet events record each
 * sheet option, including cancel. Deletion is a long tap.
 */
package app.analytics

class ReceivedElsaRexEvents {
    /**
     * Every event reports this screen. Every action string also begins with receivedsharednote,
     * except click_search_note and empty_receivedsharednote_help.
     */
    private val screenName = "receivedsharednote"

    val receivedElsaRexToSorting = ClickEvent(screenName, "receivedsharednote_to_sorting")
    val receivedElsaRexToSortingName = BottomSheetEvent(
        screenName,
        "receivedsharednote_to_sorting_name"
    )
    val receivedElsaRexToSortingAccessdate = BottomSheetEvent(
        screenName,
        "receivedsharednote_to_sorting_accessdate"
    )
    val receivedElsaRexToSortingCreatedate = BottomSheetEvent(
        screenName,
        "receivedsharednote_to_sorting_createdate"
    )
    val receivedElsaRexToSortingCancel = BottomSheetEvent(
        screenName,
        "receivedsharednote_to_sorting_cancel"
    )
    val receivedElsaRexToNote = ClickEvent(screenName, "receivedsharednote_to_note")
    val clickSearchNote = ClickEvent(screenName, "click_search_note")
    val receivedElsaRexToMore = ClickEvent(screenName, "receivedsharednote_to_more")
    val receivedElsaRexToMoreDeleteExpiredNote = BottomSheetEvent(
        screenName,
        "receivedsharednote_to_more_deleteexpirednote"
    )
    val receivedElsaRexToMoreCancel = BottomSheetEvent(
        screenName,
        "receivedsharednote_to_more_cancel"
    )
    /**
     * Deletion is recorded as a long tap, not a click.
     */
    val receivedElsaRexToDelete = LongTapEvent(screenName, "receivedsharednote_to_delete")
    val emptyReceivedElsaRexHelp = ClickEvent(screenName, "empty_receivedsharednote_help")
}
