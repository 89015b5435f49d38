/*
 * Builds the header row of the note list: a title, a bar with the note count and sort label, and a
 * horizontal strip of quick folder buttons. bind picks which parts show from the filter, the note
 * count and showFolders, and calls updateSortHeader for the filters that use the bar.
 * FolderAdapter and its holders are inner classes, so their clicks reach the same actionListener.
 * The sort bar calls onRefresh, and a quick folder button calls onItemSelected with its position.
 */
package notelist

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.NoteListAdapter.NoteListListener
import app.prefs.NoteDevicePreference
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.unescapeHtml

class FolderHeaderViewHolder(view: View, private val actionListener: NoteListListener?) : RecyclerView.ViewHolder(view) {
    private val rootView: View = view
    private val folderAdapter = FolderAdapter()
    private val folderRecycler: RecyclerView = view.findViewById(R.id.folder_recyclerview)
    private val folderTitle: TextView = view.findViewById(R.id.folder_title)
    private val folderListLayout: LinearLayout = view.findViewById(R.id.layout_folder_list)
    private val folderCountView: TextView = view.findViewById(R.id.folder_list_count)
    private val sortWrapper: LinearLayout = view.findViewById(R.id.wrapper_list_sort)
    private val sortView: TextView = view.findViewById(R.id.list_sort)

    /**
     * The adapter and horizontal layout manager are attached once per holder, so a rebind only
     * replaces the adapter's items.
     */
    init {
        folderRecycler.adapter = folderAdapter
        folderRecycler.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Fills the count text and the sort label, then sets the sort bar's click again, which
     * replaces the action from the previous call.
     */
    private fun updateSortHeader(sort: String, noteCount: Int) {
        folderCountView.text = itemView.resources.getString(R.string.folder_info_note_count, noteCount)
        // The key is resolved through NoteDevicePreference. "NOTENAME" and "UPDATED" get their own
        // labels, and any other result, including an unknown one, falls back to the created-date
        // label.
        when (NoteDevicePreference.getListSortType(sort)) {
            "NOTENAME" -> {
                sortView.text = itemView.resources.getString(R.string.folder_info_btn_sorting_popup_option_name)
            }
            "UPDATED" -> {
                sortView.text = itemView.resources.getString(R.string.folder_info_btn_sorting_popup_option_lastedit)
            }
            else -> {
                sortView.text = itemView.resources.getString(R.string.folder_info_btn_sorting_popup_option_createddate)
            }
        }
        sortWrapper.setOnClickAction {
            actionListener?.onRefresh()
        }
    }

    /**
     * With noteCount 0, "ALL" and "FOLDER" keep the title but hide the sort bar, while "RECENT"
     * and "TRASH" hide both. An unlisted filter leaves both views as the previous bind set them.
     */
    fun bind(filter: String, folderId: String, name: String?, noteCount: Int, showFolders: Boolean) {
        folderTitle.text = name.unescapeHtml();

        folderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (showFolders) 18f else 28f);
        when (filter) {
            "ALL", "FOLDER" -> {
                folderTitle.visibility = View.VISIBLE
                // folderId is passed as the key for looking up the sort label.
                updateSortHeader(folderId,noteCount)
                if (noteCount > 0) {
                    folderListLayout.visibility = View.VISIBLE
                } else {
                    folderListLayout.visibility = View.GONE
                }
            }
            "RECENT" -> {
                // The sort bar is never shown here and updateSortHeader is skipped, so its count
                // and label are not refreshed for this filter.
                folderTitle.visibility = if (noteCount > 0) View.VISIBLE else View.GONE
                folderListLayout.visibility = View.GONE
            }
            "TRASH" -> {
                updateSortHeader(folderId,noteCount)
                if (noteCount > 0) {
                    folderTitle.visibility = View.VISIBLE;
                    folderListLayout.visibility = View.VISIBLE;
                } else {
                    folderTitle.visibility = View.GONE;
                    folderListLayout.visibility = View.GONE
                }
            }
            else -> {
                //no op
            }
        }
        //top margin
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The top margin follows showFolders, as the text size above does: one dimension when the
        // folder strip is visible and another when it is hidden.
        val topMragin = when {
            showFolders -> {
                rootView.context.resources.getDimensionPixelSize(R.dimen.note_list_folder_title_top_margin_with_folder_button)
            }
            else -> {
                rootView.context.resources.getDimensionPixelSize(R.dimen.note_list_folder_title_top_margin)
            }
        }
        layoutParams.setMargins(0, topMragin, 0, 0)
        // A fresh wrap-content LayoutParams replaces whatever the title had before, so only the
        // top margin set here carries over from bind to bind.
        folderTitle.setLayoutParams(layoutParams)

        folderRecycler.setVisible(showFolders)

        // The strip always holds two entries: index 0 is the all-notes label and index 1 is the
        // received-shared label. These indexes are what onItemSelected receives.
        folderAdapter.setItems(arrayListOf(rootView.context.getString(R.string.home_allnote_btn), rootView.context.getString(R.string.home_receivedsharednote_btn)))
    }

    inner class FolderAdapter : RecyclerView.Adapter<FolderAdapter.QuickFolderViewHolder>() {
        private val items: MutableList<String> = ArrayList()
        /**
         * Copies the given list into the adapter's own items, then redraws every row because the
         * whole set is replaced.
         */
        fun setItems(list: ArrayList<String>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickFolderViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_home_quick_folder_view, parent, false)
            return QuickFolderViewHolder(view)
        }

        override fun onBindViewHolder(holder: QuickFolderViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class QuickFolderViewHolder(private val quickFolderView: View) :
            RecyclerView.ViewHolder(quickFolderView) {
            private val titleView: TextView = quickFolderView.findViewById(R.id.quick_folder_title)
            fun bind(folderName: String, position: Int) {
                with(titleView) {
                    text = folderName
                    // The position is captured at bind time, so a click reports the index the row
                    // had when it was last bound.
                    setOnClickAction {
                        actionListener?.onItemSelected(position)
                    }
                }
            }
        }
    }
}
