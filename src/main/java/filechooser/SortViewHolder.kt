/*
 * Binds the sort button row: a click is forwarded to the listener's onSummaryClicked, and the
 * label shows the saved audio-file sort type.
 */
package filechooser

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.setOnClickAction

// 정렬 버튼 뷰홀더
internal class SortViewHolder(view: View, private val listener: FileChooserListener) :
        RecyclerView.ViewHolder(view) {
    private val sortButton: Button = view.findViewById(R.id.btn_sort)

    init {
        sortButton.setOnClickAction {
            listener.onSummaryClicked()
        }
    }

    /**
     * Reads the preference at call time, so call it again after the sort type changes. Any value
     * other than UPDATED_DATE or NAME shows the file-size label.
     */
    fun updateSortLabel() = AppPrefs.audioFileSortType.let { sortType ->
                sortButton.setText(when (sortType) {
                    "UPDATED_DATE" -> R.string.aos_fileupload_titlebar_sorting_latest
                    "NAME" -> R.string.aos_fileupload_titlebar_sorting_abc
                    else -> R.string.aos_fileupload_titlebar_sorting_filesize
                })
            }
}
