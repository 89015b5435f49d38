/*
 * Presents a bottom sheet for a trashed note offering recovery, permanent deletion, an optional
 * debug action and cancel, each forwarded to a TrashMenuListener. The listener must be set before
 * the view is built; if the fragment comes back from saved state without one, the sheet shows an
 * error toast and closes. Recovery and permanent deletion are rechecked for connectivity on tap.
 * With no transport they show one reused offline toast and keep the sheet open.
 */
package app.note.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.prefs.AppPrefs
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine

class TrashNoteMoreMenuDialog : BottomSheetDialogFragment() {

    interface TrashMenuListener {
        fun onDebug()
        fun onRecovery()
        fun onPermanentDelete()
    }

    private val tag = "TrashNoteMoreMenuDialog"
    private var offlineToast: Toast? = null
    private var listener: TrashMenuListener? = null

    /**
     * Cancels a pending offline toast when the sheet closes.
     */
    override fun dismiss() {
        offlineToast?.cancel()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_trash_note_more_menu, container, false)

        if (listener == null && savedInstanceState != null) {
            ClovaToast(context)
                .setMessageRes(R.string.common_etc_error_toastpopup)
                .setDuration(3000)
                .show()
            AppLogger.error(tag, "fragment re-create instance")
            dismiss()
        }

        view.findViewById<View?>(R.id.btn_debug)?.apply {
            // Shown only when isRealLine() is false and debug mode is enabled; otherwise it is
            // GONE so it takes no space.
            visibility = if (!isRealLine() && AppPrefs.isDebugModeEnabled()) View.VISIBLE else View.GONE
            setOnClickListener { onDebugClicked(it) }
        }

        view.findViewById<View>(R.id.btn_recovery_note).apply {
            // isActivated captures connectivity at creation only; the click handler checks again.
            isActivated = NetworkUtils.hasAnyTransport()
            setOnClickListener { onRecoveryClicked(it) }
        }

        view.findViewById<View>(R.id.btn_permanent_delete_note).apply {
            isActivated = NetworkUtils.hasAnyTransport()
            setOnClickListener { onPermanentDeleteClicked(it) }
        }

        view.findViewById<View?>(R.id.btn_cancel)?.setOnClickListener { onCancelClicked(it) }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layout = (dialog as? BottomSheetDialog)
            ?.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)
        layout?.let {
            // Opens fully expanded and never collapsed; state 3 is STATE_EXPANDED.
            BottomSheetBehavior.from(it).apply {
                skipCollapsed = true
                isFitToContents = true
                state = 3
            }
        }
    }

    private fun onDebugClicked(view: View) {
        // Debug leaves the sheet open, unlike recovery and deletion.
        listener?.onDebug()
    }

    private fun onRecoveryClicked(view: View) {
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineToast()
            return
        }

        // This is only reached online; the listener is called first, then the sheet closes.
        listener?.onRecovery()
        dismiss()
    }

    private fun onPermanentDeleteClicked(view: View) {
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineToast()
            return
        }

        listener?.onPermanentDelete()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        // Cancel only closes the sheet; no listener callback is made.
        dismiss()
    }

    private fun showOfflineToast() {
        // Replaces any earlier toast so repeated offline taps do not queue several.
        offlineToast?.cancel()
        offlineToast = ClovaToast(context)
            .setMessageRes(R.string.common_offline_error_cannotcreatefolder)
            .setDuration(3000)
            .show()
    }

    fun setListener(listener: TrashMenuListener?) {
        this.listener = listener
    }
}
