/*
 * Holds click events for agreeing to, declining or expanding the data terms, under one category.
 */
package app.analytics

class DataTermsEvents {

    private val category = "my_dataterms"
    val dataTermsAgree = ClickEvent(category, "dataterms_agree")
    val dataTermsDisagree = ClickEvent(category, "dataterms_disagree")
    val dataTermsMore = ClickEvent(category, "dataterms_more")
}
