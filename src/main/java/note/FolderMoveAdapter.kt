/*
 * Shows folders as move targets in a RecyclerView, bolding the row whose id equals
 * selectedFolderId and giving it a tinted background. submitFolders replaces the whole list and
 * redraws every row, and each row's click passes that folder's id and updated date to the
 * listener. Assigning selectedFolderId alone does not notify the adapter, so rows show a new value
 * only when they are next bound, such as after submitFolders.
 */
package note

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import banner.ContainerViewHolder
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.folder.FolderList
import com.naver.clova.minute.utils.unescapeHtml
import java.util.Date

class FolderMoveAdapter(private val listener: OnFolderSelectedListener) : RecyclerView.Adapter<FolderMoveAdapter.FolderViewHolder>() {

    var selectedFolderId = ""

    private val folders: MutableList<FolderList> = ArrayList()

    fun submitFolders(data: List<FolderList>) {
        if (folders.isNotEmpty()) {
            folders.clear()
        }
        folders.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(

        holder: FolderViewHolder,

        position: Int
    ) {
        holder.bind(folders[position])
    }

    override fun onCreateViewHolder(

        parent: ViewGroup,

        viewType: Int
    ): FolderViewHolder = FolderViewHolder(parent)

    override fun getItemCount(): Int = folders.size

    inner class FolderViewHolder(parent: ViewGroup)
        : ContainerViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_note_folder_move_list_item, parent, false)) {

        fun bind(item: FolderList) {
            val folderName: TextView = containerView.findViewById(R.id.move_folder_title)

            folderName.text = item.folderName.unescapeHtml()

            // Both branches set the typeface and the background because a recycled view keeps the
            // styling of the row it showed before.
            if (selectedFolderId == item.folderId) {

                folderName.setTypeface(null, Typeface.BOLD)
                containerView.setBackgroundColor(ContextCompat.getColor(containerView.context, R.color.black_05))

            } else {

                folderName.setTypeface(null, Typeface.NORMAL)
                containerView.setBackgroundColor(ContextCompat.getColor(containerView.context, R.color.white))

            }

            // A click does not change selectedFolderId here; the listener decides what follows.
            containerView.setOnClickListener {

                listener.onFolderSelected(item.folderId, item.updatedDate)

            }
        }

    }

    interface OnFolderSelectedListener {
        fun onFolderSelected(folderId: String, folderDate: Date)
    }

}
