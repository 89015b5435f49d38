/*
 * Defines the slide menu's events under "slidemenu". They are mostly click events for navigation
 * entries, plus popup events for the new folder dialog.
 */
package app.analytics

class SlideMenuEvents {
    private val screenName = "slidemenu"

    val clickMenuHome = ClickEvent(screenName, "click_menu_home")
    val clickMenuAllnotes = ClickEvent(screenName, "click_menu_allnotes")
    val clickMenuReceivesharenote = ClickEvent(screenName, "click_menu_receivesharenote")
    val clickMenuNewfolder = ClickEvent(screenName, "click_menu_newfolder")
    /**
     * The new folder dialog's cancel and add are popup events, not clicks.
     */
    val clickMenuNewfolderCancel = PopupEvent(screenName, "click_menu_newfolder_cancel")
    val clickMenuNewfolderAdd = PopupEvent(screenName, "click_menu_newfolder_add")
    val clickMenuFolder = ClickEvent(screenName, "click_menu_folder")
    val clickTrash = ClickEvent(screenName, "click_trash")
}
