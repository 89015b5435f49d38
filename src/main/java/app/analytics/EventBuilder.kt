/*
 * Fills an EventData with a name and string parameters through chained withParam calls. It sends
 * nothing itself.
 */
package app.analytics

class EventBuilder(eventName: String) {
    val eventData = EventData()

    init {
        eventData.eventName = eventName
    }

    /**
     * Returns this so calls can be chained. Passing a key again replaces its earlier value in the
     * Bundle.
     */
    fun withParam(key: String, value: String?): EventBuilder {
        eventData.params.putString(key, value)
        return this
    }
}
