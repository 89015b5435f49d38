/*
 * Defines the trash screen's events under screen "trash". Clicks open sorting, a note, search or
 * the more menu. Bottom-sheet events record each sheet option, including empty and cancel.
 */
package app.analytics

class TrashEvents {
    private val screenName = "trash"

    val trashToSorting = ClickEvent(screenName, "trash_to_sorting")
    val trashToSortingName = BottomSheetEvent(screenName, "trash_to_sorting_name")
    val trashToSortingLastedit = BottomSheetEvent(screenName, "trash_to_sorting_lastedit")
    val trashToSortingCreatedate = BottomSheetEvent(screenName, "trash_to_sorting_createdate")
    val trashToSortingCancel = BottomSheetEvent(screenName, "trash_to_sorting_cancel")
    val trashToNote = ClickEvent(screenName, "trash_to_note")
    val clickSearchNote = ClickEvent(screenName, "click_search_note")
    val trashToMore = ClickEvent(screenName, "trash_to_more")
    val trashToMoreEmpty = BottomSheetEvent(screenName, "trash_to_more_empty")
    val trashToMoreCancel = BottomSheetEvent(screenName, "trash_to_more_cancel")
    /**
     * Permanent deletion is recorded as a long tap, not a click.
     */
    val trashToDeleteForever = LongTapEvent(screenName, "trash_to_delete_forever")
}
