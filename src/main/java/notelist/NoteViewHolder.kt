/*
 * Binds a finished, read note row. It first takes all of NoteSummaryViewHolder's binding, then
 * sets its own handlers. A tap records the filter, logs note click 3 and asks the listener to open
 * the note in that filter. A long press opens the more menu anchored on the row.
 */
package notelist

import android.view.View
import app.analytics.AnalyticsLogger
import app.home.NoteListAdapter.NoteListListener
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.utils.setOnClickAction

/**
 * A finished note that has been read (DONE): bound like NoteSummaryViewHolder; a click is also
 * logged, and a long click opens the more menu.
 */
class NoteViewHolder(private val view: View, private val listener: NoteListListener?) :
    NoteSummaryViewHolder(view, listener) {

    override fun bind(filter: String, data: NoteList) {
        super.bind(filter, data)

        view.setOnClickAction {
            trackFilter(filter, data)
            AnalyticsLogger.instance.logNoteClick(3)
            listener?.onNoteClick(data, filter)
        }

        // This runs after super.bind, so this long-click listener replaces any set there.
        // Returning true consumes the press, so no click follows it.
        view.setOnLongClickListener {
            listener?.onMoreClick(this.view, data)
            true
        }
    }
}
