/*
 * Shows a bottom sheet of playback speed choices and reports the chosen label to a listener. The
 * caller sets the current speed and a listener before showing it. onCreateView registers each
 * speed button under a fixed index 0–4, and onViewCreated loads the speed labels and turns the
 * button whose label equals the current speed green. A tap recolours the buttons, sends that label
 * to the listener, logs the index to both analytics trackers and closes the sheet 100 ms later.
 * Neither the speed nor the listener survives re-creation, so a re-created instance shows an error
 * toast and dismisses itself.
 */
package app.note.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsLogger
import app.analytics.NoteDetailEvents
import app.ui.widget.ClovaToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger

class PlaybackSpeedDialog : BottomSheetDialogFragment() {
    private val logTag = "PlayBackSpeedDialog"
    private var listener: SpeedListener? = null
    private var speed = 0.0f
    /**
     * Held so that a toast still on screen is cancelled before a new one is shown.
     */
    private var toast: Toast? = null
    /**
     * Keys are the indices into playSpeedArray; a button missing from the layout simply has no
     * key.
     */
    private var speedButtons: MutableMap<Int, Button> = LinkedHashMap()
    private val speedTracker = NoteDetailEvents()
    private lateinit var playSpeedArray: Array<String>

    interface SpeedListener {
        fun onSpeedSelected(speed: String)
    }

    /**
     * setStyle has to run here, before the dialog is built, for the bottom sheet style to apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_dialog_playback_speed, container, false)

        // After re-creation setSpeed has not been called again, so speed is back to its default of
        // 0 and the sheet cannot show a valid selection.
        if (speed == 0f && savedInstanceState != null) {
            toast?.cancel()
            toast = ClovaToast(context)
                .setMessageRes(R.string.common_etc_error_toastpopup)
                .setDuration(3000)
                .show()
            AppLogger.instance.error(logTag, "fragment re-create instance")
            dismiss()
        }

        // Index 0 here must match entry 0 of playSpeedArray, and the analytics calls receive that
        // index, not the speed value.
        rootView?.findViewById<View>(R.id.btn_10x)?.let {
            speedButtons[0] = it as Button
            it.setOnClickListener {
                highlightSpeedButton(0)
                applySpeedLabel(playSpeedArray[0])
                AnalyticsLogger.instance.logChangePlaySpeed(0)
                speedTracker.trackPlayerSpeed(0)
            }
        }

        rootView?.findViewById<View>(R.id.btn_12x)?.let {
            speedButtons[1] = it as Button
            it.setOnClickListener {
                highlightSpeedButton(1)
                applySpeedLabel(playSpeedArray[1])
                AnalyticsLogger.instance.logChangePlaySpeed(1)
                speedTracker.trackPlayerSpeed(1)
            }
        }

        rootView?.findViewById<View>(R.id.btn_15x)?.let {
            speedButtons[2] = it as Button
            it.setOnClickListener {
                highlightSpeedButton(2)
                applySpeedLabel(playSpeedArray[2])
                AnalyticsLogger.instance.logChangePlaySpeed(2)
                speedTracker.trackPlayerSpeed(2)
            }
        }

        rootView?.findViewById<View>(R.id.btn_18x)?.let {
            speedButtons[3] = it as Button
            it.setOnClickListener {
                highlightSpeedButton(3)
                applySpeedLabel(playSpeedArray[3])
                AnalyticsLogger.instance.logChangePlaySpeed(3)
                speedTracker.trackPlayerSpeed(3)
            }
        }

        rootView?.findViewById<View>(R.id.btn_20x)?.let {
            speedButtons[4] = it as Button
            it.setOnClickListener {
                highlightSpeedButton(4)
                applySpeedLabel(playSpeedArray[4])
                AnalyticsLogger.instance.logChangePlaySpeed(4)
                speedTracker.trackPlayerSpeed(4)
            }
        }

        // Cancel closes the sheet without calling the listener.
        rootView?.findViewById<View>(R.id.btn_cancel)?.setOnClickListener {
            dismiss()
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (dialog as? BottomSheetDialog)?.let { dialog ->
            dialog.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).run {
                    // With skipCollapsed the sheet opens fully expanded and a downward drag hides
                    // it instead of stopping in a collapsed state.
                    skipCollapsed = true
                    isFitToContents = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }

                // Loaded here, after the view exists; the click handlers read the same array by
                // button index.
                playSpeedArray = resources.getStringArray(R.array.playback_speed)

                for (i in playSpeedArray.indices) {
                    // Labels must parse as floats, and the comparison is exact: if setSpeed(1.5f)
                    // was called and entry 2 reads "1.5", button 2 turns green and the loop stops.
                    // When nothing matches, no button is recoloured.
                    if (playSpeedArray[i].toFloat() == speed) {
                        highlightSpeedButton(i)
                        break
                    }
                }
            }
        }

    }

    /**
     * Exactly one button ends up green and every other registered button black; requireContext
     * means it may only run while the fragment is attached.
     */
    private fun highlightSpeedButton(index: Int) {
        for ((key, value) in speedButtons) {
            if (key == index) {
                value.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
            } else {
                value.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            }
        }
    }

    private fun applySpeedLabel(speedLabel: String) {
        listener?.onSpeedSelected(speedLabel)

        val dialog = this
        // The listener has already been told, so the sheet stays up 100 ms longer, long enough to
        // show the new green highlight before it closes.
        Handler(Looper.getMainLooper()).postDelayed({
            dialog.dismiss()
        }, 100)

    }

    /**
     * Must be called before the sheet is shown; the value is not saved in the instance state.
     */
    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    fun setListener(listener: SpeedListener?) {
        this.listener = listener
    }
}
