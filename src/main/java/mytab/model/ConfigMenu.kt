package mytab.model

import com.naver.clova.minute.my.tab.datamodel.MyTabMenu

/**
 * A menu entry in the Account category, identified by a configuration key string.
 */
class ConfigMenu(val configKey: String) : MyTabMenu(MenuCategory.Account, true)
