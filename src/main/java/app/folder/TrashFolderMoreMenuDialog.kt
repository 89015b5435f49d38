/*
 * Shows a bottom-sheet menu for a trash folder with delete and cancel buttons, and reports the
 * choice to a listener the host sets through setListener. Delete is refused with a toast while
 * offline; otherwise it calls onConfirm and closes the sheet. Cancel only calls onCancel and
 * leaves closing to the listener. The listener lives only in this instance, so a sheet rebuilt
 * from saved state has none and closes itself with an error toast.
 */
package app.folder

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

class TrashFolderMoreMenuDialog : BottomSheetDialogFragment() {
    private val tag = "TrashFolderMoreMenuDialog"

    private var listener: TrashFolderMoreMenuListener? = null
    /**
     * The last offline toast, kept so repeated taps and dismiss can cancel it instead of stacking
     * toasts.
     */
    private var toast: Toast? = null
    fun setListener(listener: TrashFolderMoreMenuListener?) {
        this.listener = listener
    }


    private fun showCreateFolderError() {
        toast?.cancel()
        toast = ClovaToast(context)
            .setMessageRes(R.string.common_offline_error_cannotcreatefolder)
            .setDuration(3000)
            .show()
    }

    private fun onDeleteClicked(view: View) {
        if (!NetworkUtils.hasAnyTransport()) {
            showCreateFolderError()
            return
        }
        listener?.onConfirm()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        listener?.onCancel()
    }

    override fun dismiss() {
        // Cancels a pending offline toast so it does not outlive the sheet; the recreation toast
        // in onCreateView is not stored and is unaffected.
        toast?.cancel()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_trash_folder_more_menu, container, false)

        // Saved state with no listener means this instance was rebuilt without setListener being
        // called. With nowhere to report choices, it shows a generic error toast, logs, and
        // dismisses, though the view is still built and returned below.
        if (null == listener && null != savedInstanceState) {
            ClovaToast(context).setMessageRes(R.string.common_etc_error_toastpopup)
                .setDuration(3000).show()
            AppLogger.instance.error(tag, "fragment re-create instance")
            dismiss()
        }

        val deleteButton = view.findViewById<Button>(R.id.btn_delete_trash_folder)
        // Activated reflects connectivity only at creation time. The click handler checks again,
        // so delete still works after a later reconnect.
        deleteButton.isActivated = NetworkUtils.hasAnyTransport()
        deleteButton.setOnClickListener(this::onDeleteClicked)
        view.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(this::onCancelClicked)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)?.run {
            BottomSheetBehavior.from(this).apply {
                isHideable = true
                isFitToContents = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    interface TrashFolderMoreMenuListener {
        fun onConfirm()
        fun onCancel()
    }
}
