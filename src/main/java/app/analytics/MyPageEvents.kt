/*
 * Holds the click events for each entry on the my page screen, all under the "my" category.
 * Callers take a field and send it when that entry is chosen.
 */
package app.analytics

class MyPageEvents {

    private val category = "my"
    /**
     * Each field is built once per MyPageEvents instance, so a kept instance reuses the same event
     * objects for every tap.
     */
    val clickAccount = ClickEvent(category, "click_account")
    val clickAccountUsetime = ClickEvent(category, "click_account_usetime")
    val clickCustomDictionary = ClickEvent(category, "click_customdictionary")
    val clickLanguageSetting = ClickEvent(category, "click_language_setting")
    val clickInterestSetting = ClickEvent(category, "click_interest_setting")
    val clickPushSetting = ClickEvent(category, "click_push_setting")
    val clickOndevicePreview = ClickEvent(category, "click_ondevice_preview")
    val clickDataTermsSetting = ClickEvent(category, "click_data_terms_setting")
    val clickFriendInvitation = ClickEvent(category, "click_friendinvitation")
    val clickConnectedDevice = ClickEvent(category, "click_connected_device")
    val clickDataSaveModeSetting = ClickEvent(category, "click_datasavemode_setting")
    val clickNotice = ClickEvent(category, "click_notice")
    val clickCustomerCenter = ClickEvent(category, "click_customer_center")
    val clickFeedback = ClickEvent(category, "click_feedback")
    val clickServiceInformation = ClickEvent(category, "click_service_information")

}
