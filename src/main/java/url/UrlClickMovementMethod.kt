/*
 * Turns a touch release over a link into a listener call that carries the link's URL. It works the
 * touch point back to a character offset in the text layout, then looks for a URLSpan at that
 * offset. Every other touch, including the press down, goes to LinkMovementMethod.
 */
package url

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Hands a tapped link to the listener instead of opening it; other touches behave as in
 * LinkMovementMethod.
 */
class UrlClickMovementMethod(private val listener: UrlClickListener) : LinkMovementMethod() {

    interface UrlClickListener {
        /**
         * The Boolean returned here becomes the result of onTouchEvent for that tap.
         */
        fun onUrlClick(url: String?): Boolean
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The screen touch point becomes layout coordinates by removing the text's padding and
            // adding the scroll offset.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            // Before the TextView has laid out its text, there is no layout to map a point onto,
            // so the touch goes to the default handling.
            val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            // Only the first URLSpan at the offset is used when spans overlap.
            val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (span != null) {
                return listener.onUrlClick(span.url)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
