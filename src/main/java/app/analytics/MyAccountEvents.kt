/*
 * Defines the account screen's events under "my_account". The profile and unsubscribe steps report
 * under screen names derived from it.
 */
package app.analytics

class MyAccountEvents {
    private val screenName = "my_account"

    val clickAccountName = ClickEvent(screenName, "click_account_name")
    /**
     * The template yields screen "my_account_profile". The three unsubscribe events below likewise
     * get "my_account_unsubscribe".
     */
    val changeAccountName = ClickEvent("${screenName}_profile", "change_account_name")
    val clickAccountLogout = ClickEvent(screenName, "click_account_logout")
    val clickAccountLogoutCancel = PopupEvent(screenName, "click_account_logout_cancel")
    val clickAccountLogoutConfirm = PopupEvent(screenName, "click_account_logout_confirm")
    val clickAccountUnsubscribe = ClickEvent(screenName, "click_account_unsubscribe")
    val clickAccountUnsubscribeAgree = ClickEvent("${screenName}_unsubscribe", "click_account_unsubscribe_agree")
    val clickAccountUnsubscribeCancel = ClickEvent("${screenName}_unsubscribe", "click_account_unsubscribe_cancel")
    val clickAccountUnsubscribeOk = ClickEvent("${screenName}_unsubscribe", "click_account_unsubscribe_ok")
}
