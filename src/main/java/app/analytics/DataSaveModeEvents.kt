/*
 * Holds the two click events for turning data save mode on or off.
 */
package app.analytics

class DataSaveModeEvents {

    private val category = "my_datasavemode"
    val saveModeOn = ClickEvent(category, "savemode_on")
    val saveModeOff = ClickEvent(category, "savemode_off")
}
