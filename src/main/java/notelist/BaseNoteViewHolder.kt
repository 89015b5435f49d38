/*
 * Gives the note list row holders a shared base: each subclass supplies bind for a NoteList under
 * a list filter. It also provides two helpers that subclasses call while binding. trackFilter logs
 * which list a note was opened from, and setIcon picks the row icon from the upload type.
 */
package notelist

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.notelist.NoteList

abstract class BaseNoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // binds the note data shown for the given list filter
    abstract fun bind(filter: String, data: NoteList)

    /**
     * Filters other than the four listed log nothing. Under RECENT, a sample note logs a separate
     * event from an ordinary recent note.
     */
    fun trackFilter(filter: String, data: NoteList) {
        when (filter) {
            "RECENT" -> {
                if (data.isSampleNote) {
                    AnalyticsLogger.instance.logHomeSampleNote()
                } else {
                    AnalyticsLogger.instance.logHomeRecentNote()
                }
            }

            "ALL" -> {
                AnalyticsLogger.instance.logAllNotesToNote()
            }

            "TRASH" -> {
                AnalyticsLogger.instance.logTrashToNote()
            }

            "FOLDER" -> {
                AnalyticsLogger.instance.logFolderToNote()
            }
        }
    }

    /**
     * CLOUD_RECORDING and LIVE_STREAMING share icon_zoom; any other or unknown upload type falls
     * back to icon_record.
     */
    fun setIcon(noteIcon: ImageView, data: NoteList) {
        val icon = when (data.uploadType) {
            "CLOUD_RECORDING" -> {
                R.drawable.icon_zoom
            }

            "FILE" -> {
                R.drawable.icon_upload
            }

            "LIVE_STREAMING" -> {
                R.drawable.icon_zoom
            }

            else -> R.drawable.icon_record
        }
        noteIcon.setImageResource(icon)
    }
}
