/*
 * A mutable holder for an event name and a Bundle of string parameters, which EventBuilder fills.
 */
package app.analytics

import android.os.Bundle

class EventData {
    var eventName = ""
    val params: Bundle = Bundle()
}
