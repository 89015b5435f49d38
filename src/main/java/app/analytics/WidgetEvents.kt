/*
 * Holds the single widget_record click event under the widget category.
 */
package app.analytics

class WidgetEvents {

    private val category = "widget"
    val widgetRecord = ClickEvent(category, "widget_record")
}
