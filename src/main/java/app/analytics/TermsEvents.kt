/*
 * Defines the terms screen's events, all popup events under "terms". They cover disagreement,
 * invitation code steps and a private permission info event.
 */
package app.analytics

class TermsEvents {
    private val screenName = "terms"

    val termsDisagreement = PopupEvent(screenName, "terms_disagreement")
    val invitationcodeCertification = PopupEvent(screenName, "invitationcode_certification")
    val invitationcodeSkip = PopupEvent(screenName, "invitationcode_skip")
    val invitationcodeOk = PopupEvent(screenName, "invitationcode_ok")
    private val permissionInfo = PopupEvent(screenName, "permission_info")
}
