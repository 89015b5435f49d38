/*
 * Shows a memo menu as a bottom sheet that opens fully expanded and leaves its buttons to the
 * caller. showMenu shows the fragment and stores an initializer, which onViewCreated runs with
 * this instance so the caller can wire up binding. setDismissCallback stores a hook that onDismiss
 * runs. Both callbacks live only in fields, so a fragment recreated by the system has none and
 * closes itself in onCreateView after a toast.
 */
package app.note.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.binding.MemoMenuBinding
import app.ui.widget.ClovaToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.setOnClickAction

class NoteMemoMenuDialog : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView; callers reach the menu views through it inside the initializer.
     */
    var binding: MemoMenuBinding? = null
        private set

    private var dismissCallback: (() -> Unit)? = null
    private var viewCreatedCallback: ((NoteMemoMenuDialog) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the app's bottom sheet theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // If the sheet container is not found, the dialog is returned without the behavior
        // changes.
        val bottomSheet = dialog.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet) ?: return dialog

        BottomSheetBehavior.from(bottomSheet).apply {
            // Skipping the collapsed state means a downward drag hides the sheet instead of
            // stopping halfway, and the sheet opens expanded to its content height.
            skipCollapsed = true
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Callbacks are lost when the fragment is re-created by the system, so the dialog closes itself
        if ((dismissCallback == null || viewCreatedCallback == null) && savedInstanceState != null) {
            ClovaToast(context)
                    .setMessageRes(R.string.common_etc_error_toastpopup)
                    .setDuration(3000)
                    .show()
            AppLogger.error("<NoteMemoMenuDialog>", "fragment re-create instance")
            dismiss()
        }

        // The view is still inflated after dismiss() above, so onViewCreated also runs on that
        // path, with null callbacks.
        binding = MemoMenuBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after binding exists, so the initializer can set texts and click actions on it.
        viewCreatedCallback?.invoke(this)

        // Cancel only dismisses, which in turn fires dismissCallback through onDismiss.
        binding?.btnCancel?.setOnClickAction { dismiss() }
    }

    fun showMenu(fragmentManager: FragmentManager, initializer: (NoteMemoMenuDialog) -> Unit) {
        // show commits its transaction asynchronously, so the initializer is stored before
        // onViewCreated runs even though it is assigned after show.
        show(fragmentManager, "NoteMemoMenuDialog")
        viewCreatedCallback = initializer
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }
}
