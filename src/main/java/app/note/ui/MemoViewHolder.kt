/*
 * Binds one memo row: a start time, the memo text or a placeholder, an end-of-recording line and
 * search highlights. bind runs for each row and resets every view it touches, including both click
 * listeners and the list of match ranges, so a recycled holder keeps nothing from its previous
 * memo.
 */
package app.note.ui

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.formatDuration
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.utils.highlightAllMatches
import com.naver.clova.minute.utils.highlightFocusedMatch
import com.naver.clova.minute.utils.setOnClickListener
import com.naver.clova.minute.utils.unescapeHtml
import note.list.NoteActionListener

class MemoViewHolder(
    view: View,
    private val userActionListener: NoteActionListener,
    private val isElsaRex: Boolean
) : RecyclerView.ViewHolder(view) {
    private val finishLine: View = view.findViewById(R.id.record_finish_line)
    private val timeView: TextView = view.findViewById(R.id.memo_time)
    private val memoText: TextView = view.findViewById(R.id.memo_text)
    /**
     * Start and end ranges of every search match in the current text, refilled on each bind.
     */
    private val highLightTextPosition = ArrayList<Pair<Int, Int>>()

    fun bind(
        position: Int,
        memo: Memo,
        fontSize: Float,
        searchKeyword: String,
        highLightPosition: Pair<Int, Int>?,
        isLastMemo: Boolean
    ) {
        if (memo.memoId.isNullOrEmpty() || memo.start < 0L) {
            timeView.visibility = View.GONE
        } else {
            timeView.text = formatDuration(memo.start)
            timeView.visibility = View.VISIBLE
        }
        finishLine.visibility =
            if (memo.memoId.isNullOrEmpty().not() && isLastMemo) View.VISIBLE else View.GONE
        setOnClickListener(itemView) {
            userActionListener.onMemoClicked(it, position, memo)
        }
        itemView.setOnLongClickListener {
            userActionListener.onMemoLongClicked(it, position, memo)
            true
        }
        // Time text stays one dip smaller than the memo text, so a font size of 16 gives 15.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize - 1)
        // A row with neither an id nor text is the add-memo slot: blank for isElsaRex, otherwise a
        // five-line gray prompt to add a memo.
        if (memo.memoId.isNullOrEmpty() && memo.text.isNullOrEmpty()) {
            if (isElsaRex) {
                memoText.minLines = 1
                memoText.text = ""
                memoText.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            } else {
                memoText.minLines = 5
                memoText.setText(R.string.notemain_tab_memo_addmemo)
                memoText.setTextColor(ContextCompat.getColor(itemView.context, R.color.gray_99))
            }
        } else {
            memoText.minLines = 1
            memoText.text = memo.text.unescapeHtml()
            memoText.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
        }
        memoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        highLightTextPosition.clear()
        // Highlighting runs only on real memo text, so the placeholder prompt is never searched.
        if (searchKeyword.isNotEmpty() && memo.text.isNullOrEmpty().not()) {
            highLightTextPosition.addAll(
                highlightAllMatches(
                    itemView.context,
                    memoText,
                    searchKeyword
                )
            )
            // highLightPosition.first is one less than the row position, so (2, 0) focuses the
            // first match in the row at position 3. Its second value indexes highLightTextPosition
            // and must be below the number of matches found.
            if (highLightPosition != null && position == highLightPosition.first + 1)
                if (highLightTextPosition.isNotEmpty()) {
                    highlightFocusedMatch(
                        itemView.context,
                        memoText,
                        highLightTextPosition[highLightPosition.second]
                    )
                }
        }
    }
}
