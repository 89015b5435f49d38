/*
 * Two click events for app shortcuts, record and upload, under screen shortcut.
 */
package app.analytics

class ShortcutEvents {
    private val screenName = "shortcut"

    val appshortcutRecord = ClickEvent(screenName, "appshortcut_record")
    val appshortcutUpload = ClickEvent(screenName, "appshortcut_upload")
}
