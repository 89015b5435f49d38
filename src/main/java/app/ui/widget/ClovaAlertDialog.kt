/*
 * Builds alert dialogs on a custom inflated layout instead of the stock alert views. The Builder
 * inflates that frame once in its constructor and gives it to the base builder as the whole dialog
 * content. Each setter then fills and reveals part of the frame, and the button setters attach
 * their own click handlers. create() builds the dialog, applies the stored cancelable flag, clears
 * the window background and keeps the dialog so that later clicks can pass it to the listeners.
 * This means create() or show() must run before any button is clicked.
 */
package app.ui.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R

/**
 * Holds references to the builder's custom buttons, which Builder.create() passes in through the
 * setters with the 2 suffix.
 */
class ClovaAlertDialog protected constructor(context: Context) : AlertDialog(context) {
    private var negativeButton: Button? = null
    private var neutralButton: Button? = null
    private var positiveButton: Button? = null

    fun setNegativeButton2(button: Button) {
        negativeButton = button
    }

    fun setNeutralButton2(button: Button) {
        neutralButton = button
    }

    fun setPositiveButton2(button: Button) {
        positiveButton = button
    }

    class Builder : AlertDialog.Builder {
        /**
         * Set in create(), and the click handlers read it to pass the dialog on; reading it before
         * create() throws, because it is lateinit.
         */
        private lateinit var alertDialog: AlertDialog
        /**
         * Kept here and applied in create(), so a dialog is not cancelable unless setCancelable is
         * called.
         */
        private var cancelable = false
        private val titleView: TextView

        private val contentWrapper: FrameLayout
        private val messageView: TextView
        private val positiveButton: Button
        private val neutralButton: Button
        private val negativeButton: Button
        private val buttonWrapper: View

        /**
         * A theme id of 0 lets the base builder use its default dialog theme.
         */
        constructor(context: Context) : this(context, 0)

        constructor(
            context: Context,
            themeResId: Int,
        ) : super(context, themeResId) {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_clova_alert, null)

            titleView = view.findViewById(R.id.txt_title)

            contentWrapper = view.findViewById(R.id.wrapper_content)
            messageView = view.findViewById(R.id.txt_message)
            positiveButton = view.findViewById(R.id.btn_positive)
            neutralButton = view.findViewById(R.id.btn_neutral)
            negativeButton = view.findViewById(R.id.btn_negative)
            buttonWrapper = view.findViewById(R.id.wrapper_buttons)

            // super.setView is needed here, because the overridden setView would put the frame
            // inside its own content wrapper.
            super.setView(view)
        }

        /**
         * Custom content replaces only what is in the content wrapper, not the whole dialog
         * layout, so the title and buttons stay.
         */
        override fun setView(view: View?): AlertDialog.Builder {
            contentWrapper.removeAllViews()
            contentWrapper.addView(view)
            contentWrapper.visibility = View.VISIBLE

            return this
        }

        /**
         * Works like the overload above, but inflates the resource straight into the wrapper.
         */
        override fun setView(layoutResId: Int): AlertDialog.Builder {
            contentWrapper.removeAllViews()
            View.inflate(context, layoutResId, contentWrapper)
            contentWrapper.visibility = View.VISIBLE

            return this
        }

        override fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Each text setter reveals its view; any part never set keeps whatever visibility the
         * layout gives it.
         */
        override fun setTitle(title: CharSequence?): Builder {
            titleView.visibility = View.VISIBLE
            titleView.text = title
            return this
        }

        override fun setTitle(titleId: Int): Builder {
            return setTitle(context.getString(titleId))
        }

        override fun setMessage(message: CharSequence?): Builder {
            contentWrapper.visibility = View.VISIBLE
            messageView.visibility = View.VISIBLE
            messageView.text = message
            return this
        }

        override fun setMessage(messageId: Int): Builder {
            return setMessage(context.getString(messageId))
        }

        /**
         * Plain positive buttons get the green color resource; setPositiveButtonWithColor accepts
         * any color resource instead.
         */
        override fun setPositiveButton(label: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            return configurePositiveButton(label, R.color.green, listener)
        }

        override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setPositiveButton(context.getString(textId), listener)
        }

        fun setPositiveButtonWithColor(textId: Int, colorResInt: Int, listener: DialogInterface.OnClickListener?): Builder {
            return configurePositiveButton(context.getString(textId), colorResInt, listener)
        }

        /**
         * The color argument is a resource id, resolved with the button's context, and only the
         * positive button is made bold.
         */
        private fun configurePositiveButton(label: CharSequence?, colorResId: Int, listener: DialogInterface.OnClickListener?): Builder {
            buttonWrapper.visibility = View.VISIBLE
            positiveButton.visibility = View.VISIBLE
            positiveButton.text = label
            positiveButton.setTextColor(ContextCompat.getColor(positiveButton.context, colorResId))
            positiveButton.setTypeface(null, Typeface.BOLD)
            positiveButton.setOnClickListener { view ->
                onPositiveClick(listener, this, view)
            }
            return this
        }

        /**
         * Replaces the wrapper's layout params, so its width becomes MATCH_PARENT and any margins
         * are dropped; the parent must accept LinearLayout params.
         */
        fun setButtonHeight(height: Int): Builder {
            buttonWrapper.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
            return this
        }

        override fun setNeutralButton(label: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            buttonWrapper.visibility = View.VISIBLE
            neutralButton.visibility = View.VISIBLE
            neutralButton.text = label
            neutralButton.setOnClickListener {
                onNeutralClick(listener, this, it)
            }
            return this
        }

        override fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setNeutralButton(context.getString(textId), listener)
        }

        override fun setNegativeButton(label: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            buttonWrapper.visibility = View.VISIBLE
            negativeButton.visibility = View.VISIBLE
            negativeButton.text = label
            negativeButton.setOnClickListener {
                onNegativeClick(listener, this, it)
            }
            return this
        }

        override fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setNegativeButton(context.getString(textId), listener)
        }

        /**
         * When the context is a finishing activity, the dialog is created but not shown, and it is
         * still returned.
         */
        override fun show(): AlertDialog {
            val dialog = create()

            val ctx = context
            if (ctx !is Activity || !ctx.isFinishing) {
                dialog.show()
            }

            return dialog
        }

        override fun create(): AlertDialog {
            val dialog = super.create()
            if (dialog is ClovaAlertDialog) {
                dialog.setPositiveButton2(positiveButton)
                dialog.setNeutralButton2(neutralButton)
                dialog.setNegativeButton2(negativeButton)
            }

            dialog.setCancelable(cancelable)
            alertDialog = dialog

            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            alertDialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            return alertDialog
        }

        /**
         * These handlers only forward to the listener with the matching button constant, and none
         * of them dismisses the dialog, so listeners must do that.
         */
        private fun onPositiveClick(listener: DialogInterface.OnClickListener?, builder: Builder, view: View) {
            listener?.onClick(builder.alertDialog, DialogInterface.BUTTON_POSITIVE)
        }

        private fun onNeutralClick(listener: DialogInterface.OnClickListener?, builder: Builder, view: View) {
            listener?.onClick(builder.alertDialog, DialogInterface.BUTTON_NEUTRAL)
        }

        private fun onNegativeClick(listener: DialogInterface.OnClickListener?, builder: Builder, view: View) {
            listener?.onClick(builder.alertDialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }
}
