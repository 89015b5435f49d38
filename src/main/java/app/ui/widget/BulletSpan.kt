/*
 * Draws a stroked circle bullet in the leading margin of the line where the span starts, reserving
 * room for the bullet's diameter plus a gap.
 */
package app.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import com.naver.clova.minute.utils.NoteUtils

class BulletSpan(
    private val bulletRadius: Int = STANDARD_BULLET_RADIUS,
    private val gapWidth: Int = STANDARD_GAP_WIDTH,
    private val color: Int = 0x00_00_00_00
) : LeadingMarginSpan {

    private var bulletPath: Path? = null

    override fun drawLeadingMargin(
        canvas: Canvas,
        paint: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
        // Only the line whose start offset equals the span start gets a bullet, so a wrapped
        // paragraph is marked once.
        if ((text as Spanned).getSpanStart(this) == start) {
            val style = paint.style
            val oldColor = paint.color
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = NoteUtils.dpToPx(1.2f)

            // The default color 0 leaves the paint's current color in use.
            if (color != 0) {
                paint.color = color
            }

            // With a layout, the centre sits two radii above that line's baseline (baseline 40 and
            // radius 4 give 32); without one, it is the line's vertical middle.
            val yPosition =
                layout?.let { it.getLineBaseline(it.getLineForOffset(start)) - 2 * bulletRadius.toFloat() } ?: ((top + bottom) / 2.0f)
            val xPosition = (x + dir + bulletRadius * 1.5).toFloat()

            // Hardware canvases reuse one circle path built at the origin and moved into place by
            // translate.
            if (canvas.isHardwareAccelerated) {
                if (bulletPath == null) {
                    bulletPath = Path()
                    bulletPath!!.addCircle(0.0f, 0.0f, bulletRadius.toFloat(), Path.Direction.CW)
                }

                canvas.save()
                canvas.translate(xPosition, yPosition)
                canvas.drawPath(bulletPath!!, paint)
                canvas.restore()
            } else {
                canvas.drawCircle(
                    xPosition,
                    yPosition,
                    bulletRadius.toFloat(),
                    paint
                )
            }

            // The paint is shared with text drawing, so its style and color go back to what they
            // were.
            paint.style = style
            paint.color = oldColor
        }
    }

    /**
     * The defaults give 2 * 4 + 2 = 10 px of margin.
     */
    override fun getLeadingMargin(first: Boolean) = 2 * bulletRadius + gapWidth

    companion object {
        private const val STANDARD_BULLET_RADIUS = 4
        private const val STANDARD_GAP_WIDTH = 2
    }
}
