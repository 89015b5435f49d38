/*
 * Bottom sheet that offers delete and cancel actions for received shares and reports the choice to
 * a listener given through setListener. Delete is shown as activated according to network
 * availability when the view is built, and the network is checked again on click: online it calls
 * onDelete and dismisses, offline it shows an error toast instead. The sheet opens fully expanded
 * and skips the collapsed state. The listener is held only in memory, so a fragment recreated from
 * saved state has none and closes itself after an error toast.
 */
package app.elsarex.received

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import app.ui.widget.ClovaToast

class ReceivedShareMoreMenuDialog : BottomSheetDialogFragment() {
    private val TAG = "ReceivedShareListMoreMenuDialog"

    private var listener: ReceivedShareMoreMenuListener? = null
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_shared_list_more_menu, container, false)
        // After recreation setListener has not been called again, so both buttons would reach a
        // null listener. The view is still built and returned before the dismiss takes effect.
        if (listener == null && savedInstanceState != null) {
            ClovaToast(context)
                    .setMessageRes(R.string.common_etc_error_toastpopup)
                    .setDuration(3000)
                    .show()
            AppLogger.instance.error(TAG, "fragment re-create instance")
            dismiss()
        }
        val btnDelete = view.findViewById<Button>(R.id.btn_delete_share_expired)
        // isActivated only changes the look; taps still reach onDeleteClick, which repeats the
        // check.
        btnDelete.isActivated = NetworkUtils.hasAnyTransport()
        btnDelete.setOnClickListener { onDeleteClick(it) }

        val btnCancel = view.findViewById<View>(R.id.btn_cancel)
        btnCancel?.setOnClickListener { onCancelClick(it)}
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.let { bottomSheetDialog ->
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
                    com.linecorp.linesdk.R.id.design_bottom_sheet
            )
            // With skipCollapsed, dragging the sheet down hides it instead of stopping at a peek
            // height.
            bottomSheet?.let {
                BottomSheetBehavior.from(it).apply {
                    skipCollapsed = true
                    isFitToContents = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    private fun onDeleteClick(view: View) {
        if (NetworkUtils.hasAnyTransport()) {
            listener?.onDelete()
            dismiss()
        } else {
            showErrorToast()
        }
    }

    /**
     * Cancel does not dismiss the sheet here; closing is left to the listener.
     */
    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    private fun showErrorToast() {
        // Cancelling the previous toast keeps repeated offline taps from queuing several toasts.
        toast?.cancel()
        toast = ClovaToast(context)
                .setMessageRes(R.string.common_offline_error_cannotcreatefolder)
                .setDuration(3000)
                .show()
    }

    interface ReceivedShareMoreMenuListener {
        fun onDelete()
        fun onCancel()
    }

    fun setListener(listener: ReceivedShareMoreMenuListener?) {
        this.listener = listener
    }

    /**
     * Overridden so any visible toast is cancelled on every dismiss, including the one after
     * delete and the one on recreation.
     */
    override fun dismiss() {
        toast?.cancel()
        super.dismiss()
    }
}
