/*
 * A BaseEvent subtype whose category is always "click". Callers supply the screen name and action.
 */
package app.analytics

class ClickEvent(screenName: String, eventAction: String) : BaseEvent(screenName, "click", eventAction)
