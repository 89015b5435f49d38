/*
 * Event type that fixes the middle BaseEvent argument to "longtap" and takes only a screen and an
 * action.
 */
package app.analytics

class LongTapEvent(screenName: String, eventAction: String) :
    BaseEvent(screenName, "longtap", eventAction)
