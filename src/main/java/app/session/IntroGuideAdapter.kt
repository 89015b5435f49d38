/*
 * Feeds four intro guide pages to a RecyclerView, pairing each position with one title and one
 * description. Both arrays are read once, when the adapter is built, from string-array resources
 * whose entries are names of other string resources. Creating views, binding text and animation,
 * and recycling cleanup are handed to IntroGuideViewHolder.
 */
package app.session

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.BaseApplication
import com.linecorp.clova.note.R

class IntroGuideAdapter : RecyclerView.Adapter<IntroGuideViewHolder>() {
    private val titles: Array<String> = BaseApplication.getInstance().resources.getStringArray(R.array.intro_title)
    private val descriptions: Array<String> = BaseApplication.getInstance().resources.getStringArray(R.array.intro_description)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): IntroGuideViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.layout_intro_guide_item, parent, false)
        return IntroGuideViewHolder(view)
    }

    /**
     * Lets the holder stop and release its Lottie animation before the view is reused.
     */
    override fun onViewRecycled(holder: IntroGuideViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    /**
     * Positions 0 to 3 index both arrays, so each array must hold at least four entries.
     */
    override fun getItemCount() = 4 // 가이드 아이템 4개

    override fun onBindViewHolder(
        holder: IntroGuideViewHolder,
        position: Int,
    ) {
        val tvTitle = titles[position]
        val tvDescription = descriptions[position]

        holder.bind(tvTitle, tvDescription)
    }
}
