/*
 * Shows a small popup near the bottom of the screen with down and up buttons that step the note
 * text size through a resource array, dimming the window behind it. currentIndex starts from the
 * stored preference and indexes both the size and label arrays. Each step refreshes the label and
 * button states, then reports the new index and size to the listener. show() must be called to
 * open it, and the dimming step relies on the window already being shown.
 */
package app.note.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.prefs.NoteDevicePreference
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.NoteUtils

class TextScalePopup(
    private val activity: Activity,
    private val anchorView: View
) {

    interface TextScaleListener {
        fun onTextScaleChanged(index: Int, size: Float)
    }

    private val tag = "TextScaleChangeDialog"

    private val textScaleSizes: IntArray = activity.resources.getIntArray(R.array.note_text_scale_size)
    private val textScaleLabels: Array<String> = activity.resources.getStringArray(R.array.note_text_scale_size_txt)
    /**
     * This must be a valid index into both arrays, because updateUi indexes the labels with it
     * during init.
     */
    private var currentIndex: Int = NoteDevicePreference.getNoteTextScaleSize()

    private val contentView = LayoutInflater.from(activity)
        .inflate(R.layout.fragment_dialog_text_scale_change, null)

    private val sizeText: TextView = contentView.findViewById(R.id.txt_size)
    private val downButton: ImageButton = contentView.findViewById(R.id.btn_text_size_down)
    private val upButton: ImageButton = contentView.findViewById(R.id.btn_text_size_up)

    private val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private var popupContainer: View? = null

    private var textScaleListener: TextScaleListener? = null
    private var dismissCallback: (() -> Unit)? = null

    init {
        downButton.setOnClickListener { onDownClicked(it) }
        upButton.setOnClickListener { onUpClicked(it) }

        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = android.R.style.Animation_Dialog

        updateUi()
    }

    private fun onDownClicked(view: View) {
        changeTextScale(increase = false)
    }

    private fun onUpClicked(view: View) {
        changeTextScale(increase = true)
    }

    private fun dimBackground() {
        // With a background set, PopupWindow wraps the content in an extra container, so the
        // window root is one level higher.
        popupContainer = if (popupWindow.background == null) {
            popupWindow.contentView?.parent as View?
        } else {
            popupWindow.contentView?.parent?.parent as View?
        }

        val windowManager = popupWindow.contentView?.context
            ?.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // These are the window's layout params only after the popup is attached, which is why
        // show() calls this after showAtLocation.
        val params = popupContainer?.layoutParams as WindowManager.LayoutParams
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.1f

        windowManager.updateViewLayout(popupContainer, params)
    }

    private fun changeTextScale(increase: Boolean) {
        // The range 0 to size-1 is held only by updateUi disabling the button at each end; for
        // example, with four sizes, index 3 disables the up button.
        currentIndex = if (increase) currentIndex + 1 else currentIndex - 1
        updateUi()
        textScaleListener?.onTextScaleChanged(currentIndex, textScaleSizes[currentIndex].toFloat())
    }

    private fun updateUi() {
        sizeText.text = activity.getString(
            activity.resources.getIdentifier(textScaleLabels[currentIndex], "string", activity.packageName)
        )

        if (currentIndex > 0) {
            downButton.isEnabled = true
            downButton.alpha = 1f
        } else {
            downButton.isEnabled = false
            downButton.alpha = 0.3f
        }

        if (currentIndex < textScaleSizes.size - 1) {
            upButton.isEnabled = true
            upButton.alpha = 1f
        } else {
            upButton.isEnabled = false
            upButton.alpha = 0.3f
        }

        // Index 1 is drawn in the lighter black_30 colour.
        sizeText.setTextColor(
            ContextCompat.getColor(
                activity,
                if (currentIndex == 1) R.color.black_30 else R.color.black
            )
        )
    }

    fun show() {
        val anchor = IntArray(2)
        anchorView.getLocationInWindow(anchor)

        // The popup is bottom-centred and lifted 139 dp from the window's bottom edge.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, NoteUtils.dpToPx(139f, activity).toInt())
        dimBackground()

        popupWindow.setOnDismissListener { onDismissed() }
    }

    private fun onDismissed() {
        dismissCallback?.invoke()
    }

    /**
     * Both setters return this, so calls can be chained after construction.
     */
    fun setOnDismissListener(onDismiss: () -> Unit) = this.apply {
        dismissCallback = onDismiss
    }

    fun setListener(listener: TextScaleListener) = this.apply {
        textScaleListener = listener
    }
}
