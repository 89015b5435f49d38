/*
 * Draws one attendee row: the name, a selection highlight and an avatar. The avatar is either a
 * loaded profile image or a coloured circle holding the first character of the name. bind sets the
 * selection look and the click target, then bindProfile picks the avatar path. Both paths set the
 * visibility of the label and the image, so a reused row does not keep the previous attendee's
 * avatar state.
 */
package app.attendee

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.naver.clova.minute.utils.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.utils.truncateGraphemes

class AttendeeViewHolder(private val view: View, private val listener: AttendeeAdapter.OnAttendeeActionListener?) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    private val avatarSize = view.context.resources.getDimensionPixelSize(R.dimen.note_profile_size)
    private val speakerLayout: View
    private val speakerLabel: TextView
    private val speakerImage: ImageView
    private val nameText: TextView

    init {
        speakerLayout = view.findViewById(R.id.speaker_layout)
        speakerLabel = view.findViewById(R.id.speaker)
        speakerImage = view.findViewById(R.id.speaker_image)
        nameText = view.findViewById(R.id.name)
    }

    fun bind(position: Int, attendee: Attendee, isSelected: Boolean) {
        // Typeface and background are set for both states because holders are reused across
        // attendees.
        nameText.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, if (isSelected) R.color.gray_f3 else R.color.white))
        // The click reports the attendee index captured at this bind, not the row's current
        // adapter position.
        rootView.setOnClickListener { listener?.onItemClicked(it, position) }
        // Cycles through ten backgrounds: index 0 gives 1, 8 gives 9, 9 gives 0, and 10 gives 1
        // again.
        bindProfile(attendee, (position + 1) % 10)
    }

    private fun bindProfile(attendee: Attendee, profileIndex: Int) {
        nameText.text = attendee.attendeeName
        if (StringUtils.isEmpty(attendee.attendeeProfile)) {
            val speakerResId = "bg_note_scripter_$profileIndex"
            // getIdentifier returns 0 when no drawable has that name, and a 0 resource leaves the
            // layout with no background.
            showSpeakerLabel(attendee.attendeeName.truncateGraphemes(1), view.resources.getIdentifier(speakerResId, "drawable", view.context.packageName))
        } else {
            if (attendee.isMaster()) {
                // The master attendee's image is decoded as a bitmap, cropped to a circle and
                // sized to the profile dimension in pixels. Other attendees get the circle crop
                // without a fixed size.
                Glide.with(itemView.context)
                    .asBitmap()
                    .apply(RequestOptions.circleCropTransform().override(avatarSize, avatarSize))
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .load(attendee.attendeeProfile)
                    .into(speakerImage)
            } else {
                Glide.with(itemView.context)
                    .load(attendee.attendeeProfile)
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .circleCrop()
                    .into(speakerImage)
            }
            speakerLayout.setBackgroundResource(0)
            speakerLabel.visibility = View.GONE
            speakerImage.visibility = View.VISIBLE
        }
    }

    private fun showSpeakerLabel(name: String, drawableId: Int) {
        speakerLabel.text = name
        speakerLayout.setBackgroundResource(drawableId)
        speakerLabel.visibility = View.VISIBLE
        speakerImage.visibility = View.GONE
    }
}
