/*
 * Holds the click events of the memo edit screen, under screen name "notedetail_memoedit". Callers
 * call track() on the field they need.
 */
package app.analytics

class NoteMemoEditEvents {
    private val screenName = "notedetail_memoedit"
    val titleBarCancelEvent = ClickEvent(screenName, "titlebar_cancel")
    val titleBarSaveEvent = ClickEvent(screenName, "titlebar_save")
    val memoEvent = ClickEvent(screenName, "memo")
    val memoAddEvent = ClickEvent(screenName, "memo_add")
    val keypadEvent = ClickEvent(screenName, "keypad")
}
