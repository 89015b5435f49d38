/*
 * Shows one transcript block as a speaker badge plus a selectable text field on which
 * HighlightRenderer draws the block's highlights. bind stores the block, callbacks and highlights
 * and draws them; updateHighlights redraws from a response and does nothing until bind has set a
 * block. Selecting text opens an action mode through ActionCallback, whose menu offers add or
 * remove depending on whether an existing highlight fully contains the selection. Add reports
 * offsets and text through onSelectionChanged, and remove passes the covering highlight id to
 * onHighlightRemove. After a selectable bind, resetSelection runs once when the next layout pass
 * ends.
 */
package com.naver.clova.minute.note.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.note.model.Highlight
import com.naver.clova.minute.note.model.HighlightResponse
import com.naver.clova.minute.utils.setClickListener
import com.naver.clova.minute.utils.truncateGraphemes
import com.naver.clova.minute.utils.unescapeHtml

import app.analytics.AnalyticsLogger
import app.analytics.NoteTranscriptTabEvents
import app.highlight.HighlightRenderer
import app.binding.HighlighterBinding

class HighlighterLayout : ConstraintLayout {
    companion object {
        private const val TAG = "<NoteHighlighter>"
    }

    internal lateinit var binding: HighlighterBinding
    /**
     * Set by a selectable bind and nulled by resetSelection, so onLayout runs it only once per
     * such bind.
     */
    private var pendingClearAction: (() -> Unit)? = null
    /**
     * Pixel size the master photo is decoded at, read once from resources at construction.
     */
    private val profileSize = context.resources.getDimensionPixelSize(R.dimen.note_profile_size)
    /**
     * The open selection menu: set in onPrepareActionMode and nulled when the mode is destroyed.
     */
    internal var actionMode: ActionMode? = null
    private var currentBlock: NoteBlock? = null
    internal var onSelectionChanged: ((startOffset: Int, endOffset: Int, selectedText: String) -> Unit)? =
        null
    internal var onHighlightRemove: ((String) -> Unit)? = null

    private val highlightHelper = HighlightRenderer()

    /**
     * Serves both drawing and the covering-highlight lookup that decides the menu items.
     */
    internal var highlights: List<Highlight> = listOf()

