/*
 * Toolbar that inflates its own content through a view binding, adds it as a child and fills the
 * title from the layout's styled attributes. The back button is exposed only through the
 * visibility and click setters below.
 */
package com.naver.clova.minute.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.binding.ToolbarBinding
import com.naver.clova.minute.R
import com.naver.clova.minute.utils.setOnClickListener

/**
 * Toolbar with a back button and a title read from the layout attributes
 */
class ClovaToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0)
    : Toolbar(context, attrs, defStyleAttr) {

    /**
     * This is inflated without attaching, and the property initializer runs before init, so the
     * root exists when init adds it.
     */
    val toolbarBinding = ToolbarBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(toolbarBinding.root)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClovaToolbar)
        // Index 0 is the first ClovaToolbar attribute. A missing attribute gives null, which
        // leaves the title empty.
        toolbarBinding.title.text = typedArray.getString(0)
        typedArray.recycle()
    }

    /** visibility of btnBack */
    fun setBtnBackVisibility(visible: Boolean) {
        toolbarBinding.btnBack.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** click listener of btnBack */
    fun setBtnBackClickListener(onClick: (() -> Unit)?) {
        // A null onClick still installs a listener, which then does nothing when tapped.
        setOnClickListener(toolbarBinding.btnBack) { onClick?.invoke() }
    }

}
