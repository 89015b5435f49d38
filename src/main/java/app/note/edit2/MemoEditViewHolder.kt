/*
 * Binds one memo row of a RecyclerView to an editable field with an optional start time, and
 * reports edits and focus to a MemoSummaryListener. bind fills the views from the Memo or from
 * editingText, attaches a change callback that caps the length and forwards the text, and replaces
 * the focus listener. The focused flag is shared by bind, the callback and the focus listener, and
 * it decides whether typed text is checked and reported. A memo with an empty memoId gets its own
 * limit, hint and height, and while recording it also shows a finish line.
 */
package app.note.edit2

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.formatDuration
import app.note.edit.MemoSummaryAdapter
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import app.ui.ext.afterTextChanged
import app.ui.widget.ClovaToast
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.graphemeCount
import com.naver.clova.minute.utils.unescapeHtml

class MemoEditViewHolder(view: View, private val listener: MemoSummaryAdapter.MemoSummaryListener?) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    private val memoLayout = view.findViewById(R.id.memo_layout) as View
    private val recordFinishLine = view.findViewById(R.id.record_finish_line) as View
    private val timeView = view.findViewById(R.id.memo_time) as TextView
    private val memoText = view.findViewById(R.id.memo_text) as EditText

    /**
     * bind sets this from editPosition, and the focus listener updates it. The change callback
     * does nothing while it is false, so text that bind places on rows not being edited is never
     * reported.
     */
    private var focused = false
    /**
     * Kept so that a new limit toast cancels the one still showing instead of stacking on it.
     */
    private var toast: Toast? = null

    fun bind(
            position: Int,
            data: Memo,
            editingText: String?,
            editPosition: Int,
            recording: Boolean
    ) {
        focused = position == editPosition

        // The time is hidden for a memo without an id or with a negative start, so its text is set
        // only when it will be shown.
        timeView.visibility = when {
            StringUtils.isEmpty(data.memoId) || data.start < 0 -> View.GONE
            else -> {
                timeView.text = formatDuration(data.start)
                View.VISIBLE
            }
        }

        recordFinishLine.visibility = if (StringUtils.isEmpty(data.memoId) && recording) View.VISIBLE else View.GONE

        // The saved scale setting indexes the note_text_scale_size array; for example, an entry of
        // 16 gives the memo text at 16dip and the time at 15dip.
        val memoTextScaleSize = rootView.resources.getIntArray(R.array.note_text_scale_size)[NoteDevicePreference.getNoteTextScaleSize()].toFloat()
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, memoTextScaleSize - 1)

        // Text still being edited takes priority over the stored memo text, which is
        // HTML-unescaped before display.
        memoText.setText(editingText ?: (if (StringUtils.isNotEmpty(data.text)) data.text.unescapeHtml() else ""))
        memoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, memoTextScaleSize)

        memoText.afterTextChanged {
            if (focused) {
                AppLogger.debug(TAG, "memo count = ${it.graphemeCount()}")
                when {
                    // The text is cut to the first memoMaxTextSize chars and the caret is moved to
                    // the cut end. If the callback fires again for this setText, the shorter text
                    // goes to the else branch and is reported then.
                    StringUtils.isNotEmpty(data.memoId) && it.graphemeCount() > memoMaxTextSize -> {
                        memoText.setText(it.substring(0, memoMaxTextSize))
                        memoText.setSelection(memoMaxTextSize)

                        toast?.cancel()
                        toast = ClovaToast(rootView.context).setMessageRes(R.string.notemain_edit_memo_wordcount_limit_toastpopup)
                                .setYOffsetRes(if (AppVersionUtils.isAndroidQOrLater()) R.dimen.note_edit_toast_default_bottom_margin else R.dimen.note_edit_toast_bottom_margin)
                                .show()
                    }
                    StringUtils.isEmpty(data.memoId) && it.graphemeCount() > lastMemoMaxTextSize -> {
                        memoText.setText(it.substring(0, lastMemoMaxTextSize))
                        memoText.setSelection(lastMemoMaxTextSize)

                        toast?.cancel()
                        toast = ClovaToast(rootView.context).setMessageRes(R.string.notemain_edit_last_memo_wordcount_limit_toastpopup)
                                .setYOffsetRes(if (AppVersionUtils.isAndroidQOrLater()) R.dimen.note_edit_toast_default_bottom_margin else R.dimen.note_edit_toast_bottom_margin)
                                .show()
                    }
                    else -> {
                        // Only text within the limit reaches the listener, together with the
                        // position and memo captured by this bind.
                        listener?.onMemoChanged(position, data, it)
                    }
                }
            }
        }

        memoText.onFocusChangeListener = View.OnFocusChangeListener { it, b ->
            if (b) {
                AppLogger.debug(TAG, "bind(), position = $position\teditPosition = $editPosition\tonFocusChange = $b")

                focused = true
                listener?.onEditFocused(position, data, memoText)

                if (StringUtils.isEmpty(data.memoId)) {
                    it.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    memoText.setBackgroundColor(ContextCompat.getColor(it.context, R.color.edit_note_focused_bg_color))
                }
                memoText.hint = ""
            } else {
                focused = false

                it.setBackgroundColor(Color.TRANSPARENT)

                if (StringUtils.isEmpty(data.memoId)) {
                    memoText.setHint(R.string.notemain_tab_memo_addmemo)
                } else {
                    memoText.hint = ""
                }
            }
        }

        // A memo without an id shows the add-memo hint and is at least five lines tall; any other
        // memo has one line and no hint. This resets what a recycled view carried over from
        // another memo.
        if (StringUtils.isEmpty(data.memoId)) {
            memoText.minLines = 5
            memoText.setHint(R.string.notemain_tab_memo_addmemo)
        } else {
            memoText.minLines = 1
            memoText.hint = ""
        }
    }

    companion object {
        private const val TAG = "NoteMemoEditViewHolder"

        /**
         * A missing config, or a limit of zero or less, falls back to 5000 (10000 for the last
         * memo). Both values are read once, when the companion first loads.
         */
        private val memoMaxTextSize =
                AppPrefs.getConfig()?.memoMaxTextSize?.takeIf { it > 0 } ?: 5000
        private val lastMemoMaxTextSize =
                AppPrefs.getConfig()?.lastMemoMaxTextSize?.takeIf { it > 0 } ?: 10000
    }

}
