/*
 * Image span whose width and placement come from the drawable's bounds, which must be set before
 * the text is laid out.
 */
package app.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class DrawableImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val rect = drawable.bounds
        if (fontMetricsInt != null) {
        }
        // The width is bounds.right; for example, bounds of 0,0,24,24 give a 24 px advance.
        return rect.right
    }

    // Draws the drawable at the text position, aligned to the line bottom.
    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable: Drawable = getDrawable()
        canvas.save()
        // With bottom 60 and a bounds bottom of 24, the drawable's top lands at 36.
        canvas.translate(x, (bottom - drawable.bounds.bottom).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
