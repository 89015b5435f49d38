/*
 * Binds the folder header row of a received-share list: a large folder title with a top margin, a
 * note count, and the current sort order label. The nested folder RecyclerView is hidden. The
 * note-count layout is shown only when there is at least one note. A tap on the sort area is
 * forwarded to the listener as a folder click.
 */
package app.ui.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.NoteDevicePreference
import app.elsarex.received.ReceivedShareAdapter.ReceivedShareActionListener
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.unescapeHtml

class FolderViewHolder(
    private val view: View,
    private val actionListener: ReceivedShareActionListener?
) : RecyclerView.ViewHolder(view) {

    private val folderRecyclerView: RecyclerView = view.findViewById(R.id.folder_recyclerview)
    private val folderTitleTextView: TextView = view.findViewById(R.id.folder_title)
    private val folderListLayout: LinearLayout = view.findViewById(R.id.layout_folder_list)
    private val folderListCount: TextView = view.findViewById(R.id.folder_list_count)
    private val wrapperListSort: LinearLayout = view.findViewById(R.id.wrapper_list_sort)
    private val listSort: TextView = view.findViewById(R.id.list_sort)

    private fun bindFolderInfo(noteCount: Int) {
        folderListCount.text = itemView.resources.getString(R.string.folder_info_note_count, noteCount)
        // Reads the sort choice stored under the "SHARE" key. "CREATED" maps to the access-date
        // option text, and any other value, including an unknown one, maps to the created-date
        // option text.
        listSort.text = when (NoteDevicePreference.getListSortType("SHARE")) {
            "NOTENAME" -> itemView.resources.getString(R.string.folder_info_btn_sorting_popup_option_name)
            "CREATED" -> itemView.resources.getString(R.string.folder_info_btn_sorting_popup_option_accessdate)
            else -> itemView.resources.getString(R.string.folder_info_btn_sorting_popup_option_notecreateddate)
        }
        // The listener is set again on every bind, so a recycled holder always reports to the
        // current listener. A null listener makes the tap do nothing.
        wrapperListSort.setOnClickAction {
            actionListener?.onFolderClick()
        }
    }

    fun bindFolder(folderName: String?, noteCount: Int) {
        folderRecyclerView.setVisible(false)
        folderTitleTextView.apply {
            text = folderName.unescapeHtml()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f)
            setVisible(true)
        }
        // New layout params are built on each bind, which replaces any size or margin the layout
        // gave the title and sets only the top margin.
        folderTitleTextView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.setMargins(
                0,
                view.context.resources.getDimensionPixelSize(R.dimen.note_list_folder_title_top_margin),
                0,
                0
            )
        }
        bindFolderInfo(noteCount)
        // A count of zero or less hides the count and sort row completely with GONE, so it takes
        // no space.
        if (noteCount > 0) {
            folderListLayout.visibility = View.VISIBLE
        } else {
            folderListLayout.visibility = View.GONE
        }
    }
}
