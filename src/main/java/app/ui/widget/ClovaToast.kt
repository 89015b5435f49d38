/*
 * Configures a toast with a custom layout through chained setters and then shows it. show()
 * cancels the toast last shown by any instance, builds a fresh Toast from the stored settings and
 * records it once it is shown.
 */
package app.ui.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppVersionUtils

class ClovaToast(private val context: Context?) {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_clova_toast, null)
    private val messageView: TextView = view.findViewById(R.id.description)

    /**
     * 0 equals Toast.LENGTH_SHORT.
     */
    private var duration: Int = 0
    private var yOffset: Int = 0
    private var xOffset: Int = 0
    private var gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    /**
     * Kept apart from the view because text toasts on R and later take only this string, so the
     * icon and custom layout are lost there.
     */
    private var message: String = ""

    fun setMessage(message: String): ClovaToast {
        this.message = message
        messageView.text = message
        return this
    }

    fun setMessageRes(messageRes: Int): ClovaToast {
        message = context?.getString(messageRes) ?: ""
        messageView.text = message
        return this
    }

    fun setIcon(iconRes: Int, iconPadding: Int): ClovaToast {
        messageView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        messageView.compoundDrawablePadding = iconPadding
        return this
    }

    fun setDuration(duration: Int): ClovaToast {
        this.duration = duration
        return this
    }

    fun setYOffsetRes(yOffset: Int): ClovaToast {
        // Takes a dimension resource id and stores it in pixels, or 0 when there is no context.
        this.yOffset = context?.resources?.getDimensionPixelSize(yOffset) ?: 0
        return this
    }

    fun show(): Toast {
        lastToast?.cancel()

        val toast = Toast(context).apply {
            setGravity(this@ClovaToast.gravity, this@ClovaToast.xOffset, this@ClovaToast.yOffset)
            duration = this@ClovaToast.duration

            // Custom toast views are not shown from the background on Android R and later.
            if (AppVersionUtils.isAndroidROrLater()) {
                setText(message)
            } else {
                setView(this@ClovaToast.view)
            }
        }

        // Without a context, or for a finishing activity, the toast is returned unshown and is not
        // recorded.
        if (context != null && (context !is Activity || !context.isFinishing)) {
            toast.show()
            lastToast = toast
        }

        return toast
    }

    companion object {
        /**
         * Shared by every instance, so showing any toast cancels the previous one.
         */
        private var lastToast: Toast? = null
    }
}
