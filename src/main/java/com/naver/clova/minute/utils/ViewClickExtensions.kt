package com.naver.clova.minute.utils

import android.view.View

/**
 * Each call installs a new listener with its own state, replacing the view's click listener. It
 * uses the default 1000 ms window.
 */
inline fun View.setOnDebouncedClickListener(
    crossinline action: ((View) -> Unit)
) {
    this.setOnClickListener(
        DebouncedClickListener(
            clickListener = View.OnClickListener {
                action(it)
            }
        )
    )
}

/**
 * Same as above, but with a caller-chosen window in milliseconds.
 */
inline fun View.setOnDebouncedClickListener(
    crossinline action: ((View) -> Unit),
    intervalMillis: Long
) {
    this.setOnClickListener(
        DebouncedClickListener(
            clickListener = View.OnClickListener {
                action(it)
            },
            interval = intervalMillis
        )
    )
}
