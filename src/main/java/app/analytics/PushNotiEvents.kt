/*
 * Two click events for the pushnoti screen, covering call preview setting and upload.
 */
package app.analytics

class PushNotiEvents {
    private val screenName = "pushnoti"

    val callPreviewSetting = ClickEvent(screenName, "call_preview_setting")
    val callPreviewUpload = ClickEvent(screenName, "call_preview_upload")
}
