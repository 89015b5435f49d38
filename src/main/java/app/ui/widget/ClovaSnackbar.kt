/*
 * Shows a message bar that slides down from the top of an activity's content, stays for a while,
 * then slides back up and removes itself. show() builds the animation set on the message view,
 * adds the inflated view to the content root and starts the set. The animation listeners switch
 * the status bar to the non-light style when the bar slides in. After it slides out they restore
 * the white, light style, except in NewNoteActivity.
 */
package app.ui.widget

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.NewNoteActivity
import com.naver.clova.minute.utils.AppVersionUtils

class ClovaSnackbar(val activity: Activity?) {

    private val view = LayoutInflater.from(activity).inflate(R.layout.layout_clova_top_snackbar, null)

    private val messageView: TextView = view.findViewById(R.id.description)

    /**
     * How long the message stays before sliding out; it is used as the out animation's start
     * offset.
     */
    private var durationMillis = 3000L

    /**
     * On R and later, the insets controller sets or clears the light-status-bar appearance, while
     * older versions flip the same flag in systemUiVisibility. With isTruckTheme true the bar is
     * white and the flag is set; with false it is color_12 and the flag is cleared.
     */
    private fun applyStatusBarStyle(activity: Activity?, isTruckTheme: Boolean) {
        activity ?: return
        activity.window?.let {
            if (AppVersionUtils.isAndroidROrLater() && isTruckTheme) {
                it.statusBarColor = ContextCompat.getColor(activity, R.color.white)

                val controller = it.decorView.windowInsetsController
                controller?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else if (AppVersionUtils.isAndroidROrLater()) {
                it.statusBarColor = ContextCompat.getColor(activity, R.color.color_12)

                val controller = it.decorView.windowInsetsController
                controller?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                if (isTruckTheme) {
                    it.statusBarColor = ContextCompat.getColor(activity, R.color.white)
                    activity.window?.decorView?.run {
                        systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                } else {
                    it.statusBarColor = ContextCompat.getColor(activity, R.color.color_12)
                    activity.window?.decorView?.run {
                        systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                }
            }
        }
    }

    /**
     * With the 3000 ms default, the timeline runs like this: slide in from 0 to 500 ms, hold until
     * 3000 ms, then slide out from 3000 to 3500 ms, because the out animation's offset counts from
     * the start of the set.
     */
    private fun animateInAndOut() {

        val animationIn = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0.0f,
        ).apply {
            interpolator = DecelerateInterpolator()
            duration = 500

            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    applyStatusBarStyle(activity, false)
                }

                override fun onAnimationEnd(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        val animationOut = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1f
        ).apply {
            interpolator = AccelerateInterpolator()
            duration = 500
            startOffset = durationMillis

            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    // The view is hidden at once but detached only after a 500 ms delay posted on
                    // the main thread.
                    view.visibility = View.GONE

                    // Without an activity there is no root to remove the view from and no status
                    // bar to reset.
                    activity ?: return

                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            activity
                                .findViewById<ViewGroup>(android.R.id.content)
                                ?.removeView(view)
                        },
                        500L
                    )

                    if (activity !is NewNoteActivity) {
                        applyStatusBarStyle(activity, true)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }

        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet(false).apply {
            addAnimation(animationIn)
            addAnimation(animationOut)

            // The set is only assigned here; show() starts it after the view is attached.
            messageView.animation = this
        }
    }

    fun setMessage(resId: Int): ClovaSnackbar {
        // A null activity leaves the text empty.
        val messageText = activity?.getString(resId) ?: ""
        messageView.text = messageText

        return this
    }

    fun show() {
        val rootView = activity?.findViewById<ViewGroup>(android.R.id.content)

        // This must run first, because it creates the animation that the last line starts.
        animateInAndOut()

        // With a null activity there is no root, so nothing is added.
        rootView?.addView(view)

        messageView.animation?.start()
    }
}
