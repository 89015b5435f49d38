/*
 * Binds NoteBlock rows for script editing, keeping edited scripts and bookmarks in maps keyed by
 * adapter position and highlights in a map keyed by block id. Focusing a row's script view records
 * editPosition, notifies the listener and attaches a text watcher that acts only while
 * editPosition still equals that row. Partial rebinds are chosen by payload type: bookmark text,
 * speaker animation state, text change events and edited blocks. updateScriptText stores text
 * under editPosition, so it only reaches the right row while a row is focused.
 */
package app.note.edit

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

import app.note.edit2.ScriptBlockViewHolder

import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.note.model.Highlight
import com.naver.clova.minute.note.model.HighlightBlock
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.TextChangeEvent
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.view.WordBreakTransformEditText

import com.naver.clova.minute.utils.StringUtils

class ScriptEditAdapter : RecyclerView.Adapter<ScriptBlockViewHolder>() {

    companion object {
    }

    private val TAG = "<NoteScriptEditAdapter>"

    var blocks: List<NoteBlock> = ArrayList()
    /**
     * master and attendee are lateinit and must be assigned before the first bind, or reading them
     * throws UninitializedPropertyAccessException.
     */
    lateinit var master: Master
    lateinit var attendee: List<Attendee>

    var listener: ScriptEditListener? = null

    /**
     * An absent entry means the row has no edited text or bookmark of its own.
     */
    private val scriptTexts = mutableMapOf<Int, String>()
    private val bookmarkTexts = mutableMapOf<Int, String>()

    /**
     * -1 while no row is focused; set and cleared by the focus listener.
     */
    var editPosition = -1
    private var selectedPosition = -1

    private var highlights = mapOf<String, List<Highlight>>()

    /**
     * Selection end saved after the last accepted text change and passed back when an edited block
     * is rebound.
     */
    private var cursorPosition = -1

    override fun onBindViewHolder(holder: ScriptBlockViewHolder, position: Int) {
        val block = blocks[position]
        val script = scriptTexts[position]
        val master = this.master
        val attendees = this.attendee
        val highlights = highlights[block.blockId]
        // Rows without a stored bookmark bind an empty string.
        val bookmark = if (bookmarkTexts.containsKey(position)) bookmarkTexts[position]!! else ""

        holder.bind(block, script, master, attendees, highlights, bookmark, selectedPosition)
    }

