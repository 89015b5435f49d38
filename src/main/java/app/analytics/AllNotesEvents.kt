/*
 * Groups the all-notes screen's analytics events, each built with screen name "allnotes". Callers
 * pick a field and call track() on it. Every new instance builds its own event objects.
 */
package app.analytics

class AllNotesEvents {
    private val screenName = "allnotes"
    val sortingEvent = ClickEvent(screenName, "allnotes_to_sorting")
    val sortingNameEvent = BottomSheetEvent(screenName, "allnotes_to_sorting_name")
    val sortingLastEditEvent = BottomSheetEvent(screenName, "allnotes_to_sorting_lastedit")
    val sortingCreateDateEvent = BottomSheetEvent(screenName, "allnotes_to_sorting_createdate")
    val sortingCancelEvent = BottomSheetEvent(screenName, "allnotes_to_sorting_cancel")
    val noteEvent = ClickEvent(screenName, "allnotes_to_note")
    val deleteEvent = LongTapEvent(screenName, "allnotes_to_delete")
    val searchNoteEvent = ClickEvent(screenName, "click_search_note")
}
