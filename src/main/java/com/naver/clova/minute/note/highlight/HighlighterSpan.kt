/*
 * Background-color span for a leveled highlight that takes its color by level from one of two
 * lazily built palettes, chosen by markPlayHighlight. Both palettes hold one entry per alpha
 * level, so the level must be 0 to 3 or the array lookup throws.
 */
package com.naver.clova.minute.note.highlight

import android.graphics.Color
import android.text.style.BackgroundColorSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.config.BaseApplication
import com.linecorp.clova.note.R

class HighlighterSpan(leveledHighlighter: LeveledHighlighter, markPlayHighlight: Boolean) : BackgroundColorSpan(
        if (markPlayHighlight)
            contentHighlightColors[leveledHighlighter.level]
        else
            scriptHighlightColors[leveledHighlighter.level]) {
    companion object {
        /**
         * Level 0 gets alpha (0.3 * 255).toInt() = 76, and level 3 is fully opaque at 255.
         */
        val alphaLevels = arrayOf(0.3f, 0.6f, 0.9f, 1f)

        val scriptHighlightColors : Array<Int> by lazy {
            val baseColor = ContextCompat.getColor(BaseApplication.getInstance().applicationContext, R.color.script_highlight)
            Array(alphaLevels.size) { index:Int -> Color.argb((alphaLevels[index] * 255).toInt(), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)) }
        }

        val contentHighlightColors : Array<Int> by lazy {
            val baseColor = ContextCompat.getColor(BaseApplication.getInstance().applicationContext, R.color.content_highlight_background_color)
            // Each content color is the translucent script color composited over the content
            // background color, so building this palette first forces the lazy
            // scriptHighlightColors.
            Array(alphaLevels.size) { index:Int -> ColorUtils.compositeColors(scriptHighlightColors[index], baseColor) }
        }
    }
}
