/*
 * Renders one summary item in the note list: an optional start time, bulleted lines built from
 * `updatedTextList`, and search-keyword highlights. Click and long-click forward the adapter
 * position and the data to the listener. `bind` rebuilds everything on each call.
 * `highlightRanges` keeps the matches from the latest bind so the focused match can be picked by
 * index.
 */
package app.note.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.formatDuration
import app.ui.widget.BulletSpan
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.summary.Summary
import com.naver.clova.minute.utils.highlightAllMatches
import com.naver.clova.minute.utils.highlightFocusedMatch
import com.naver.clova.minute.utils.setOnViewClickListener
import com.naver.clova.minute.utils.unescapeHtml
import note.list.NoteActionListener

class SummaryViewHolder(private val view: View, private val userActionListener: NoteActionListener)
    : RecyclerView.ViewHolder(view) {

    private val summaryTime = view.findViewById<TextView>(R.id.summary_time)
    private val summaryText = view.findViewById<TextView>(R.id.summary_text)

    /**
     * Holds exactly what `highlightAllMatches` returned for the current bind, and
     * `highlightPosition.second` indexes into it.
     */
    private val highlightRanges = mutableListOf<Pair<Int, Int>>()

    fun bind(
        position: Int,
        data: Summary,
        fontSize: Float,
        searchKeyword: String,
        highlightPosition: Pair<Int, Int>?
    ) {
        // The time shows only when `summaryId` is non-empty, there is at least one text line, and
        // `start` is zero or more. The text is set only in the visible branch, so a hidden time
        // view may still hold old text.
        summaryTime.visibility =
            if (!StringUtils.isEmptyOrNull(data.summaryId) && data.updatedTextList.isNotEmpty() && data.start >= 0) {
                summaryTime.text = formatDuration(data.start)
                View.VISIBLE
            } else
                View.GONE

        // Both listeners are replaced on every bind so they capture this call's position and data,
        // not those from a reused holder.
        view.setOnViewClickListener {
            userActionListener.onSummaryClicked(it, position, data)
        }
        view.setOnLongClickListener { view ->
            userActionListener.onSummaryMenuClicked(view, position, data)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }

        // The time is drawn one dip smaller than the body text.
        summaryTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize - 1)
        // Each item gets its own BulletSpan, and a newline is added after every item except the
        // last. Three items therefore give three bulleted lines with no trailing empty line.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps a bullet from spreading into text inserted at its edges.
        summaryText.text = SpannableStringBuilder().apply {
            data.updatedTextList.forEachIndexed { index, text ->
                append(
                    text.unescapeHtml() + if (data.updatedTextList.lastIndex != index) "\n" else "",
                    BulletSpan(
                        6,
                        view.context.resources.getDimensionPixelSize(R.dimen.note_summary_bullet_size)
                    ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)

        // Cleared on every bind so ranges from a previous item never leak into this one.
        highlightRanges.clear()
        if (searchKeyword.isNotEmpty() && data.updatedTextList.toString().isNotEmpty()) {
            highlightRanges.addAll(
                highlightAllMatches(view.context, summaryText, searchKeyword)
            )

            highlightPosition?.let {
                // The focused match belongs to this row when `position` equals `first + 1`. For
                // example, `first = 2` focuses the row at position 3, and `second` chooses which
                // of its matches to emphasise.
                if (position == it.first + 1 && highlightRanges.isNotEmpty()) {
                    highlightFocusedMatch(view.context, summaryText, highlightRanges[it.second])
                }
            }
        }
    }
}
