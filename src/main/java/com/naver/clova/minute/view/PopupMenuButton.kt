/*
 * Flat button used as a menu item. Init fixes its padding, text color list, size and height, and
 * the activated state switches the label between bold and normal weight.
 */
package com.naver.clova.minute.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R

class PopupMenuButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int = -1) : AppCompatButton(context, attrs, defStyle) {

    init {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.clova_activity_horizontal_margin)

        setTextColor(ContextCompat.getColorStateList(context, R.color.color_recognition_language_text))
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        gravity = Gravity.CENTER_VERTICAL
        // With the default background and minimum sizes removed, the fixed height and padding
        // alone decide the size.
        background = null
        minWidth = 0
        minHeight = 0

        // The size is in DIP, not SP, so it does not follow the system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        height = resources.getDimensionPixelSize(R.dimen.new_note_recognition_language_selector_item_height)
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)

        // Activation is the only place the weight changes, so a button created activated in XML
        // turns bold only once setActivated runs.
        applyBoldStyle(activated)
    }

    private fun applyBoldStyle(applyBoldStyle: Boolean) {
        // A null typeface with a style picks the default family in that style.
        setTypeface(null, if (applyBoldStyle) Typeface.BOLD else Typeface.NORMAL)
    }
}
