/*
 * Event type that fixes the middle BaseEvent argument to "popup" and takes only a screen and an
 * action.
 */
package app.analytics

class PopupEvent(screenName: String, eventAction: String) :
    BaseEvent(screenName, "popup", eventAction)
