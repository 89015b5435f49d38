/*
 * Draws a mini player's timeline: two thin horizontal lines split at the current playback
 * position, highlight blocks for time sections, and vertical marks with icons for bookmarks and
 * memos. Callers set duration, then current and the three section lists. Each list setter and the
 * current setter invalidates, so onDraw repaints from the stored state. onMeasure caches the width
 * and height that every drawing step scales positions against. One shared Paint and one RectF are
 * reused, with the color switched before each group is drawn.
 */
package com.naver.clova.minute.note.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R

class MiniPlayerMarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // A ViewGroup skips onDraw by default, so without this none of the lines or marks would be
        // painted.
        setWillNotDraw(false)
    }

    /**
     * Setting duration alone does not invalidate; the next repaint comes from setting current or
     * one of the lists.
     */
    var duration: Long = 0
    var current: Long = 0
        set(value) {
            field = value
            invalidate()
        }
    private var viewWidth = 0F
    private var viewHeight = 0F
    /**
     * Each Pair holds a section's start in first and its end in second; bookmarks and memos are
     * drawn from first only.
     */
    private val bookmarks = ArrayList<Pair<Long, Long>>()
    private val memos = ArrayList<Pair<Long, Long>>()
    private val highlights = ArrayList<Pair<Long, Long>>()
    private val paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val markWidth: Int = context.resources.getDimensionPixelSize(R.dimen.mini_player_marking_width) // 마크가 차지하는 가로 길이
    private val minHighlightWidth = context.resources.getDimensionPixelSize(R.dimen.mini_player_highlight_min_width) // 하이라이트 최소 폭
    private val bookmarkRadius: Int = context.resources.getDimensionPixelSize(R.dimen.mini_player_bookmark_circle_radius) // 제일 위에 있는 마크용 패딩값
    private val strokeWidth: Int = context.resources.getDimensionPixelSize(R.dimen.mini_player_stroke_width) // 획 너비
    private var rect = RectF()
    private val bookmarkIcon: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_player_bookmark)
    private val memoIcon: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ioc_voicebar_memo)
    /**
     * Top edge of the highlight blocks: the vertical padding dimension less two stroke widths.
     */
    private val voicePadding = context.resources.getDimensionPixelOffset(R.dimen.mini_player_voice_layout_vertical_padding).toFloat() - (strokeWidth * 2)

    private fun sectionWidth(section: Pair<Long, Long>): Int {
        // A non-positive duration gives width 0, which onDraw then raises to minHighlightWidth.
        if (duration <= 0) {
            return 0
        }

        val startTime = section.first
        val endTime = section.second
        return ((endTime - startTime) / duration / 1000F * viewWidth).toInt()
    }

    private fun drawMarkWithIcon(canvas: Canvas?, section: Pair<Long, Long>, bitmap: Bitmap) {
        if (duration == 0L) {
            return
        }
        val startTime = section.first
        // The start is divided by 1000 in Long arithmetic before it becomes a fraction of
        // duration, so startTime 30000 with duration 60 gives 0.5.
        val widthPercent = (startTime / 1000).toFloat() / duration
        val left = (widthPercent * viewWidth) - (markWidth / 2F)
        // The mark's centre is kept at least bookmarkRadius in from the left edge. For example,
        // markWidth 4 and bookmarkRadius 10 turn a left of -2 into 8, centring the mark at x 10.
        // Past the right edge, the mark is centred at viewWidth minus bookmarkRadius.
        val adjustedLeft = when {
            left < 0F -> bookmarkRadius - (markWidth / 2F)
            left + bookmarkRadius > viewWidth -> viewWidth - bookmarkRadius - (markWidth / 2F)
            else -> left
        }

        // 표시 줄
        rect.apply {
            this.left = adjustedLeft
            top = 0F
            right = adjustedLeft + markWidth
            bottom = viewHeight
        }
        canvas?.drawRect(rect, paint)
        // The icon sits at the top, centred horizontally on the mark.
        val bitmapLeft = adjustedLeft + (markWidth / 2F) - (bitmap.width / 2F)
        canvas?.drawBitmap(bitmap, bitmapLeft, 0F, paint)
    }

    private fun drawHighlight(canvas: Canvas?, section: Pair<Long, Long>, sectionWidth: Int) {
        if (duration == 0L) {
            return
        }

        // 표시 줄 그리기
        val startTime = section.first
        val widthPercent = (startTime / 1000).toFloat() / duration
        val left = (widthPercent * viewWidth)
        rect.left = left
        // Highlights run from voicePadding down to the bottom edge, starting at the same fraction
        // of the width as the marks.
        rect.top = voicePadding
        rect.right = left + sectionWidth
        rect.bottom = viewHeight
        canvas?.drawRect(rect, paint)
    }

    fun setBookmarks(bookmarks: ArrayList<Pair<Long, Long>>) {
        // The list is copied into this view's own list, so later changes to the caller's list are
        // not shown until it is set again; duplicates are kept.
        this.bookmarks.clear()
        this.bookmarks.addAll(bookmarks)
        invalidate()
    }

    fun setMemos(memos: ArrayList<Pair<Long, Long>>) {
        this.memos.clear()
        this.memos.addAll(memos)
        invalidate()
    }

    fun setHighlights(highlights: ArrayList<Pair<Long, Long>>) {
        this.highlights.clear()
        this.highlights.addAll(highlights)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // 현재 재생시간 표시
        val passedX = (current.toFloat() / duration) * viewWidth - strokeWidth / 2F
        // The top line sits bookmarkRadius down, and the bottom line runs along the lower edge.
        val strokeTopY = bookmarkRadius.toFloat()
        paint.color = ContextCompat.getColor(context, R.color.highlight_blue)
        canvas?.drawRect(0F, strokeTopY, passedX, strokeTopY + strokeWidth, paint)
        canvas?.drawRect(0F, viewHeight - strokeWidth, passedX, viewHeight, paint) // 현재 재생시간 표시 끝

        // 아직 재생되지 않은 시간 라인
        paint.color = ContextCompat.getColor(context, R.color.player_seekbar_line_before)
        canvas?.drawRect(passedX, strokeTopY, viewWidth, strokeTopY + strokeWidth, paint)
        canvas?.drawRect(passedX, viewHeight - strokeWidth, viewWidth, viewHeight, paint)

        // 하이라이트 표시
        paint.color = ContextCompat.getColor(context, R.color.player_script_highlight_solid)
        // Highlights are drawn before the marks, so marks and icons paint over them; every block
        // is at least minHighlightWidth wide.
        highlights.forEach {
            drawHighlight(canvas, it, maxOf(minHighlightWidth, sectionWidth(it)))
        }

        // 북마크 표시
        paint.color = ContextCompat.getColor(context, R.color.green)
        bookmarks.forEach { drawMarkWithIcon(canvas, it, bookmarkIcon) }
        paint.color = ContextCompat.getColor(context, R.color.voicebar_memo)
        // Memos are drawn last, so a memo at the same time as a bookmark covers it.
        memos.forEach { drawMarkWithIcon(canvas, it, memoIcon) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Positions are scaled by the sizes carried in the measure specs, stored before the
        // children are measured.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
