/*
 * Feeds a RecyclerView one input row followed by one row per attendee. It creates an
 * AddAttendeeViewHolder for row 0 and an AttendeeViewHolder for every other row. The selected
 * attendee index is kept here and pushed into each row on bind. The listener handed to each holder
 * carries clicks and typed names back out.
 */
package app.attendee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee

class AttendeeAdapter(private val attendees: List<Attendee>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: OnAttendeeActionListener? = null

    private val addViewType = 0
    private val attendeeViewType = 1
    // Row 0 is the add-attendee input, attendees follow it
    private val headerCount = 1
    /**
     * Holds an index into attendees, not an adapter position; -1 matches no attendee row.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        // Rebinds every row, so the old and new selections both redraw.
        notifyDataSetChanged()
    }
    fun getSelectedPosition() = selectedPosition

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) addViewType else attendeeViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AddAttendeeViewHolder -> holder.setSelectedPosition(selectedPosition)
            is AttendeeViewHolder -> {
                // Subtracts the header row, so adapter position 3 maps to attendees[2].
                val attendeePosition = position - headerCount
                holder.bind(attendeePosition, attendees[attendeePosition], attendeePosition == selectedPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = if (viewType == addViewType) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_attendee_add, parent, false)
                // Each holder keeps the listener it was built with, so setListener must run before
                // rows are created for them to report to it.
                AddAttendeeViewHolder(view, listener)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_attendee_item, parent, false)
                AttendeeViewHolder(view, listener)
            }

    fun setListener(listener: OnAttendeeActionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // An empty list still yields one row, the input.
        return attendees.size + headerCount
    }

    interface OnAttendeeActionListener {
        fun onItemClicked(view: View, position: Int)
        fun onNameChanged(name: String)
    }
}
