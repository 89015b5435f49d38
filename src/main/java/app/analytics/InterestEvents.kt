/*
 * Logs a chosen interest by putting its id on one reused click event.
 */
package app.analytics

class InterestEvents {

    private val category = "my_interest"
    private val interestSociety = ClickEvent(category, "interest_society")

    fun logInterest(interestId: String) {
        // The same event object is changed each call, so its action keeps the last id sent.
        interestSociety.eventAction = interestId
        interestSociety.track()
    }
}
