/*
 * Tells DiffUtil two items are the same entry via isSameItem, and that their contents are
 * unchanged via equals.
 */
package membership

import androidx.recyclerview.widget.DiffUtil

import com.naver.clova.minute.network.model.keyword.MinuteData

class MinuteDataDiffCallback<T : MinuteData> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T) =
        oldItem.isSameItem(newItem)

    override fun areContentsTheSame(oldItem: T, newItem: T) =
        oldItem == newItem

}
