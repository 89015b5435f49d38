/*
 * Chains two Lottie animations on one view. Attached as a listener to the first run, it reacts
 * only to the end event. At that point the view is switched to the second drawable's composition
 * and looped forever. The start, repeat and cancel callbacks are empty.
 */
package com.naver.clova.minute.note

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

// When the first animation ends, switches the view to the second composition and plays it in an endless loop.
class RepeatAnimatorListener(val lottieView: LottieAnimationView, val secondAnimDrawable: LottieDrawable) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // The loop starts in a task posted to the main looper, so the view is changed on the UI
        // thread after the current end notification has returned.
        Handler(Looper.getMainLooper()).post {
            startLoop(lottieView, secondAnimDrawable)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

    private fun startLoop(lottieView: LottieAnimationView, secondAnimDrawable: LottieDrawable) {
        // Repeat settings are applied before the composition is swapped and playback begins, so
        // each loop restarts from the first frame.
        lottieView.repeatMode = ValueAnimator.RESTART
        lottieView.repeatCount = ValueAnimator.INFINITE
        lottieView.setComposition(secondAnimDrawable.composition)
        lottieView.playAnimation()
    }

}
