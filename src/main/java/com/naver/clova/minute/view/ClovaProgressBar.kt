/*
 * Image view that shows a fixed-size loading drawable and runs a rotation on it. Visibility drives
 * the animation: making it visible starts the endlessly repeating spin, and any other state clears
 * it.
 */
package com.naver.clova.minute.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.linecorp.clova.note.R

class ClovaProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = -1
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var anim: Animation?

    init {
        val size = context.resources.getDimensionPixelSize(R.dimen.clova_progress_bar_size)
        // These params are fixed at construction and are replaced if a parent assigns its own.
        layoutParams = ViewGroup.LayoutParams(size, size)
        setImageResource(R.drawable.loading_70_x_70)
        anim = AnimationUtils.loadAnimation(context, R.anim.rotate)
        anim?.run {
            // INFINITE overrides whatever repeat count the rotate resource defines, so the spin
            // never stops on its own.
            repeatCount = Animation.INFINITE
        }
    }

    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            startAnimation(anim)
        } else {
            clearAnimation()
        }
        // The animation is switched before the base visibility is applied.
        super.setVisibility(visibility)
    }
}
