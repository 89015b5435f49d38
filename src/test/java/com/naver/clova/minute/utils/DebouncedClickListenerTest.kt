/*
 * Checks the debounce of setOnClickAction on a view in a real activity: the first click is taken,
 * and any click before 1000 ms of main-looper time have passed since it is dropped.
 */
package com.naver.clova.minute.utils

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DebouncedClickListenerTest {

    @Test
    fun clicksWithinTheIntervalAfterAnAcceptedOneAreIgnored() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view)
        var clicks = 0
        view.setOnClickAction { clicks++ }

        // Two clicks at the same clock time count once.
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)

        // At 999 ms the window is still open, so this click is ignored.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS)
        view.performClick()
        assertEquals(1, clicks)

        // One more millisecond reaches 1000 ms, and a click is taken again; the click ignored at
        // 999 ms did not restart the window.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        view.performClick()
        assertEquals(2, clicks)
    }
}
