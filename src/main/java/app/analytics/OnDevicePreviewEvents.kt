/*
 * Holds on and off click events for the on-device preview switches for file upload and for calls,
 * under one category.
 */
package app.analytics

class OnDevicePreviewEvents {

    private val category = "my_ondevice_preview"
    val fileUploadPreviewOn = ClickEvent(category, "fileupload_preview_on")
    val fileUploadPreviewOff = ClickEvent(category, "fileupload_preview_off")
    val callPreviewOn = ClickEvent(category, "call_preview_on")
    val callPreviewOff = ClickEvent(category, "call_preview_off")
}
