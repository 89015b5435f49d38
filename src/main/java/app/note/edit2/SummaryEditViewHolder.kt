/*
 * Binds one summary row of a RecyclerView to an editable field that shows each summary line with a
 * bullet, and reports edits and focus to a MemoSummaryListener. bind stores the current position
 * and data and fills the views from the Summary or from editingText. It attaches the change
 * callback only once per holder and replaces the focus listener on every bind. The single callback
 * reads boundPosition and boundData, so it always acts on the latest bind. Text over the limit is
 * cut and rebuilt with bullets; other edits get their bullet spans redone, and the lines are
 * forwarded.
 */
package app.note.edit2

import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.formatDuration
import app.note.edit.MemoSummaryAdapter
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import app.ui.ext.afterTextChanged
import app.ui.widget.BulletSpan
import app.ui.widget.ClovaToast
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.summary.Summary
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.graphemeCount
import com.naver.clova.minute.utils.hasNonEmptyItem
import com.naver.clova.minute.utils.unescapeHtml
import com.naver.clova.minute.view.WordBreakTransformEditText

class SummaryEditViewHolder(view: View, private val listener: MemoSummaryAdapter.MemoSummaryListener?) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    private val summaryTitleLayout = view.findViewById(R.id.summary_title_layout) as View
    private val summaryLayout = view.findViewById(R.id.summary_layout) as View
    private val timeView = view.findViewById(R.id.summary_time) as TextView
    private val summaryText = view.findViewById(R.id.memo_text) as WordBreakTransformEditText
    /**
     * Shared by every buildBulletText call, which clears it first, so any text it returned is
     * valid only until the next call.
     */
    private val bulletBuilder = SpannableStringBuilder()

    private var focused = false
    private var toast: Toast? = null
    /**
     * Guards against stacking a new watcher on each rebind of a recycled holder.
     */
    private var watcherAdded = false
    /**
     * The single watcher reads this instead of bind's parameters, which it would otherwise hold
     * from the first bind only.
     */
    private var boundPosition = 0
    private lateinit var boundData: Summary

    fun bind(
            position: Int,
            data: Summary,
            editingText: List<String>?,
            editPosition: Int
    ) {
        focused = position == editPosition
        boundPosition = position
        boundData = data
        // The title block appears only above the first row.
        summaryTitleLayout.visibility = when {
            position == 0 -> View.VISIBLE
            else -> View.GONE
        }

        timeView.visibility = when {
            StringUtils.isEmpty(data.summaryId) || data.updatedTextList.isEmpty() || data.start < 0 -> View.GONE
            else -> {
                timeView.text = formatDuration(data.start)
                View.VISIBLE
            }
        }

        val summaryTextScaleSize = rootView.resources.getIntArray(R.array.note_text_scale_size)[NoteDevicePreference.getNoteTextScaleSize()].toFloat()
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, summaryTextScaleSize - 1)

        // Lines still being edited take priority over the stored updatedTextList; either source is
        // rebuilt line by line into bulleted text.
        summaryText.setText(editingText?.buildBulletText()
                ?: if (StringUtils.isNotEmpty(data.updatedTextList.toString())) data.updatedTextList.buildBulletText() else "")
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, summaryTextScaleSize)

        if (!watcherAdded) summaryText.afterTextChanged {
            if (focused) {
                val position = boundPosition
                val data = boundData
                AppLogger.debug(TAG, "summary count = ${it.graphemeCount()}")
                when {
                    StringUtils.isNotEmpty(data.summaryId) && it.graphemeCount() > maxTextSize -> {
                        // The cut text is split back into lines and rebuilt so that every line
                        // keeps a bullet. Rebuilding can shorten the text, since CRLF breaks
                        // become one newline and HTML entities are unescaped.
                        summaryText.setText(it.substring(0, maxTextSize).lines().buildBulletText())
                        // minOf keeps the caret inside the rebuilt text, because setSelection past
                        // the end throws.
                        summaryText.setSelection(minOf(maxTextSize, summaryText.length()))

                        toast?.cancel()
                        toast = ClovaToast(rootView.context).setMessageRes(R.string.notemain_editmemo_summary_excess_toastpopup)
                                .setYOffsetRes(if (AppVersionUtils.isAndroidQOrLater()) R.dimen.note_edit_toast_default_bottom_margin else R.dimen.note_edit_toast_bottom_margin)
                                .show()
                    }
                    else -> {
                        // Spans are redone on every edit so that lines created or merged by typing
                        // each end up with exactly one bullet.
                        summaryText.text?.let(::refreshBullets)
                        // The listener gets the split lines, or an empty list when hasNonEmptyItem
                        // reports no non-empty line.
                        listener?.onSummaryChanged(position, data, if (it.lines().hasNonEmptyItem()) {
                            it.lines()
                        } else {
                            emptyList()
                        })
                    }
                }
            }
        }
        watcherAdded = true

        // Unlike the watcher, this is replaced on each bind, so it captures this bind's position
        // and data directly.
        summaryText.onFocusChangeListener = View.OnFocusChangeListener { it, b ->
            if (b) {
                AppLogger.debug(TAG, "bind(), position = $position\teditPosition = $editPosition\tonFocusChange = $b")

                focused = true
                listener?.onEditFocused(position, data, summaryText)

                if (StringUtils.isEmpty(data.summaryId)) {
                    it.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    summaryText.setBackgroundColor(ContextCompat.getColor(it.context, R.color.edit_note_focused_bg_color))
                }
            } else {
                focused = false

                it.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    // Replaces all bullet spans so that each line carries one bullet again.
    private fun refreshBullets(editable: Editable) {
        // Old bullets over the whole text are removed first, so no line is left with two.
        editable.getSpans(0, editable.length, BulletSpan::class.java)?.forEach { editable.removeSpan(it) }

        // start steps through the lines: for "ab\ncd" the spans cover 0..2 and 3..5, with the +1
        // skipping each newline. EXCLUSIVE_INCLUSIVE lets text typed at the end of a line join
        // that line's bullet.
        var start = 0
        editable.lines().forEachIndexed { _, it ->
            val end = start + it.length

            editable.setSpan(
                    BulletSpan(6, rootView.context.resources.getDimensionPixelSize(R.dimen.note_summary_bullet_size)),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            start = end + 1
        }
    }

    private fun List<String>.buildBulletText(): CharSequence {
        // Each string is unescaped and appended with its own bullet span, and every string except
        // the last gets a trailing newline. For example, ["a","b"] becomes "a\nb" with bullets on
        // 0..2 and 2..3.
        bulletBuilder.clear()
        forEachIndexed { index, it ->
            bulletBuilder.append("${it.unescapeHtml()}${if (lastIndex != index) "\n" else ""}",
                    BulletSpan(6, rootView.context.resources.getDimensionPixelSize(R.dimen.note_summary_bullet_size)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return bulletBuilder
    }

    companion object {
        private const val TAG = "NoteSummaryEditViewHolder"

        /**
         * A missing config, or a limit of zero or less, falls back to 5000; the value is read
         * once, when the companion loads.
         */
        private val maxTextSize = AppPrefs.getConfig()?.summaryMaxTextSize?.takeIf { it > 0 } ?: 5000
    }

}
