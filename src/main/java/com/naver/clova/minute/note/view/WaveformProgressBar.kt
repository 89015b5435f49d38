/*
 * Draws a waveform as a row of rounded vertical bars, coloring bars left of the progress position
 * differently from those right of it. Raw integer samples passed to setNoteSamples are averaged
 * down to about one value per bar that fits in the padded width, then scaled to the padded height.
 * The result is stored in sample, which triggers a repaint and is reported as text to the listener
 * when a note id is known. Because the bar count depends on size, onSizeChanged runs the same
 * downsampling again. Until real samples arrive, the built-in defaultSamples are drawn in a single
 * default color.
 */
package com.naver.clova.minute.note.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.linecorp.clova.note.R
import com.naver.clova.minute.R.styleable
import com.naver.clova.minute.utils.NoteUtils
import java.util.Arrays
import kotlin.math.roundToInt

class WaveformProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val logTag = "WaveformProgressBar"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barRect = RectF()
    private val barCanvas = Canvas()
    private val defaultSamples: FloatArray = floatArrayOf(14F, 14F, 14F, 14F, 14F, 14F, 14F, 14F, 12F, 12F, 8F, 8F, 12F, 12F, 10F, 10F, 8F, 8F, 10F, 10F, 12F, 12F, 10F, 10F, 11F, 11F, 6F, 6F, 1F, 1F, 4F, 4F, 12F, 12F, 6F, 6F, 13F, 12F, 8F, 8F, 12F, 12F, 2F, 2F, 0F, 0F, 10F, 10F, 7F, 17F, 1F, 1F, 13F, 13F, 14F, 14F, 13F, 13F, 14F, 14F, 14F, 14F, 12F, 12F, 7F, 7F, 12F, 12F, 7F, 7F, 12F, 12F, 14F, 14F, 14F, 14F, 8F, 8F, 11F, 11F, 11F, 11F, 6F, 6F, 1F, 1F, 8F, 8F, 13F, 13F, 8F, 8F, 13F, 13F, 5F, 5F, 12F, 12F, 3F, 3F, 9F, 9F, 7F, 7F, 11F, 11F, 13F, 13F, 14F, 14F, 12F, 12F, 14F, 14F, 14F, 14F, 14F, 14F, 13F, 13F, 12F, 12F, 5F, 5F, 1F, 1F, 7F, 7F, 12F, 12F, 14F, 14F, 14F, 14F, 11F, 11F, 5F, 5F, 12F, 12F, 14F, 14F, 14F, 14F, 14F, 14F, 14F, 14F, 13F, 13F, 12F, 12F, 7F, 7F, 9F, 9F, 1F, 1F, 12F, 12F, 13F, 13F, 8F, 8F, 13F, 13F, 6F, 6F, 3F, 3F, 11F, 11F, 12F, 12F, 8F, 8F, 11F, 11F, 11F, 11F, 5F, 5F, 1F, 1F, 8F, 8F, 13F, 13F, 8F, 8F, 13F, 13F, 5F, 5F, 12F, 12F, 1F, 1F, 8F, 8F, 5F, 5F, 12F, 12F, 12F, 12F, 14F, 14F, 14F, 14F, 14F, 14F, 12F, 12F, 14F, 14F, 13F, 13F, 12F, 12F, 8F, 8F, 5F, 5F, 11F, 11F, 12F, 12F, 8F, 8F, 12F, 12F, 14F, 14F, 14F, 14F, 12F, 12F, 13F, 13F, 14F, 14F, 14F, 14F, 14F, 14F, 14F, 14F)

    /**
     * This is true only until sample is first assigned; while it is true, every bar uses the
     * default color whatever the progress.
     */
    private var useDefaultColor = true
    var sample: FloatArray =
        defaultSamples
        set(value) {
            useDefaultColor = false
            field = value
            invalidate()
        }
    private var noteId: String? = null
    private var intSamples: IntArray? = null

    /**
     * Recomputed from sample on every onDraw.
     */
    private var maxSample = 0F
    private var minSample = 0F

    var miniPlayerChangedListener: NoteMiniPlayer.MiniPlayerProgressListener? = null

    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * onDraw places the progress point at availableWith * progress / max.
     */
    var max: Int = 0

    private var waveformBackgroundColor = Color.LTGRAY
        set(value) {
            field = value
            invalidate()
        }

    private var waveformProgressColor = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    private var waveformGap: Float =
        NoteUtils.applyDipDimension(context, 1.5F)
        set(value) {
            field = value
            invalidate()
        }

    private var waveformWidth: Float =
        NoteUtils.applyDipDimension(context, 1.5F)
        set(value) {
            field = value
            invalidate()
        }

    private var waveformMinHeight: Float =
        NoteUtils.applyDipDimension(context, 1.5F)
        set(value) {
            field = value
            invalidate()
        }

    private var waveformBarRadius = NoteUtils.applyDipDimension(context, 2F)
        set(value) {
            field = value
            invalidate()
        }

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * The padded height and width that bar heights and the progress position are scaled against.
     */
    private val availableHeight: Int
        get() = viewHeight - paddingTop - paddingBottom

    private val availableWith: Int
        get() = viewWidth - paddingLeft - paddingRight

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(set: AttributeSet) {
        // Each assignment below goes through a setter that invalidates; the TypedArray is recycled
        // once all values are read.
        val ta = context.obtainStyledAttributes(set, styleable.WaveformProgressBar)

        waveformWidth = ta.getDimension(6, 1.5F)
        waveformGap = ta.getDimension(2, 1.5F)
        waveformBarRadius = ta.getDimension(1, waveformBarRadius)
        waveformMinHeight = ta.getDimension(3, 2F)
        waveformBackgroundColor = ta.getColor(0, waveformBackgroundColor)
        waveformProgressColor = ta.getColor(5, waveformProgressColor)
        progress = ta.getInteger(4, progress)

        ta.recycle()
    }

    private fun notifySamplesChanged() {
        // Does nothing until setNoteSamples has stored raw samples. An empty result, as when the
        // view has no size yet, leaves the current sample in place.
        intSamples?.let { intSamples ->
            val normalizedSamples = downsample(intSamples)
            if (normalizedSamples.isNotEmpty()) {
                sample = normalizedSamples
                // The listener receives the values as one text string from Arrays.toString, and
                // only when a note id is set.
                val sampleList = Arrays.toString(sample)
                noteId?.let {
                    miniPlayerChangedListener?.onSampleChanged(it, sampleList)
                }
            }
        }
    }

    fun downsample(sample: IntArray): FloatArray {
        val maxValue = sample.maxOrNull() ?: 0 // divisor for normalizing
        // With no positive drawing area there is nothing to scale to, so an empty array is
        // returned.
        if (availableWith <= 0 || availableHeight <= 0) {
            return arrayListOf<Float>().toFloatArray()
        }

        // This is the number of bars that fit divided by the number of input samples. For example,
        // availableWith 300 with gap plus width 3 fits 100 bars, and 400 samples give 0.25.
        val samplesPerBar = (availableWith / (waveformGap + waveformWidth)) / sample.size

        val samples = ArrayList<Float>()
        // This is the number of input samples averaged into each bar, 4 in that example, so about
        // 100 values come out.
        val interval = 1 / samplesPerBar
        samples.ensureCapacity(((sample.size.toFloat()) / interval).roundToInt() + 10)

        var offset = 0f
        while (offset < sample.size) {
            val average = sample.sliceArray((offset + 1).roundToInt()..(offset + interval).roundToInt().coerceAtMost(sample.size - 1)).average()
            // Each average is taken relative to the largest raw sample and scaled to the padded
            // height, so average 50 with max 200 and height 80 gives 20.
            val ratio = (average.toFloat() / maxValue)

            var scaled = availableHeight * ratio
            // A NaN ratio, such as 0/0 when every sample is zero, is stored as 0.1F.
            if (scaled.isNaN()) {
                samples.add(0.1F)
            } else {
                samples.add(scaled)
            }
            offset += interval
        }
        return samples.toFloatArray()
    }

    fun setNoteSamples(noteId: String, intSamples: IntArray) {
        // The raw samples are kept so that a later size change can downsample them again.
        this.noteId = noteId
        this.intSamples = intSamples
        notifySamplesChanged()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (sample.isEmpty()) return

        maxSample = sample.maxOrNull() ?: 0F
        minSample = sample.minOrNull() ?: 0F

        var wfLeft = paddingLeft.toFloat()
        for (sampleIndex in sample.indices) {
            // Bar height is availableHeight scaled by how far the sample falls below the largest
            // one, so height 100, max 14 and sample 7 give 50. It is never less than
            // waveformMinHeight.
            var border = availableHeight.toFloat() * (maxSample - sample[sampleIndex]) / maxSample
            if (border < waveformMinHeight) border = waveformMinHeight
            // Bars are centred vertically within the padding.
            val top = paddingTop + (availableHeight / 2F) - (border / 2F)
            val right = wfLeft + waveformWidth

            barRect.set(wfLeft, top, right, top + border)

            // set customized shader
            if (barRect.contains(availableWith * progress / max.toFloat(), barRect.centerY())) {
                val barHeight = if (barRect.height().toInt() <= 0) waveformWidth.toInt() else barRect.height().toInt()
                val shaderBitmap = Bitmap.createBitmap(availableWith, barHeight, Bitmap.Config.ARGB_8888)
                barCanvas.setBitmap(shaderBitmap)

                val progressRight = (availableWith * progress) / max.toFloat()
                paint.color = if (useDefaultColor) context.getColor(R.color.player_waveform_default) else waveformProgressColor
                barCanvas.drawRect(
                    0F, 0F,
                    progressRight, barRect.bottom, paint
                )

                paint.color = if (useDefaultColor) context.getColor(R.color.player_waveform_default) else waveformBackgroundColor
                barCanvas.drawRect(
                    progressRight, 0F,
                    availableWith.toFloat(), barRect.bottom, paint
                )

                val shader = BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                paint.setShader(shader)
            } else if (barRect.right <= (availableWith * progress) / max.toFloat()) {
                paint.color = if (useDefaultColor) context.getColor(R.color.player_waveform_default) else waveformProgressColor
                paint.setShader(null)
            } else {
                paint.color = if (useDefaultColor) context.getColor(R.color.player_waveform_default) else waveformBackgroundColor
                paint.setShader(null)
            }

            // draw
            canvas.drawRoundRect(barRect, waveformBarRadius, waveformBarRadius, paint)

            // The next bar starts one gap to the right; drawing stops when it would overflow the
            // padded width, so samples beyond that point are not drawn.
            wfLeft = barRect.right + waveformGap
            if (wfLeft + waveformWidth > paddingLeft + availableWith) break
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h

        // The bar count depends on width, so the raw samples are downsampled again for the new
        // size.
        notifySamplesChanged()
    }
}
