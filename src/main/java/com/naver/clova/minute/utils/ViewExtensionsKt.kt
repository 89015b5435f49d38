/*
 * Extension helpers for views: two fade-outs that run a 100 ms alpha animation and only change
 * visibility when it ends, keyboard show and hide through the app-level InputMethodManager, and
 * layout inflation from the view's own context. Both fades skip the animation when the view is
 * already in the target state.
 */
package com.naver.clova.minute.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes

/** Fades the view out, sets it to GONE and then calls [onEnd]. */
fun <T : View> T.fadeOutGone(onEnd: ((T) -> Unit)? = null) {
    // An already GONE view gets no animation, but onEnd still runs at once and synchronously, so
    // callers can rely on the callback in both cases.
    if (visibility == View.GONE) {
        onEnd?.invoke(this)
        return
    }

    // Starting from the current alpha means a half-faded view, for example at 0.5, fades from 0.5
    // to 0 rather than jumping back to full opacity.
    val alphaAnimation = AlphaAnimation(alpha, 0f)
    alphaAnimation.duration = 100L
    alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            // Visibility changes only after the animation ends, so the view stays laid out and
            // visible while it fades.
            visibility = View.GONE
            onEnd?.invoke(this@fadeOutGone)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    })
    startAnimation(alphaAnimation)
}

fun View.hideKeyboard() {
    // Focus is cleared first, then the soft input tied to this view's window token is hidden.
    clearFocus()
    val imm = this.context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/** Fades the view out and then sets it to INVISIBLE. */
fun View.fadeOutInvisible() {
    if (visibility == View.INVISIBLE) {
        return
    }

    val alphaAnimation = AlphaAnimation(alpha, 0f)
    alphaAnimation.duration = 100L
    alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            visibility = View.INVISIBLE
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    })
    startAnimation(alphaAnimation)
}

fun View.showKeyboard() {
    val imm = this.context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
}

/**
 * With the defaults, the result is returned unattached, and no parent is given to build layout
 * params from the layout's root attributes.
 */
fun View.inflateView(@LayoutRes resource: Int, root: ViewGroup? = null, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(this.context).inflate(resource, root, attachToRoot)
}
