/*
 * Tracks an interest selection by reusing one click event whose action is replaced with the chosen
 * interest id.
 */
package app.analytics

class InterestSettingEvents {
    private val screenName = "interestsetting"

    private val interestSociety = ClickEvent(screenName, "interest_society")

    fun selectInterest(interestId: String) {
        // Overwrites the action on the shared instance, so the last id stays on it after track().
        interestSociety.eventAction = interestId
        interestSociety.track()
    }
}
