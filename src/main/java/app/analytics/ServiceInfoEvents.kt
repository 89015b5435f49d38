/*
 * Holds click events for the service information links: open source notices, service terms,
 * privacy terms and app update.
 */
package app.analytics

class ServiceInfoEvents {

    private val category = "my_serviceinfo"
    val clickOpensource = ClickEvent(category, "click_opensource")
    val clickServiceTerms = ClickEvent(category, "click_service_terms")
    val clickPrivacyTerms = ClickEvent(category, "click_privacy_terms")
    val clickAppUpdate = ClickEvent(category, "click_app_update")
}
