/*
 * Binds one speaker row. It picks a color index, sets the displayed name, turns the speaking time
 * into a percentage of the total and draws a colored bar weighted by that percentage.
 */
package talreren

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.utils.AppLogger
import java.util.NoSuchElementException

class TalreRenViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    private val shareView: View = rootView.findViewById(R.id.share_view)
    private val remainView: View = rootView.findViewById(R.id.remain_view)
    private val speakerName: TextView = rootView.findViewById(R.id.speaker_name)
    private val speakerPercent: TextView = rootView.findViewById(R.id.speaker_percent)

    private fun updateShareBar(index: Int, percent: Float) {
        GradientDrawable().run {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = rootView.context.resources.getDimensionPixelSize(R.dimen.note_talk_share_corner_radius).toFloat()
            // The index is read straight from the color array, so that array needs at least ten
            // entries to cover indices 0–9.
            setColor(rootView.resources.getIntArray(R.array.note_attendee_share_color)[index])
            shareView.background = this
        }
        // Shares under 1 percent still get weight 1, so the bar stays visible.
        val weight = if (percent < 1) 1F else percent
        shareView.layoutParams =
            LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                weight
            )
    }

    fun bind(talreRenSpeaker: Pair<String, TalreRenInfo>, attendeeList: List<Attendee>, totalTime: Long) {
        // Anonymous speakers use the number in their label plus one, wrapped at ten: label "3"
        // gives index 4.
        val index = if (talreRenSpeaker.second.isAnonymousSpeaker) {
            speakerName.text = itemView.context.getString(R.string.notemain_tab_transcript_speaker, talreRenSpeaker.first)
            (talreRenSpeaker.first.toInt() + 1) % 10
        } else {
            try {
                // Named speakers use their position in the attendee list plus one, wrapped at ten.
                // So the tenth attendee (position 9) gets index 0, and so does a speaker who is
                // missing from the list.
                val indexedValue = attendeeList.withIndex()
                    .first { it.value.attendeeId == talreRenSpeaker.first }
                speakerName.text = indexedValue.value.attendeeName
                (indexedValue.index + 1) % 10
            } catch (e: NoSuchElementException) {
                speakerName.text = talreRenSpeaker.second.speakerName
                AppLogger.instance.error(TAG, "Failed attendeeList.withIndex() : ${e.message}")
                0
            }
        }
        val talkPercentDouble = talreRenSpeaker.second.speakingTime.toDouble() / totalTime.toDouble()
        val talkPercentFloat: Float
        val talkPercent: String
        // Below 0.1 percent, two decimals are shown, so a ratio of 0.0004 becomes 0.04 %.
        // Otherwise one decimal is shown, so 0.4567 becomes 45.7 %.
        if (talkPercentDouble < 0.001) {
            talkPercentFloat = Math.round(10000 * talkPercentDouble) / 100F
            talkPercent = String.format("%.2f", talkPercentFloat) + " %"
        } else {
            talkPercentFloat = Math.round(1000 * talkPercentDouble) / 10F
            talkPercent = String.format("%.1f", talkPercentFloat) + " %"
        }
        speakerPercent.text = talkPercent
        // The rounded percentage, not the raw ratio, sets the bar weight.
        updateShareBar(index, talkPercentFloat)
    }

    companion object {
        private const val TAG = "NoteTalreRenViewHolder"
    }
}