    /**
     * The lambdas follow ActionCallback's constructor order: add, destroy, prepare, covering-id
     * lookup, remove. They read binding only when called, so this property can be built before
     * init inflates it.
     */
    private val actionModeCallback = ActionCallback(
        {
            val start = binding.editHighlight.selectionStart
            val end = binding.editHighlight.selectionEnd
            // Offsets are passed as the widget reports them, so start can exceed end for a
            // backward selection. minOf/maxOf keep subSequence valid: start 10, end 4 passes the
            // characters at 4 through 9.
            onSelectionChanged?.invoke(
                start,
                end,
                binding.editHighlight.text.subSequence(minOf(start, end), maxOf(start, end)).toString()
            )
        },
        { actionMode = null },
        { actionMode = it },
        {
            // Id of the highlight that covers the current selection, if any
            val start = minOf(binding.editHighlight.selectionStart, binding.editHighlight.selectionEnd)
            val end = maxOf(binding.editHighlight.selectionStart, binding.editHighlight.selectionEnd)
            // Containment is inclusive at both ends. A highlight 5..20 covers a selection of 5..20
            // but not 4..10. A partial overlap gives null, and the first match in list order wins.
            highlights.firstOrNull { start >= it.start && end <= it.end }?.highlightId
        },
        { onHighlightRemove?.invoke(it) }
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    init {
        // Inflates under this view; binding has to exist before the next call reads editHighlight.
        binding = HighlighterBinding.inflate(LayoutInflater.from(context), this)

        // Replaces the text field's default selection menu with actionModeCallback.
        TextViewCompat.setCustomSelectionActionModeCallback(
            binding.editHighlight,
            actionModeCallback
        )

        // A click on the layout empties the text and hides the view until a later bind shows it
        // again.
        setClickListener {
            binding.editHighlight.text = ""
            visibility = View.GONE
        }

        // Keeps focusing the selectable text from raising the soft keyboard.
        binding.editHighlight.setShowSoftInputOnFocus(false)
    }

    /**
     * A null highlight list is stored as empty, and a null unescape result draws empty text. With
     * isPrevPlayText the view is hidden and its text cannot be selected.
     */
    fun bind(
        data: NoteBlock,
        master: Master?,
        attendeeList: List<Attendee>,
        highlights: List<Highlight>? = null,
        onSelectionChanged: ((startOffset: Int, endOffset: Int, selectedText: String) -> Unit)? = null,
        onHighlightRemove: ((String) -> Unit)? = null,
        isPrevPlayText: Boolean = false
    ) {
        bindSpeaker(data, master, attendeeList)
        visibility = if (isPrevPlayText) View.GONE else View.VISIBLE
        currentBlock = data
        this.onSelectionChanged = onSelectionChanged
        this.onHighlightRemove = onHighlightRemove
        this.highlights = highlights ?: listOf()

        highlightHelper.applyHighlights(
            binding.editHighlight, data.displayScript.unescapeHtml() ?: "", this.highlights
        )

        if (isPrevPlayText) {
            binding.editHighlight.setTextIsSelectable(false)
        } else {
            binding.editHighlight.setTextIsSelectable(true)
            this.pendingClearAction = { resetSelection() }
        }
    }

    /**
     * A null response or a block missing from it clears highlights to empty, then redraws the same
     * script.
     */
    fun updateHighlights(response: HighlightResponse?) {
        currentBlock?.blockId?.let { blockId ->
            val block = response?.getBlock(blockId)

            highlights = block?.highlightList ?: listOf()

            highlightHelper.applyHighlights(
                binding.editHighlight,
                currentBlock?.displayScript.unescapeHtml() ?: "",
                highlights
            )
        }
    }

    /**
     * Picks one of three badges: a numbered color from the STT label for an anonymous speaker,
     * color 1 for a speaker matching the master, or an attendee color offset by 2.
     */
    private fun bindSpeaker(block: NoteBlock, master: Master?, attendeeList: List<Attendee>) {
        when {
            block.isAnonymousSpeaker -> {
                binding.name.text =
                    context.getString(R.string.notemain_tab_transcript_speaker, block.sttLabel)
                // Maps the label onto drawables speaker_1 to speaker_8: label 3 gives 3, labels 8
                // and 16 give 8, label 9 gives 1. The label must parse as an Int.
                val labelNotationNum = block.sttLabel.toInt() % 8
                val speakerColorIndex = if (labelNotationNum != 0) labelNotationNum else 8
                binding.speakerLayout.setBackgroundResource(
                    resources.getIdentifier(
                        "speaker_$speakerColorIndex",
                        "drawable",
                        context.packageName
                    )
                )
                // The anonymous badge lives on speakerLayout's background, so both the text badge
                // and the photo are hidden.
                binding.speaker.visibility = View.GONE
                binding.speakerImage.visibility = View.GONE
            }
            (master != null && master.masterId == block.speakerId) -> {
                bindMaster(master, 1)
            }
            else -> {
                bindAttendee(attendeeList, block.speakerId, 2)
            }
        }
    }

    private fun bindAttendee(attendees: List<Attendee>, speakerId: String, colorIndex: Int) {
        // An unknown speaker clears the name and badge a reused view may still show.
        val attendee = attendees.find { it.attendeeId == speakerId } ?: run {
            binding.name.text = ""
            binding.speakerLayout.setBackgroundResource(0)
            binding.speaker.setBackgroundResource(0)
            binding.speaker.visibility = View.GONE
            binding.speakerImage.visibility = View.GONE
            return
        }
        // The color cycles through 0 to 9 by list position plus the offset. With offset 2, the
        // first attendee gets 2 and the ninth gets 0.
        val speakerColorIndex = (attendees.indexOf(attendee) + colorIndex) % 10

        binding.name.text = attendee.attendeeName
        // A non-blank profile shows a round photo and clears both badge backgrounds; otherwise the
        // name's first grapheme becomes a colored text badge.
        if (attendee.attendeeProfile.isNullOrBlank().not()) {
            Glide.with(context)
                .load(attendee.attendeeProfile)
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .circleCrop()
                .into(binding.speakerImage)

            binding.speakerLayout.setBackgroundResource(0)
            binding.speaker.setBackgroundResource(0)

            binding.speaker.visibility = View.GONE
            binding.speakerImage.visibility = View.VISIBLE
        } else {
            bindTextBadge(attendee.attendeeName.truncateGraphemes(1), speakerColorIndex)
        }
    }

    /**
     * Uses drawable bg_note_scripter_<colorIndex> on speaker and clears any layout background left
     * by an anonymous bind.
     */
    private fun bindTextBadge(speakerName: String, colorIndex: Int) {
        binding.speaker.text = speakerName

        binding.speakerLayout.setBackgroundResource(0)
        binding.speaker.setBackgroundResource(
            resources.getIdentifier(
                "bg_note_scripter_$colorIndex",
                "drawable",
                context.packageName
            )
        )

        binding.speaker.visibility = View.VISIBLE
        binding.speakerImage.visibility = View.GONE
    }

    private fun bindMaster(master: Master, colorIndex: Int) {
        binding.name.text = master.masterName
        if (master.profile.isNullOrBlank().not()) {
            // Unlike the attendee path, the master photo is loaded as a bitmap resized to
            // profileSize square before the circle crop.
            Glide.with(context)
                .asBitmap()
                .apply(RequestOptions.circleCropTransform().override(profileSize, profileSize))
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .load(master.profile)
                .into(binding.speakerImage)

            binding.speakerLayout.setBackgroundResource(0)
            binding.speaker.setBackgroundResource(0)

            binding.speaker.visibility = View.GONE
            binding.speakerImage.visibility = View.VISIBLE
        } else {
            // The master badge uses the fixed index passed in, not a list position.
            bindTextBadge(master.masterName.truncateGraphemes(1), colorIndex)
        }
    }

    /**
     * Nulling the action after one run keeps later layout passes from repeating it.
     */
    private fun resetSelection() {
        binding.editHighlight.simulateTouch()
        this.pendingClearAction = null
    }

    // Runs the pending selection reset once the layout pass is done
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        pendingClearAction?.invoke()
    }

