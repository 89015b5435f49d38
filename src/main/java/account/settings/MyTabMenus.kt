/*
 * Builds the settings list for the My tab by filtering one fixed, ordered list of headers, menu
 * rows and spacers against server-provided SettingMenu entries and an optional invitation event.
 * filterMenus passes each entry through isMenuVisible, then removes the Service header and spacer
 * when no Service row survives, and finally saves the incoming settings and event to
 * EncryptedAppPrefs. The entries live in one module-level list, so the invitation description that
 * isMenuVisible writes stays on that shared MyMenu object across calls.
 */
@file:JvmName("MyTabMenus")

package account.settings

import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.event.Event
import com.naver.clova.minute.my.account.SettingMenu
import com.naver.clova.minute.my.tab.datamodel.MyCategory
import com.naver.clova.minute.my.tab.datamodel.MyCategory.CategoryType
import com.naver.clova.minute.my.tab.datamodel.MyMenu
import com.naver.clova.minute.my.tab.datamodel.MySpace
import com.naver.clova.minute.my.tab.datamodel.MyTabMenu
import mytab.model.ConfigMenu
import mytab.model.MenuCategory

/**
 * The list order is the display order: each group is a MyCategory header, its MyMenu rows, then a
 * MySpace spacer, and the Support spacer uses a separate last-item dimension.
 */
private val allMenus = arrayListOf<MyTabMenu>(
    ConfigMenu("SETTING_ACCOUNT_ID"),
    MyCategory(CategoryType.Usage, R.string.setting_usersetting_title),
    MyMenu(MenuCategory.Dictionary, "SETTING_USER_KEYWORD", R.string.customdictionary_setting_title, null, true),
    MyMenu(MenuCategory.RecognitionLanguage, "SETTING_RECOGNITION_LANGUAGE", R.string.setting_recognition_title, null, true),
    MyMenu(MenuCategory.Interest, "SETTING_INTEREST", R.string.registration_interest_title, null, true),
    MyMenu(MenuCategory.Notification, "SETTING_TRANSCRIPT_PUSH", R.string.setting_servicesetting_pushsetting, null, true),
    MyMenu(MenuCategory.OnDevice, "SETTING_ONDEVICE", R.string.setting_servicesetting_ondevicesetting, null, true),
    MySpace(CategoryType.Usage, R.dimen.my_item_decoration),
    MyCategory(CategoryType.Service, R.string.setting_servicesetting_title),
    MyMenu(MenuCategory.ServiceImprovementTerms, "SETTING_AGREEMENT_SERVICE_IMPROVEMENT", R.string.setting_servicesetting_qualityenhancement, null, true, false),
    MyMenu(MenuCategory.ServiceImprovementTerms, "SETTING_AGREEMENT_PERSONAL_INFO_3RD", R.string.setting_servicesetting_whale_personalinfothirdparty, null, true, false),
    MyMenu(MenuCategory.Invitation, "SETTING_EVENT_INVITE_FRIEND", R.string.setting_servicesetting_friendinvitation, null, true, false),
    MySpace(CategoryType.Service, R.dimen.my_item_decoration),
    MyCategory(CategoryType.Device, R.string.setting_devicesetting_title),
    MyMenu(MenuCategory.Device, "SETTING_DEVICE_CONNECTEDDEVICE", R.string.setting_devicesetting_connecteddevice, null, true),
    MyMenu(MenuCategory.LowData, "SETTING_SERVICESETTING_MOBILEDATA", R.string.setting_servicesetting_mobiledatasetting, null, true),
    MySpace(CategoryType.Device, R.dimen.my_item_decoration),
    MyCategory(CategoryType.Support, R.string.setting_help_title),
    MyMenu(MenuCategory.Notice, "SETTING_NOTICE", R.string.setting_help_notice, null, true),
    MyMenu(MenuCategory.CustomerService, "SETTING_CUSTOMERSERVICE", R.string.setting_help_customercenter, null, true),
    MyMenu(MenuCategory.Opinion, "SETTING_SEND_USER_REPORT", R.string.setting_help_sendfeedback, null, true),
    MyMenu(MenuCategory.AppInfo, "SETTING_SERVICESETTING_SERVICEINFO", R.string.setting_help_serviceinfo, null, true),
    MySpace(CategoryType.Support, R.dimen.my_item_decoration_last)
)

private fun List<SettingMenu>.isMenuVisible(menu: MyTabMenu, invitationEvent: Event?): Boolean {
    // A server entry matches when its key equals the configKey of a MyMenu or ConfigMenu.
    val settingMenu = find { it.key == (menu as? MyMenu)?.configKey || it.key == (menu as? ConfigMenu)?.configKey }
    return when {
        // OnDevice rows are hidden whatever the server says. Other rows show when the server has
        // no matching entry and the row is a default, or when a matching entry is available. For
        // example, a default row with a matching entry whose isAvailable is false is hidden.
        menu.type == MenuCategory.OnDevice -> false
        ((settingMenu == null && menu.isDefault) || (settingMenu != null && settingMenu.isAvailable)) ->
            when {
                // The invitation row appears only when the event category matches, and only then
                // is its description replaced with the event's menu text.
                menu.type == MenuCategory.Invitation -> ("EVENT_CATEGORY_INVITE" == invitationEvent?.eventCategory).also {
                    if (it) {
                        (menu as? MyMenu)?.apply {
                            description = invitationEvent?.menuDescription
                        }
                    }
                }
                // The recognition-language row only makes sense when the user has more than one
                // language.
                menu.type == MenuCategory.RecognitionLanguage -> AppPrefs.hasMultipleLanguages()
                else -> true
            }
        else -> false
    }
}

/**
 * True when at least one ServiceImprovementTerms or Invitation row passed the filter. These are
 * the only row types placed under the Service header.
 */
private fun containsRequiredMenus(menus: List<MyTabMenu>): Boolean =
        menus.firstOrNull { it.type == MenuCategory.ServiceImprovementTerms } != null
                || menus.firstOrNull { it.type == MenuCategory.Invitation } != null

fun List<SettingMenu>.filterMenus(invitationEvent: Event?): List<MyTabMenu> {
    return allMenus.filter { isMenuVisible(it, invitationEvent) }.toMutableList().apply {
        // Without any service menu left, drop the service category header and its spacer.
        if (!containsRequiredMenus(this)) {
            // Runs on the mutable copy, so allMenus itself keeps every entry.
            removeAll {
                (it as? MyCategory)?.categoryType == CategoryType.Service
                        || (it as? MySpace)?.categoryType == CategoryType.Service
            }
        }
    }.also {
        // Both values are saved after each filtering, including a null event.
        EncryptedAppPrefs.setSettingMenus(this@filterMenus)
        EncryptedAppPrefs.setEvent(invitationEvent)
    }
}
