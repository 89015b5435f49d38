/*
 * Holds one click event for disconnecting a device on my_connected_device.
 */
package app.analytics

class MyConnectedDeviceEvents {
    private val screenName = "my_connected_device"

    val clickDisconnectDevice = ClickEvent(screenName, "click_disconnect_device")
}