    override fun onBindViewHolder(holder: ScriptBlockViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind; otherwise each payload is applied by its
        // runtime type.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach { payload ->
                when (payload) {
                    is String -> {
                        holder.updateBookmark(payload)
                    }
                    is Boolean -> {
                        // Boolean payloads come from setSelectedPosition: true for the newly
                        // selected row, false for the previous one.
                        val block = blocks[position]
                        holder.updateSpeakerAnimation(block, payload)
                    }
                    is TextChangeEvent -> {
                        val block = blocks[position]
                        val highlights = highlights[block.blockId]
                        // editPosition is -1 while applyTextChange runs, so the watcher's validate
                        // check fails and the text set here is not reported as user input; the
                        // value is restored afterwards.
                        val editPosition = editPosition
                        this.editPosition = -1
                        holder.applyTextChange(payload, highlights)
                        this.editPosition = editPosition
                    }
                    is NoteBlock -> {
                        // The same suspension applies while the edited block is rebound; a missing
                        // script binds as an empty string.
                        val editPosition = editPosition
                        this.editPosition = -1
                        val block = payload
                        val script = scriptTexts[position] ?: ""
                        val highlights = highlights[block.blockId]
                        holder.bindEditedScript(block, script, highlights, cursorPosition)
                        this.editPosition = editPosition
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScriptBlockViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_edit_script, parent, false)
        val holder = ScriptBlockViewHolder(view)

        holder.getScriptView().onFocusChangeListener = View.OnFocusChangeListener { _, onFocusChange ->
            if (onFocusChange) {
                AppLogger.instance.debug("NoteVoiceScriptEditViewHolder", "bind(), position = ${holder.absoluteAdapterPosition}\teditPosition = $editPosition\tonFocusChange = $onFocusChange")
                // absoluteAdapterPosition is read at focus time, so a recycled holder reports the
                // row it currently shows.
                editPosition = holder.absoluteAdapterPosition
                listener?.onEditFocused(
                        position = holder.absoluteAdapterPosition,
                        block = blocks[holder.absoluteAdapterPosition],
                        editText = holder.getScriptView()
                )
                holder.getRemoveBookMark().setVisible(true)
                holder.expandTouchArea()
                // The watcher captures this position; it stops acting once focus moves and
                // editPosition changes.
                bindTextWatcher(holder.getScriptView(), holder.absoluteAdapterPosition)
            } else {
                // Clearing editPosition makes validate false for any watcher still attached.
                editPosition = -1
                holder.getRemoveBookMark().setVisible(false)
                holder.getScriptView().disregardTextChange()
            }
        }

        // The remove-bookmark button stays hidden until the row gains focus.
        holder.getRemoveBookMark().setVisible(false)
        holder.getRemoveBookMark().setOnClickListener {
            // Clicks count only on the focused row.
            if (editPosition == holder.absoluteAdapterPosition) {
                listener?.onBookmarkToggled(holder.absoluteAdapterPosition, blocks[holder.absoluteAdapterPosition])
                holder.getBookmarkLayout().setVisible(false)
            }
        }

        return holder
    }

    override fun getItemCount() = blocks.size

    private fun bindTextWatcher(scriptView: WordBreakTransformEditText, position: Int) {
        // validate passes only when a row is focused and it is this watcher's row.
        scriptView.observeTextChange(WordBreakTransformEditText.InputTextWatcher(
            validate = {
                editPosition >= 0 && editPosition == position
            },
            onAfterTextChanged = { _, textChangeEvent ->
                val block = blocks[position]
                if (textChangeEvent.isTruncated) {
                    // Truncated input skips onScriptChanged; the listener gets onEditReset and the
                    // focused row is rebound through the TextChangeEvent payload branch.
                    notifyEditChanged(textChangeEvent)
                } else {
                    listener?.onScriptChanged(
                        position,
                        block,
                        textChangeEvent
                    )
                    // The cursor is recorded only for changes that reached the listener.
                    cursorPosition = scriptView.selectionEnd
                }
            },
            inputLimit = ScriptBlockViewHolder.maxScriptLength
        ))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setHighlightBlocks(highlightBlocks: List<HighlightBlock>?) {
        // A null list clears all highlights, and every row is rebound.
        highlights = highlightBlocks?.associate { it.blockId to it.highlightList } ?: emptyMap()
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Moving selection from row 2 to row 5 sends false to row 2 and true to row 5; passing -1
        // only clears the old row.
        if (selectedPosition > -1) {
            notifyItemChanged(selectedPosition, false)
        }
        selectedPosition = position
        if (selectedPosition > -1) {
            notifyItemChanged(selectedPosition, true)
        }
    }

    fun setBookmark(position: Int, editBookmark: String) {
        // Bookmarks failing StringUtils.isNotEmpty are dropped, so the row binds an empty bookmark.
        if (StringUtils.isNotEmpty(editBookmark)) {
            bookmarkTexts[position] = editBookmark
        } else {
            bookmarkTexts.remove(position)
        }
    }

    /**
     * A null or empty changed text removes the stored script for the focused row.
     */
    fun updateScriptText(event: TextChangeEvent?  = null) {
        val script = event?.changedText
        if (!script.isNullOrEmpty()) {
            scriptTexts[editPosition] = script
        } else {
            scriptTexts.remove(editPosition)
        }
    }

    /**
     * Compares old and new highlight lists per block and refreshes only the first block whose list
     * differs, using a NoteBlock payload. If rows 1 and 4 both change, only row 1 is notified.
     */
    fun updateHighlights(highlightBlocks: List<HighlightBlock>?) {
        val old = highlights
        highlights = highlightBlocks?.associate { it.blockId to it.highlightList } ?: emptyMap()

        var changed = -1
        for ((index, block) in blocks.withIndex()) {
            val ol = old[block.blockId]
            val nl = highlights[block.blockId]
            if (ol == null && nl == null) {
                continue
            }
            if (ol != nl) {
                changed = index
                break
            }
        }
        if (changed < 0) {
            return
        }
        notifyItemChanged(changed, blocks[changed])
    }

    private fun notifyEditChanged(event: TextChangeEvent?) {
        // A null event leaves the list untouched and sends no callback.
        if (event == null) {
            return
        }

        listener?.onEditReset()
        notifyItemChanged(editPosition, event)
    }

    interface ScriptEditListener {
        fun onEditFocused(position: Int, block: NoteBlock, editText: EditText)
        fun onScriptChanged(position: Int, block: NoteBlock, event: TextChangeEvent)
        fun onBookmarkToggled(position: Int, block: NoteBlock)
        fun onEditReset()
    }
}
