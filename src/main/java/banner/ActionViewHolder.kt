/*
 * Binds a tappable home-list row: any tap calls the listener's onItemSelected with 0 and tracks
 * the homeAllnotesBottom event.
 */
package banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics.HomeEvents
import app.home.NoteListAdapter
import com.naver.clova.minute.utils.setOnClickListener

class ActionViewHolder(view: View, actionListener: NoteListAdapter.NoteListListener?) : RecyclerView.ViewHolder(view) {
    init {
        setOnClickListener(view) {
            actionListener?.onItemSelected(0)
            HomeEvents().homeAllnotesBottom.track()
        }
    }

}
