/*
 * Binds one transcript block row: it picks the avatar from an anonymous label, the note master or
 * the attendee list, sizes text from fontSize, renders saved highlights and then search matches,
 * and shows the bookmark mark, selected state and speaking animation. Each speaker branch sets the
 * name, background and both avatar visibilities, so a recycled row does not keep the previous
 * block's avatar. Tap and long-press listeners report the current position and block to
 * NoteActionListener.
 */
package app.note.ui

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.formatDuration
import app.highlight.HighlightRenderer
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.note.model.Highlight
import com.naver.clova.minute.utils.StringUtils
import com.naver.clova.minute.utils.highlightAllMatches
import com.naver.clova.minute.utils.highlightFocusedMatch
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.truncateGraphemes
import com.naver.clova.minute.utils.unescapeHtml
import note.list.NoteActionListener

/**
 * One transcript block: speaker, start time, text with its highlights and search matches, the
 * bookmark mark and the speaking animation while the block plays. A tap seeks to the block, a long
 * press opens the block menu.
 */
class ScriptViewHolder(view: View, private val listener: NoteActionListener) : RecyclerView.ViewHolder(view) {

    /**
     * Square pixel size the master's profile bitmap is loaded at before circle cropping.
     */
    private val profileSize: Int = view.context.resources.getDimensionPixelSize(R.dimen.note_profile_size)

    private val speakerLayout: View = view.findViewById(R.id.speaker_layout)
    private val speakerText: TextView = view.findViewById(R.id.speaker)
    private val speakerImage: ImageView = view.findViewById(R.id.speaker_image)
    private val speakerAnim: LottieAnimationView = view.findViewById(R.id.speaker_anim_layout)
    private val nameText: TextView = view.findViewById(R.id.name)
    private val timeText: TextView = view.findViewById(R.id.time)
    private val bookmarkLayout: View = view.findViewById(R.id.bookmark_layout)
    private val scriptText: TextView = view.findViewById(R.id.script)

    /**
     * One renderer per holder, reused for every block this row shows.
     */
    private val highlightRenderer = HighlightRenderer()

    fun bind(
        position: Int,
        block: NoteBlock,
        highlights: List<Highlight>?,
        master: Master?,
        attendees: MutableList<Attendee>,
        fontSize: Float,
        searchQuery: String,
        highlightRange: Pair<Int, Int>?,
        selectedIndex: Int?,
        selectedNoteId: String
    ) {
        // Stays 1 for the master and for attendees, so their speaking animation is always
        // speaker_anim_1.json.
        var speakerNumber = 1
        if (block.isAnonymousSpeaker) {
            nameText.text = itemView.context.getString(R.string.notemain_tab_transcript_speaker, block.sttLabel)
            // Anonymous speakers map onto speaker_1 .. speaker_8
            speakerNumber = if ((block.sttLabel.toIntOrNull() ?: 0) % 8 == 0) 8 else (block.sttLabel.toIntOrNull() ?: 0) % 8
            // getIdentifier resolves the drawable by name at run time; a name with no matching
            // drawable yields 0, which clears the background.
            speakerLayout.setBackgroundResource(itemView.resources.getIdentifier("speaker_$speakerNumber",
                "drawable", itemView.context.packageName))
            speakerText.visibility = View.GONE
            speakerImage.visibility = View.GONE
        } else if (master != null && master.masterId == block.speakerId) {
            bindMaster(master)
        } else {
            bindAttendee(attendees, block.speakerId)
        }

        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        timeText.text = formatDuration(block.start)
        // The time is drawn one dip smaller than the name and the script.
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize - 1)
        scriptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        // Saved highlights go on first. A null script becomes empty text and null highlights mean
        // none. The search matches below are added afterwards to the same view.
        highlightRenderer.applyHighlights(scriptText, block.displayScript.unescapeHtml() ?: "", highlights ?: emptyList())

        if (searchQuery.isNotEmpty()) {
            val matches = highlightAllMatches(itemView.context, scriptText, searchQuery)
            // The focused match is drawn only on the row at highlightRange.first + 1.
            if (highlightRange != null && position == highlightRange.first + 1 && highlightRange.second in matches.indices) {
                highlightFocusedMatch(itemView.context, scriptText, matches[highlightRange.second])
            }
        }

        // The mark shows only when the block carries a bookmark id with a value.
        bookmarkLayout.setVisible(StringUtils.hasValue(block.noteBookmarkDoc.bookmarkId))
        // Selected state follows the block id, not the position, so it moves with the block.
        itemView.isSelected = selectedNoteId == block.blockId

        // Only the playing row animates; the else branch stops any animation a recycled row may
        // still be running.
        if (selectedIndex == position) {
            speakerAnim.setAnimation("speaker_anim_$speakerNumber.json")
            speakerAnim.visibility = View.VISIBLE
            speakerAnim.playAnimation()
        } else {
            speakerAnim.cancelAnimation()
            speakerAnim.visibility = View.GONE
        }

        // Set again on every bind, so a recycled row reports its current block.
        itemView.setOnClickListener { listener.onBlockClicked(it, position, block) }
        itemView.setOnLongClickListener {
            // A missing master is sent as an empty Master; returning true consumes the long press,
            // so the click listener does not also fire.
            listener.onBlockSelected(position, block, master ?: Master(), attendees, highlights ?: emptyList())
            true
        }
    }

    private fun bindMaster(master: Master) {
        nameText.text = master.masterName
        if (StringUtils.isEmpty(master.profile)) {
            // With no profile picture, the row shows the name shortened by truncateGraphemes(1) on
            // scripter background 1.
            showDefaultProfile(master.masterName, 1)
        } else {
            Glide.with(itemView.context)
                .asBitmap()
                .apply(RequestOptions.circleCropTransform().override(profileSize, profileSize))
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .load(master.profile)
                .into(speakerImage)
            speakerLayout.setBackgroundResource(0)
            speakerText.visibility = View.GONE
            speakerImage.visibility = View.VISIBLE
        }
    }

    private fun bindAttendee(attendees: List<Attendee>, speakerId: String) {
        val index = attendees.indexOfFirst { it.attendeeId == speakerId }
        if (index < 0) {
            nameText.text = ""
            // Cancels any image load still pending for this recycled view, so it cannot appear on
            // a row with no attendee.
            Glide.with(itemView.context).clear(speakerImage)
            speakerLayout.setBackgroundResource(0)
            speakerText.visibility = View.GONE
            speakerImage.visibility = View.GONE
            return
        }
        val attendee = attendees[index]
        nameText.text = attendee.attendeeName
        if (StringUtils.isEmpty(attendee.attendeeProfile)) {
            // Ten scripter backgrounds are cycled through; the master has 1.
            showDefaultProfile(attendee.attendeeName, (index + 2) % 10)
        } else {
            Glide.with(itemView.context)
                .load(attendee.attendeeProfile)
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .circleCrop()
                .into(speakerImage)
            speakerLayout.setBackgroundResource(0)
            speakerText.visibility = View.GONE
            speakerImage.visibility = View.VISIBLE
        }
    }

    private fun showDefaultProfile(name: String, backgroundResource: Int) {
        speakerText.text = name.truncateGraphemes(1)
        speakerLayout.setBackgroundResource(
            itemView.resources.getIdentifier("bg_note_scripter_$backgroundResource", "drawable", itemView.context.packageName)
        )
        speakerText.visibility = View.VISIBLE
        speakerImage.visibility = View.GONE
    }
}
