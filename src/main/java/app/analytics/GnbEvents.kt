/*
 * Three click events for the gnb screen, sharing one screen name.
 */
package app.analytics

class GnbEvents {
    private val screenName = "gnb"

    val clickSlidemenu = ClickEvent(screenName, "click_slidemenu")
    val clickHome = ClickEvent(screenName, "click_home")
    val clickMy = ClickEvent(screenName, "click_my")
}