    /**
     * Holds no view references; every selection read and state change goes through the five
     * lambdas.
     */
    class ActionCallback(
        private val setHighlight: () -> Unit,
        private val destroyActionMode: () -> Unit,
        private val prepareActionMode: (ActionMode) -> Unit,
        private val checkHighlightId: () -> String?,
        private val removeHighlight: (String) -> Unit
    ) : ActionMode.Callback {

        private val logger = NoteTranscriptTabEvents()
        override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
            // Returning true lets the mode start; onPrepareActionMode builds the menu.
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu?): Boolean {
            // Clearing first drops the default selection items and those from an earlier prepare,
            // so the inflate does not duplicate them.
            menu?.clear()
            mode.menuInflater?.inflate(R.menu.menu_script_highlighter, menu)

            if (checkHighlightId() == null) {
                // Nothing highlighted yet: only offer adding a highlight
                menu?.removeItem(R.id.action_script_remove_highlighter)
            } else {
                // A selection that a highlight already covers can only be un-highlighted.
                menu?.removeItem(R.id.action_script_highlighter)
            }

            prepareActionMode(mode)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean {
            // Every click returns true as handled, but only the two highlight items finish the
            // mode.
            when (item?.itemId) {
                R.id.action_script_highlighter -> {
                    AnalyticsLogger.logHighlightAdd()
                    logger.addHighlightAddEvent.send()

                    setHighlight()
                    mode.finish()
                }
                R.id.action_script_remove_highlighter -> {
                    AnalyticsLogger.logHighlightCancel()
                    logger.addHighlightCancelEvent.send()

                    // The covering highlight is looked up again at click time. If the selection
                    // changed since prepare, whatever covers it now is removed, or nothing is.
                    checkHighlightId()?.let(removeHighlight)
                    mode.finish()
                }
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Lets the layout drop its reference to the finished mode.
            destroyActionMode()
        }
    }

}
