/*
 * Shows one intro page and picks the Lottie animation file from the holder's adapter position. The
 * title and description arrive as string resource names and are resolved to text at bind time.
 * Binding starts the animation and then fades the text in. The adapter must call recycle when the
 * view is recycled, so the animation stops and its composition is dropped.
 */
package app.session

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.linecorp.clova.note.R

class IntroGuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val animationView = itemView.findViewById<LottieAnimationView>(R.id.lottie_animation_view)
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val descriptionView = itemView.findViewById<TextView>(R.id.description)

    fun bind(tvTitle: String, tvDescription: String) {
        // Positions 0, 1 and 2 each get their own file, and every other value falls through to the
        // fourth.
        val lottieAnimationName = when (absoluteAdapterPosition) {
            0 -> "onboarding_01.json"
            1 -> "onboarding_02.json"
            2 -> "onboarding_03.json"
            else -> "onboarding_04.json"
        }
        animationView.setAnimation(lottieAnimationName)

        // Resolves the name within the app's own package; a name with no matching string gives id
        // 0, which getString cannot resolve.
        val idTvTitle = itemView.context.resources.getIdentifier(tvTitle, "string", itemView.context.packageName)
        titleView.text = itemView.context.getString(idTvTitle)

        val idTvDescription = itemView.context.resources.getIdentifier(tvDescription, "string", itemView.context.packageName)
        descriptionView.text = itemView.context.getString(idTvDescription)

        animationView.playAnimation()
        updateTextAlpha()
    }

    private fun updateTextAlpha() {
        // Page 0 shows its text at once. Later pages set both views transparent, wait 300 ms, then
        // fade to opaque over 300 ms.
        if (absoluteAdapterPosition == 0) {
            titleView.alpha = 1f
            descriptionView.alpha = 1f
        } else {
            titleView.alpha = 0f
            descriptionView.alpha = 0f
            titleView.animate().alpha(1f).setStartDelay(300).setDuration(300).setInterpolator(AccelerateInterpolator()).start()
            descriptionView.animate().alpha(1f).setStartDelay(300).setDuration(300).setInterpolator(AccelerateInterpolator()).start()
        }
    }

    fun recycle() {
        animationView.cancelAnimation()
        // Only a LottieDrawable has a composition to clear; any other drawable is left as it is.
        val lottieDrawable = animationView.drawable
        if (lottieDrawable is LottieDrawable) {
            lottieDrawable.clearComposition()
        }
    }
}
