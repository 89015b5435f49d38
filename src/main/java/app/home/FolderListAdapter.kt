/*
 * Lists folders in a RecyclerView and highlights the row whose folderId equals selectedFolder,
 * which starts as "RECENT". setFolders replaces the whole list, and selectFolder moves the
 * highlight by rebinding the old and new rows. Clicking a row closes the start drawer of the
 * hosting MainActivity and opens that folder's notes.
 */
package app.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import banner.ContainerViewHolder
import com.linecorp.clova.note.R
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.network.model.folder.FolderList
import com.naver.clova.minute.utils.unescapeHtml

class FolderListAdapter : RecyclerView.Adapter<FolderListAdapter.FolderViewHolder>() {

    private val folders = ArrayList<FolderList>()

    /**
     * Readable anywhere but changed only through selectFolder, so every highlight change also asks
     * for the matching row rebinds.
     */
    var selectedFolder = app.home.FolderListAdapter.Companion.SEL_RECENT
        private set


    fun setFolders(data: List<FolderList>) {

        if (folders.isNotEmpty())
            folders.clear()

        folders.addAll(data);
        notifyDataSetChanged()
    }


    fun selectFolder(value: String) {
        // Each lookup returns -1 when no row carries the id, for example while "RECENT" is
        // selected, and that rebind is skipped. The rebinds run on a later layout pass, so they
        // already read the value assigned at the end.
        val oldIndex = folders.indexOfFirst { el -> el.folderId == selectedFolder }

        if (oldIndex > -1)
            notifyItemChanged(oldIndex)

        val newIndex = folders.indexOfFirst { el -> el.folderId == value }

        if (newIndex > -1)
            notifyItemChanged(newIndex)

        selectedFolder = value
    }


    override fun onBindViewHolder(holder: app.home.FolderListAdapter.FolderViewHolder, position: Int) {
        holder.bind(folders[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): app.home.FolderListAdapter.FolderViewHolder {
        return FolderViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return folders.size
    }


    inner class FolderViewHolder(parent: ViewGroup) : ContainerViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_home_folder_list_view_vertical_item, parent, false)) {

        fun bind(item: FolderList) {

            val activated = selectedFolder == item.folderId

            // set the state change
            itemView.isActivated = activated

            containerView.findViewById<TextView>(R.id.tvFolderTitle).text = item.folderName.unescapeHtml()

            containerView.setOnClickListener {
                val context = containerView.context
                // The cast throws ClassCastException unless the row's context is a MainActivity; a
                // missing drawer view gives null, which the safe call skips.
                val parent = (context as MainActivity)
                val drawer = parent.findViewById<DrawerLayout>(R.id.layout_drawer)
                drawer?.closeDrawer(GravityCompat.START)
                parent.showFolderNoteListDefault(item.folderId, item.folderName)
            }
        }
    }

    companion object {

        private const val SEL_RECENT = "RECENT"


    }
}
