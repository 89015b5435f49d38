/*
 * Feeds a RecyclerView with one row per speaker. It inflates the attendance item layout and gives
 * each row its speaker pair, plus the attendee list and total time that all rows share.
 */
package talreren

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee

class TalreRenAdapter : RecyclerView.Adapter<TalreRenViewHolder>() {

    var attendees = emptyList<Attendee>()
    var speakers = emptyList<Pair<String, TalreRenInfo>>()
    var totalTime = 0L

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TalreRenViewHolder = LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_note_attendance_item, parent, false)
        .run(::TalreRenViewHolder)

    override fun onBindViewHolder(holder: TalreRenViewHolder, position: Int) {
        // Rows follow the order of the speakers list, so that list must be sorted before it is
        // assigned.
        holder.bind(speakers[position], attendees, totalTime)
    }

    override fun getItemCount() = speakers.count()
}
