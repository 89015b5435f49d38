/*
 * Reports the soft keyboard opening or closing by measuring the window's visible frame height on
 * each global layout pass of the decor view and comparing it with the previous pass.
 * startListening and stopListening add and remove the same listener instance.
 */
package com.naver.clova.minute.utils

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.Window

class KeyboardVisibilityDetector(
    private val window: Window,
    private val callback: ImeStateListener,
    private val deviceHeight: Int = 0
) {
    interface ImeStateListener {
        fun onImeStateChanged(isOpen: Boolean, imeHeight: Int)
    }

    private val threshold = 200

    private val visibleFrame = Rect()

    private var lastHeight: Int = 0
    private var keyboardVisible = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboardState() }

    private fun checkKeyboardState() {
        window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        val height = visibleFrame.height()

        // The first measurement only records a baseline, since lastHeight starts at zero.
        if (lastHeight != 0) {
            if (lastHeight > height + threshold) {
                val navBarHeight = when {
                    // With deviceHeight 2400, lastHeight 2280 and height 1400, navBarHeight is 120
                    // and 1000 is reported.
                    deviceHeight > 0 -> deviceHeight - lastHeight
                    else -> 0
                }
                callback.onImeStateChanged(true, lastHeight - height + navBarHeight)
                keyboardVisible = true
            } else if (lastHeight + threshold < height) {
                // On closing, the reported height is the new visible frame height, not a keyboard
                // height.
                callback.onImeStateChanged(false, height)
                keyboardVisible = false
            }
        }
        // The baseline moves on every pass, so changes of 200 pixels or less never fire, even when
        // several add up.
        lastHeight = height
    }

    fun isKeyboardVisible() = keyboardVisible

    fun startListening() {
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun stopListening() {
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
