/*
 * Text view that applies a shared transformation method and can play a synthetic gesture on
 * itself. The gesture is a tap at the origin, then a drag to the right edge that goes down to a
 * height padded for line spacing. Each event is passed straight to onTouchEvent and then recycled.
 */
package com.naver.clova.minute.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.naver.clova.minute.utils.AppVersionUtils
import app.ui.widget.TransformationHolder

@SuppressLint("AppCompatCustomView")
class WordBreakTransformTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        transformationMethod = TransformationHolder.transformationMethod
    }

    /**
     * 줄 간격을 포함한 터치 이벤트용 높이
     */
    private fun getHeightForTouchEvent(): Int {
        return if (AppVersionUtils.isAndroidPOrLater()) {
            // On P and later, both baseline padding values are added. The extra spacing is
            // truncated before it is multiplied, so with height 100, extra 4.5 and 3 lines, the
            // pre-P result is 100 + 4 × 3 = 112.
            height + firstBaselineToTopHeight + lastBaselineToBottomHeight + lineSpacingExtra.toInt() * lineCount
        } else {
            height + lineSpacingExtra.toInt() * lineCount
        }
    }

    /**
     * 탭 후 스와이프 Touch event 전송
     */
    fun simulateTouch() {
        // A null layout means the text is not laid out yet, so there is no size to aim the swipe
        // at.
        if (layout == null) {
            return
        }

        val width = width.toFloat()
        val height = getHeightForTouchEvent().toFloat()
        val events = createTouchSequence(width, height)
        for (event in events) {
            onTouchEvent(event)
            // The events are obtained from the pool for this one dispatch, so each one is returned
            // right after use.
            event.recycle()
        }
    }

    private fun createTouchSequence(width: Float, height: Float): List<MotionEvent> {
        // The tap comes first, then the swipe, with each phase reading its own current time.
        return createTapEvents() + createSwipeEvents(width, height)
    }

    private fun createTapEvents(): List<MotionEvent> {
        val now: Long = SystemClock.uptimeMillis()
        return listOf(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0),
                MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0)
        )
    }

    private fun createSwipeEvents(width: Float, height: Float): List<MotionEvent> {
        val now: Long = SystemClock.uptimeMillis()
        return listOf(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0),
                MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, width, height * 0.5f, 0),
                MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, width, height, 0)
        )
    }
}
