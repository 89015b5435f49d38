/*
 * Records push consent changes. Each update method takes the new agreement state and tracks either
 * the agree or the disagree click event for its topic, all in the my_push category.
 */
package app.analytics

class PushEvents {

    private val category = "my_push"
    private val transcriptAgree = ClickEvent(category, "transcript_agree")
    private val transcriptDisagree = ClickEvent(category, "transcript_disagree")
    private val promotionAgree = ClickEvent(category, "promotion_agree")
    private val promotionDisagree = ClickEvent(category, "promotion_disagree")
    private val serviceAgree = ClickEvent(category, "service_agree")
    private val serviceDisagree = ClickEvent(category, "service_disagree")

    /**
     * true sends transcript_agree and false sends transcript_disagree; the promotion and service
     * methods follow the same split.
     */
    fun updateTranscriptAgreement(agreed: Boolean) {
        if (agreed) {
            transcriptAgree.track()
        } else {
            transcriptDisagree.track()
        }
    }

    fun updatePromotionAgreement(agreed: Boolean) {
        if (agreed) {
            promotionAgree.track()
        } else {
            promotionDisagree.track()
        }
    }

    fun updateServiceAgreement(agreed: Boolean) {
        if (agreed) {
            serviceAgree.track()
        } else {
            serviceDisagree.track()
        }
    }
}
