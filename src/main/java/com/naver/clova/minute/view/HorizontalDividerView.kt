/*
 * Frame layout that draws one full-width line, centered vertically, with a thin stroke height and
 * a color taken from the layout attributes. Init reads the color first, then builds the child line
 * from it.
 */
package com.naver.clova.minute.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R
import com.naver.clova.minute.R.styleable

/**
 * View for horizontal divider line
 */
class HorizontalDividerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    /** divider height */
    private val dividerHeight = resources.getDimensionPixelSize(R.dimen.min_stroke_height)

    /** divider color */
    @ColorInt
    private var dividerColor: Int

    init {
        // Index 0 is read as the divider color. When the attribute is absent, it falls back to
        // line_color.
        val ta = context.obtainStyledAttributes(attrs, styleable.HorizontalDividerView)
        dividerColor = ta.getColor(0,
                ContextCompat.getColor(context, R.color.line_color))
        ta.recycle()

        // This must run after dividerColor is set, because the child's background is read from it.
        addDividerView()
    }

    private fun addDividerView() {
        val dividerView = View(context)
        val layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight).apply {
            // A frame taller than the stroke keeps the line in its vertical middle, so the frame's
            // height only adds spacing.
            gravity = Gravity.CENTER_VERTICAL
        }
        dividerView.layoutParams = layoutParams
        dividerView.setBackgroundColor(dividerColor)

        addView(dividerView)
    }
}
