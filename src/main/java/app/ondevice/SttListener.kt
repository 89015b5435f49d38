/*
 * Single callback for when one file's on-device recognition completes.
 */
package app.ondevice

/**
 * Told by OnDeviceUtil, on the main thread, when a file's on-device recognition has finished.
 */
interface SttListener {
    fun onRecognitionFinished()
}
