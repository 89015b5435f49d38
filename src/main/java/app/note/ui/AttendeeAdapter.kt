/*
 * Backs a RecyclerView of attendees, building each row in code as a bare TextView with 14dp text
 * and letting AttendeeViewHolder style it by position.
 */
package app.note.ui

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.naver.clova.minute.network.model.note.Attendee

class AttendeeAdapter : RecyclerView.Adapter<AttendeeViewHolder>() {
    private val attendees = arrayListOf<Attendee>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeeViewHolder {
        return AttendeeViewHolder(TextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        })
    }

    /**
     * Replaces the contents in place and redraws every row, since holders derive the comma and
     * bold styling from position; later edits to the passed list do not reach the adapter.
     */
    fun setAttendees(list: ArrayList<Attendee>) {
        attendees.run {
            clear()
            addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: AttendeeViewHolder, position: Int) {
        holder.bind(attendees[position])
    }

    override fun getItemCount(): Int {
        return attendees.size
    }
}
