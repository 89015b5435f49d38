/*
 * Data-binding adapters for boolean layout attributes: "visible" switches between VISIBLE and
 * GONE, freeing the space, while "invisible" switches between INVISIBLE and VISIBLE, keeping it.
 */
package app.ui.widget

import android.view.View
import androidx.databinding.BindingAdapter

object VisibilityBindings {

    @BindingAdapter("visible")
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @BindingAdapter("invisible")
    @JvmStatic
    fun setInvisible(view: View, invisible: Boolean) {
        view.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }
}
