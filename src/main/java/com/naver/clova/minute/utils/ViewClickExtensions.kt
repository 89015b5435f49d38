/*
 * Installs a DebouncedClickListener on a view from a lambda. The many aliases all use the default
 * one-second interval; only throttleClick passes its own. Each call replaces the view's click
 * listener with a fresh one that has its own enabled flag.
 */
package com.naver.clova.minute.utils

import android.view.View

/**
 * The action is crossinline because it runs inside the OnClickListener lambda, where a non-local
 * return is not allowed.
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

/**
 * Each alias is a non-inline wrapper, so the action is kept as an object rather than inlined.
 */
fun View.setOnClickAction(action: (View) -> Unit) = setOnDebouncedClickListener(action)

fun View.setOnClick(action: (View) -> Unit) = setOnDebouncedClickListener(action)

fun View.onClick(action: (View) -> Unit) = setOnDebouncedClickListener(action)

fun View.setOnClickHandler(action: (View) -> Unit) = setOnDebouncedClickListener(action)

fun View.setClickListener(action: (View) -> Unit) = setOnDebouncedClickListener(action)

fun View.setOnSingleClickListener(action: (View) -> Unit) = setOnDebouncedClickListener(action)

fun View.setOnThrottleClickListener(action: (View) -> Unit) = setOnDebouncedClickListener(action)

fun View.setOnViewClickListener(action: (View) -> Unit) = setOnDebouncedClickListener(action)

/**
 * The only alias that forwards a custom interval in milliseconds.
 */
fun View.throttleClick(action: (View) -> Unit, intervalMillis: Long) =
    setOnDebouncedClickListener(action, intervalMillis)

/**
 * A top-level form that takes the view as an argument and uses the default interval.
 */
fun setOnClickListener(view: View, action: (View) -> Unit) = view.setOnDebouncedClickListener(action)
