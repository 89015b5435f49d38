/*
 * Holds the click events of the home notification screen, all sharing screen name
 * "home_notification". Callers call track() on the field they need.
 */
package app.analytics

class HomeNotificationEvents {
    private val screenName = "home_notification"
    val notificationMessageEvent = ClickEvent(screenName, "notification_message")
    val notificationSettingEvent = ClickEvent(screenName, "notification_setting")
    val notificationCancelEvent = ClickEvent(screenName, "notification_cancel")
}
