/*
 * A BaseEvent subtype whose category is always "drag". Callers supply the screen name and action.
 */
package app.analytics

class DragEvent(screenName: String, eventAction: String) : BaseEvent(screenName, "drag", eventAction)
