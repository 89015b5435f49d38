/*
 * Holds the click events of the note search screen, under screen name "searchnote".
 * search_recent_delete and search_recent_delete_all are separate actions, so each is tracked
 * through its own field.
 */
package app.analytics

class SearchNoteEvents {
    private val screenName = "searchnote"
    val searchByInsertEvent = ClickEvent(screenName, "search_by_insert")
    val searchByRecentKeywordEvent = ClickEvent(screenName, "search_by_recent_keyword")
    val searchKeywordDeleteEvent = ClickEvent(screenName, "search_keyword_delete")
    val searchCancelEvent = ClickEvent(screenName, "search_cancel")
    val searchRecentDeleteAllEvent = ClickEvent(screenName, "search_recent_delete_all")
    val searchRecentDeleteEvent = ClickEvent(screenName, "search_recent_delete")
    val searchResultEvent = ClickEvent(screenName, "search_result")
}
