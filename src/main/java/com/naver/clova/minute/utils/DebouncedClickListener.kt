/*
 * Wraps another click listener so that after one click, further clicks are dropped until interval
 * milliseconds pass, when a delayed post on the clicked view re-enables it.
 */
package com.naver.clova.minute.utils

import android.view.View

class DebouncedClickListener(
    private val clickListener: View.OnClickListener,
    private val interval: Long = 1_000L
) : View.OnClickListener {
    private var enabled = true

    override fun onClick(v: View?) {
        if (enabled) {
            enabled = false
            v?.run {
                postDelayed({ enabled = true }, interval)
                clickListener.onClick(v)
            }
        }
    }
}
