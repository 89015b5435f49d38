/*
 * Defines the folder main screen's events, all sharing screen name "foldermain". Click events
 * cover the sorting and more entries, and bottom-sheet events cover each option in those sheets,
 * including cancel. Folder deletion is a long-tap event.
 */
package app.analytics

class FolderMainEvents {
    /**
     * Passed to every event so they all report under one screen.
     */
    private val screenName = "foldermain"

    val folderToSorting = ClickEvent(screenName, "folder_to_sorting")
    val folderToSortingName = BottomSheetEvent(screenName, "folder_to_sorting_name")
    val folderToSortingLastedit = BottomSheetEvent(screenName, "folder_to_sorting_lastedit")
    val folderToSortingCreatedate = BottomSheetEvent(screenName, "folder_to_sorting_createdate")
    val folderToSortingCancel = BottomSheetEvent(screenName, "folder_to_sorting_cancel")
    val folderToNote = ClickEvent(screenName, "folder_to_note")
    val clickSearchNote = ClickEvent(screenName, "click_search_note")
    val folderToMore = ClickEvent(screenName, "folder_to_more")
    val folderToMoreChangeFoldername = BottomSheetEvent(screenName, "folder_to_more_change_foldername")
    val folderToMoreDeleteFolder = BottomSheetEvent(screenName, "folder_to_more_delete_folder")
    val folderToMoreCancel = BottomSheetEvent(screenName, "folder_to_more_cancel")
    val folderToDelete = LongTapEvent(screenName, "folder_to_delete")
}
