/*
 * Shows a bottom sheet with three actions for a folder. Rename and delete first check for any
 * network transport: when offline they show a toast and keep the sheet open, otherwise they call
 * the listener and dismiss. Cancel only notifies the listener and leaves closing the sheet to it.
 * The sheet opens fully expanded and skips the collapsed state.
 */
package app.folder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.NetworkUtils
import app.ui.widget.ClovaToast

/**
 * Bottom sheet of a folder's "more" button: rename, delete or cancel. Results go only to the
 * listener given through setListener.
 */
class FolderMoreMenuDialog : BottomSheetDialogFragment() {
    /**
     * Set by setListener before the sheet is shown. It is not saved with the fragment, which is
     * why a restored instance closes itself in onCreateView.
     */
    private var listener: FolderMoreMenuListener? = null
    /**
     * Holds the last offline toast so a repeated tap can cancel it before showing another, and
     * dismiss can cancel it as well.
     */
    private var toast: Toast? = null

    fun setListener(listener: FolderMoreMenuListener?) {
        this.listener = listener
    }

    /**
     * Rename and delete need a network connection. When offline, the dialog stays open and shows
     * the network toast instead.
     */
    private fun isOffline(): Boolean {
        if (NetworkUtils.hasAnyTransport()) return false
        toast?.cancel()
        toast = ClovaToast(context)
            .setMessageRes(R.string.common_error_networkunstable)
            .setDuration(3000)
            .show()
        return true
    }

    private fun onChangeNameClicked(view: View) {
        if (isOffline()) return
        listener?.onChangeFolderName()
        dismiss()
    }

    private fun onDeleteClicked(view: View) {
        if (isOffline()) return
        listener?.onDeleteFolder()
        dismiss()
    }

    /**
     * Does not dismiss; the sheet stays open until the listener or the user closes it.
     */
    private fun onCancelClicked(view: View) {
        listener?.onCancel()
    }

    override fun dismiss() {
        // Cancelling first keeps the offline toast from staying on screen after the sheet is gone.
        toast?.cancel()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built in onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_folder_more_menu, container, false)

        // Re-created by the system without a listener: clicks would reach no one, so it closes.
        if (null == listener && null != savedInstanceState) {
            dismiss()
        }

        view.findViewById<View>(R.id.btn_change_folder_name).setOnClickListener(this::onChangeNameClicked)
        view.findViewById<View>(R.id.btn_delete_folder).setOnClickListener(this::onDeleteClicked)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(this::onCancelClicked)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.run {
            BottomSheetBehavior.from(this).apply {
                // Hideable together with skipCollapsed lets a downward swipe hide the sheet
                // straight from expanded, without stopping at the peek height.
                isHideable = true
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    interface FolderMoreMenuListener {
        fun onCancel()
        fun onDeleteFolder()
        fun onChangeFolderName()
    }
}
