/*
 * Lists file-type choices for a script download popup, drawing the selected row bold on a
 * highlighted background whose shape depends on where the row sits. onBindViewHolder decides
 * whether each row is first, middle or last and passes that to bind with the selection flag. A
 * click sends its adapter position to onItemClick, and the caller records the choice through
 * setSelectedIndex.
 */
package app.note.ui

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.DownloadScriptPopupViewholderBinding
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.setOnClickListener

class FileChoiceAdapter(
    private val fileType: ArrayList<Pair<String, String>>,
    private var selectedIdx: Int,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<FileChoiceAdapter.ItemViewHolder>() {
    enum class ItemPosition {
        FIRST,
        MIDDLE,
        LAST
    }

    class ItemViewHolder(private val binding: DownloadScriptPopupViewholderBinding, onItemClick: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Reads the position when the click happens rather than when the row is bound, so a
            // reused row reports its current index.
            setOnClickListener(binding.viewFileChoiceBackground) {
                        onItemClick(absoluteAdapterPosition)
            }
        }

        fun bind(fileType: String, isSelected: Boolean, which: ItemPosition) {
            binding.btnLanguage.text = fileType
            if (isSelected) {
                // The first and last rows use top- and bottom-shaped drawables so the highlight
                // matches the popup's edges; middle rows get a plain color fill.
                if (which == ItemPosition.FIRST) {
                    val background =
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.bg_rectangle_script_download_dialog_top
                        )
                    binding.viewFileChoiceBackground.background = background
                } else if (which == ItemPosition.LAST) {
                    val background =
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.bg_rectangle_script_download_dialog_bottom
                        )
                    binding.viewFileChoiceBackground.background = background
                } else {
                    binding.viewFileChoiceBackground.setBackgroundColor(
                        binding.root.context.getColor(R.color.gray_d9_a)
                    )
                }
                binding.btnLanguage.setTypeface(null, Typeface.BOLD)
            } else {
                binding.viewFileChoiceBackground.setBackgroundColor(Color.TRANSPARENT)
                binding.btnLanguage.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Position 0 is always FIRST, so a one-item list never gets the bottom shape; with three
        // items the positions map to FIRST, MIDDLE, LAST.
        val which = if (position == 0) {
            ItemPosition.FIRST
        } else if (position == fileType.size - 1) {
            ItemPosition.LAST
        } else {
            ItemPosition.MIDDLE
        }
        holder.bind(fileType[position].second, position == selectedIdx, which)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            DownloadScriptPopupViewholderBinding.inflate(LayoutInflater.from(parent.context))
        return ItemViewHolder(binding, onItemClick)
    }

    /**
     * Only stores the index; rows show the new selection after the caller notifies the adapter of
     * a change.
     */
    fun setSelectedIndex(index: Int) {
        selectedIdx = index
    }

    override fun getItemCount(): Int {
        return fileType.size
    }
}
