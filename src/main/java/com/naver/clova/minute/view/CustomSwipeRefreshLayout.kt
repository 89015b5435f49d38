/*
 * Swipe-refresh layout whose touch handling swallows exceptions from the base class.
 */
package com.naver.clova.minute.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CustomSwipeRefreshLayout(
        context: Context,
        attrs: AttributeSet?
) : SwipeRefreshLayout(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // exceptions thrown while handling the touch are ignored
        return try {
            super.onTouchEvent(ev)
        } catch (e: Exception) {
            // Returning true reports the event as handled, so later events of the gesture keep
            // coming here.
            true
        }
    }

}
