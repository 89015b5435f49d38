/*
 * Draws one bookmark row with a speaker avatar and name, the block's start time and its script,
 * and sends a tap to the adapter's listener. bind picks one of three avatar paths: a numbered
 * speaker drawable for anonymous speakers, bindMaster when the block's speaker is the note's
 * master, and bindAttendee otherwise. The master and attendee paths load a profile photo with
 * Glide. Without a photo they fall back to showAttendeeProfileImageDefault, which shows an initial
 * on a colored background. Text sizes follow the user's scale preference on every bind.
 */
package app.bookmark

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.analytics.NoteDetailEvents
import app.healthcheck.formatDuration
import app.prefs.NoteDevicePreference
import com.naver.clova.minute.utils.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.truncateGraphemes
import com.naver.clova.minute.utils.unescapeHtml

class BookmarkViewHolder(view: View,
                         private val listener: BookmarkAdapter.OnItemClickListener?
) : RecyclerView.ViewHolder(view) {

    private val itemView = view

    /**
     * Pixel size that the master's bitmap is scaled to before circle cropping.
     */
    private val profileSize: Int = view.context.resources
        .getDimensionPixelSize(R.dimen.note_profile_size)

    private val speakerLayout: View = view.findViewById(R.id.speaker_layout)
    private val speakerText: TextView = view.findViewById(R.id.speaker)
    private val speakerImage: ImageView = view.findViewById(R.id.speaker_image)
    private val nameText: TextView = view.findViewById(R.id.name)
    private val timeText: TextView = view.findViewById(R.id.time)
    private val scriptText: TextView = view.findViewById(R.id.script)
    private val bottomLine: View = view.findViewById(R.id.bottom_line)

    /**
     * The position is the Int from the adapter's Pair. The seek target is the block's start, and
     * no duration is sent.
     */
    private fun onItemClicked(position: Int, data: NoteBlock, v: View) {
        AnalyticsLogger.logPlayBookmarkListClick()
        NoteDetailEvents().bookmarkListEvent.send()
        listener?.onBookmarkSelected(position, data.start, null)
    }

    private fun bindAttendee(
        attendees: List<Attendee>,
        speakerId: String,
        sttLabel: Int
    ) {
        // Takes the first attendee whose id matches. If none matches, no view is touched and the
        // row keeps what an earlier bind left.
        val iter = attendees.iterator()
        while (iter.hasNext()) {
            val speaker = iter.next()

            // indexOf finds the first element equal to the match, so with index 3 and sttLabel 2
            // the background is bg_note_scripter_5, and the result stays within 0 to 9.
            if (speaker.attendeeId == speakerId) {
                // Ten scripter backgrounds are cycled through
                val backgroundResource = (attendees.indexOf(speaker) + sttLabel) % 10
                nameText.text = speaker.attendeeName
                if(StringUtils.isEmpty(speaker.attendeeProfile)) {
                    showAttendeeProfileImageDefault(speaker.attendeeName, backgroundResource)
                }else {
                    Glide.with(itemView.context)
                        .load(speaker.attendeeProfile)
                        .placeholder(R.drawable.profile_placeholder)
                        .error(R.drawable.profile_placeholder)
                        .circleCrop()
                        .into(speakerImage)

                    // Clearing the background and swapping visibility undoes any initial layout
                    // that a recycled holder may still show.
                    speakerLayout.setBackgroundResource(0)
                    speakerText.visibility = View.GONE
                    speakerImage.visibility = View.VISIBLE
                }
                break
            }
        }
    }

    private fun showAttendeeProfileImageDefault(speaker: String, backgroundResource: Int) {
        // Shows only the first grapheme, so a leading emoji or combined character stays whole.
        speakerText.text = speaker.truncateGraphemes(1)
        // The drawable is looked up by name at runtime, and an unknown name yields 0, which leaves
        // the layout with no background.
        speakerLayout.setBackgroundResource(
            itemView.resources.getIdentifier(
                "bg_note_scripter_$backgroundResource", "drawable",
                itemView.context.packageName
            )
        )

        speakerText.visibility = View.VISIBLE
        speakerImage.visibility = View.GONE
    }

    private fun bindMaster(speaker: Master, backgroundResource: Int) {
        nameText.text = speaker.masterName

        // bind always passes background 1 here, so a master without a photo gets
        // bg_note_scripter_1.
        if (StringUtils.isEmpty(speaker.profile)) {
            showAttendeeProfileImageDefault(speaker.masterName, backgroundResource)
        } else {
            Glide.with(itemView.context)
                .asBitmap()
                .apply(
                    RequestOptions.circleCropTransform()
                        .override(profileSize, profileSize))
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .load(speaker.profile)
                .into(speakerImage)

            speakerLayout.setBackgroundResource(0)
            speakerText.visibility = View.GONE
            speakerImage.visibility = View.VISIBLE
        }
    }

    fun bind(
        position: Int,
        data: NoteBlock,
        master: Master?,
        attendees: List<Attendee>,
        isLast: Boolean
    ) {
        // Hides the divider under the adapter's last row.
        bottomLine.setVisible(!isLast)

        // Labels 1 to 8 map to themselves and larger ones wrap, so label 9 gives speaker_1 and
        // label 16 gives speaker_8.
        if (data.isAnonymousSpeaker) {
            nameText.text = itemView.context.getString(
                R.string.notemain_tab_transcript_speaker,
                data.sttLabel
            )
            // Anonymous speakers map onto speaker_1 .. speaker_8
            val backgroundResource = if (data.sttLabel.toInt() % 8 == 0) 8 else (data.sttLabel.toInt() % 8)
            speakerLayout.setBackgroundResource(itemView.resources.getIdentifier("speaker_$backgroundResource",
                "drawable", itemView.context.packageName))
            speakerText.visibility = View.GONE
            speakerImage.visibility = View.GONE
        } else if (master != null && master.masterId == data.speakerId) {
            bindMaster(master, 1)
        } else {
            bindAttendee(attendees, data.speakerId, 2)
        }

        // The preference value indexes note_text_scale_size, so it must stay inside that array.
        // The time is drawn one dip smaller than the name and script.
        val textSize = itemView.resources.getIntArray(R.array.note_text_scale_size)[NoteDevicePreference.getNoteTextScaleSize()]
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
        timeText.text = formatDuration(data.start)
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat() - 1);
        // Scripts are stored HTML-escaped, as in every other view of displayScript.
        scriptText.text = data.displayScript.unescapeHtml()
        scriptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat());

        // Set again on every bind so that a recycled holder reports its current block, not the one
        // it showed before.
        itemView.setOnClickListener { v -> onItemClicked(position, data, v) }
    }
}
