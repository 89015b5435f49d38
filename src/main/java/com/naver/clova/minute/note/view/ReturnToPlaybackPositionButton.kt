/*
 * A clickable rounded panel inflated from a layout, shown and hidden with a 200 ms fade and
 * vertical slide. Both animations use one AccelerateInterpolator and set translationY to an
 * absolute target: +bottomMargin when hiding and -bottomMargin when showing.
 */
package com.naver.clova.minute.note.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.inflateView

class ReturnToPlaybackPositionButton : ConstraintLayout {

    private val bottomMargin = resources.getDimension(R.dimen.note_script_return_to_playback_bottom_margin)

    private val interpolator = AccelerateInterpolator()

    fun hide() {
        this.visibility = GONE
        animate()
                .alpha(0.0f)
                .setDuration(200)
                .translationY(bottomMargin)
                .setInterpolator(interpolator)
                .withEndAction { visibility = GONE }
                .start()
    }

    fun show() {
        animate()
                .alpha(1.0f)
                .setDuration(200)
                .translationY(-bottomMargin)
                .setInterpolator(interpolator)
                .withStartAction { visibility = View.VISIBLE }
                .start()
        this.visibility = View.VISIBLE
    }

    /**
     * Delegates to the three-argument constructor with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaching the inflated layout makes its views children of this panel.
        context.inflateView(R.layout.layout_return_to_playback_position_button, this, true)

        // set background
        background = ContextCompat.getDrawable(context, R.drawable.round_18_black_80)
        // Lets the panel itself receive taps.
        isClickable = true
    }
}
