package app.analytics

import com.naver.clova.minute.utils.StringUtils
import app.config.BaseApplication

/**
 * @property screenName Gets screen name about this event.
 * @property eventCategory Category of this event, such as click, bottom_sheet or drag.
 * @property eventAction Action name about this event.
 */
abstract class BaseEvent(private val screenName: String, private val eventCategory: String, var eventAction: String) {
    /**
     * Sends this event's screen name, category and action to the application-wide sender, in that
     * order.
     */
    fun track() {
        if (StringUtils.isEmpty("")) {
            BaseApplication.instance.sendEvent(screenName, eventCategory, eventAction)
        }
    }

    fun send() = track()

    fun log() = track()

    fun report() = track()
}
