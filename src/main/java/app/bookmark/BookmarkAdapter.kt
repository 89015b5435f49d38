/*
 * Feeds bookmarked note blocks into a RecyclerView: each Pair's Int and NoteBlock, with the shared
 * master and attendee list, go to BookmarkViewHolder.bind, which draws the row and reports taps
 * through the listener.
 */
package app.bookmark

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.NoteBlock

class BookmarkAdapter(
    private val items: List<Pair<Int, NoteBlock>>,
    private val master: Master?,
    private val attendees: List<Attendee>
) : RecyclerView.Adapter<BookmarkViewHolder>() {

    interface OnItemClickListener {
        fun onBookmarkSelected(position: Int, toSeek: Long, playingDuration: Long?)
    }

    /**
     * Read only in onCreateViewHolder, so it must be set before the first holder is made; holders
     * built earlier keep the old value.
     */
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_note_bookmarklist_script, parent, false)
            .let { BookmarkViewHolder(it, listener) }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        holder.bind(items[position].first, items[position].second, master, attendees, position == items.size - 1)
    }

    override fun getItemCount(): Int = items.size
}
