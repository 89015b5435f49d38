/*
 * Builds a marketing push dialog from an inflated layout with a received button and a next-time
 * button. Tapping received only notifies the listener and leaves the dialog open, while next time
 * dismisses it directly.
 */
package marketing

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.linecorp.clova.note.R

class MarketingPushDialog(context: Context) : AlertDialog(context) {

    interface Callback {
        fun onReceived()
    }

    /**
     * Stays null until setListener is called; a received tap with no listener does nothing.
     */
    private var listener: Callback? = null

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val contentView = LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_marketing_push, null)
        contentView.apply {
            findViewById<Button>(R.id.btn_received).setOnClickListener(::onReceivedClick)
            findViewById<TextView>(R.id.btn_next_time).setOnClickListener(::onNextTimeClick)
        }
        setView(contentView)
    }

    private fun onReceivedClick(v: View) {
        listener?.onReceived()
    }

    private fun onNextTimeClick(v: View) {
        dismiss()
    }

    fun setListener(listener: Callback?) {
        this.listener = listener
    }
}
