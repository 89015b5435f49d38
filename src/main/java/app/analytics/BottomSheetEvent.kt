/*
 * A BaseEvent subtype whose category is always "bottom_sheet". Callers supply the screen name and
 * action.
 */
package app.analytics

class BottomSheetEvent(screenName: String, eventAction: String) : BaseEvent(screenName, "bottom_sheet", eventAction)
