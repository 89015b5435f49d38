/*
 * Shows one scrolling list built from three sources: a guide row at position 0, then the summaries
 * (only while summaryVisible is true), then the memos. Each setter stores its value and calls
 * notifyDataSetChanged, so every row is bound again, except setStatus. setStatus sends the new
 * status as a payload for row 0 only, and the three-argument onBindViewHolder turns that payload
 * into an applyStatus call. getItemViewType picks a view type for each position,
 * onCreateViewHolder maps that type to a holder class, and onBindViewHolder binds by holder class.
 * The helpers at the end answer questions about the stored memos.
 */
package note.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.note.ui.AiSummaryViewHolder
import app.note.ui.EmptyNoteViewHolder
import app.note.ui.MemoViewHolder
import app.note.ui.SummaryViewHolder
import app.ui.widget.ClovaViewHolder
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Memo
import com.naver.clova.minute.network.model.summary.Summary
import note.NoteViewModel
import com.naver.clova.minute.utils.StringUtils

class NoteAdapter(private val listener: NoteActionListener, private val elsaRex: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns one of these view-type values, and onCreateViewHolder maps each to a
     * holder class; any other value, such as -1, gets a plain ClovaViewHolder around an empty
     * View.
     */
    private val guideViewType = 0
    private val memoViewType = 1
    private val emptyViewType = 2
    private val summaryViewType = 3
    private val memos = mutableListOf<Memo>()
    private val summaries = mutableListOf<Summary>()
    private var textSize = 14f
    private var searchKeyword: String = ""
    private var selectedPosition: Int = -1
    private var status: NoteViewModel.SummaryState = NoteViewModel.SummaryState.NONE

    private var highlightRange: Pair<Int, Int>? = null
    fun setHighlightRange(position: Pair<Int, Int>?) {
        highlightRange = position
        notifyDataSetChanged()
    }

    private var summaryVisible = true
    fun setSearchKeyword(keyword: String) {
        searchKeyword = keyword
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setSummaryVisible(visible: Boolean) {
        summaryVisible = visible
        notifyDataSetChanged()
    }

    /**
     * The extra 1 is the guide row; for example 3 summaries and 2 memos give 6 rows while
     * summaries are visible and 3 while they are hidden.
     */
    override fun getItemCount() =
        if (summaryVisible) memos.size + summaries.size + 1 else memos.size + 1

    override fun getItemViewType(position: Int) = when {
        position == 0 -> guideViewType
        // The empty view replaces the first memo row only when elsaRex is true and the sole memo
        // has an empty memoId and empty text; with 2 visible summaries that row is position 3, and
        // with summaries hidden it is position 1.
        elsaRex && (position == 1 + (if (summaryVisible) summaries.size else 0)) && memos.size == 1 && StringUtils.isEmpty(
            memos[0].memoId
        ) && StringUtils.isEmpty(memos[0].text) -> emptyViewType
        // Summary rows fill positions 1 through summaries.size, and only while they are visible;
        // otherwise those positions fall through to memos.
        position > 0 && position < 1 + summaries.size && summaryVisible -> summaryViewType
        position > 0 -> memoViewType
        else -> -1
    }

    fun setStatus(status: NoteViewModel.SummaryState) {
        this.status = status
        // Only the guide row is refreshed, and the status goes along as the payload, so the
        // payload overload calls applyStatus rather than a full bind.
        notifyItemChanged(0, status)
    }

    fun setTextSize(sp: Float) {
        textSize = sp
        notifyDataSetChanged()
    }

    fun setMemos(memos: List<Memo>) {
        this.memos.clear()
        this.memos.addAll(memos)
        notifyDataSetChanged()
    }

    fun setSummaries(summaries: List<Summary>) {
        this.summaries.clear()
        this.summaries.addAll(summaries)
        notifyDataSetChanged()
    }

    /**
     * Binding goes by holder class, not view type, so EmptyNoteViewHolder and ClovaViewHolder rows
     * receive no data here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AiSummaryViewHolder -> holder.updateSummary(
                AiSummaryViewHolder.getModeUnavailable(),
                selectedPosition,
                status,
                summaryVisible,
                searchKeyword.length > 0
            )

            is MemoViewHolder -> holder.bind(
                position,
                // Memos come after the guide row and, when shown, the summaries
                memos[if (summaryVisible) position - summaries.size - 1 else position - 1],
                textSize,
                searchKeyword,
                highlightRange,
                memos.size > 1
            )

            is SummaryViewHolder -> holder.bind(
                position,
                summaries[position - 1],
                textSize,
                searchKeyword,
                highlightRange
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            guideViewType -> AiSummaryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_guide, parent, false),
                elsaRex,
                listener
            )

            memoViewType -> MemoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_memo, parent, false),
                listener,
                elsaRex
            )

            emptyViewType -> EmptyNoteViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_empty, parent, false),
                elsaRex
            )

            summaryViewType -> SummaryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_note_summary, parent, false),
                listener
            )

            else -> ClovaViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, for example after notifyDataSetChanged, so
        // the two-argument bind runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the guide row holder reacts to a payload; other holders keep what they last
            // showed.
            when (holder) {
                is AiSummaryViewHolder -> holder.applyStatus(
                    selectedPosition,
                    status,
                    AiSummaryViewHolder.getModeUnavailable(),
                    summaryVisible
                )

                else -> {}
            }
        }
    }

    /**
     * Returns the first memo whose memoId matches, or null if none does.
     */
    fun findMemo(memoId: String) = memos.find { memoId == it.memoId }
    /**
     * Requires at least one memo, because memos[0] throws on an empty list.
     */
    fun isFirstMemoBlank(): Boolean {
        return StringUtils.isEmpty(memos[0].memoId)
    }

    /**
     * Returns true at the first memo with non-empty text, and false when there are no memos or all
     * of their texts are empty.
     */
    fun hasMemoText(): Boolean {
        memos.forEach {
            if (StringUtils.isNotEmpty(it.text)) {
                return true
            }
        }
        return false
    }
}
