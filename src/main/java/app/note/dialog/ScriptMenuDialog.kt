/*
 * Shows a bottom sheet of actions for a script entry and forwards each tap to a
 * ScriptMenuListener. Before showing it, the caller sets the listener and a dismiss callback, then
 * calls showDialog with a callback. Once the view is bound, that callback runs, and inside it the
 * caller picks which buttons appear with hideAllActions, showActions or showPartialActions. Each
 * action button calls its listener method and then dismisses, and every dismissal runs the dismiss
 * callback. As in the speed dialog, a re-created instance without its callbacks shows an error
 * toast and closes.
 */
package app.note.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.binding.ScriptMenuBinding
import app.ui.widget.ClovaToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.setOnClick

class ScriptMenuDialog : BottomSheetDialogFragment() {

    private var listener: ScriptMenuListener? = null
    /**
     * Runs on every dismissal: action buttons, Cancel, or a swipe away.
     */
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Lets the caller adjust button visibility; binding is null until onCreateView, so the
     * visibility methods have no effect before this runs.
     */
    private var viewCreatedCallback: (() -> Unit)? = null
    private var binding: ScriptMenuBinding? = null

    /**
     * The callback is stored before show() because the fragment transaction commits later;
     * onViewCreated reads it after that.
     */
    fun showDialog(activity: AppCompatActivity, doAfterViewCreated: () -> Unit) {
        viewCreatedCallback = doAfterViewCreated
        show(activity.supportFragmentManager, ScriptMenuDialog::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Neither the listener nor the dismiss callback is saved in the bundle, so a restored
        // instance has both null. Only a restore is caught here; a first creation with missing
        // callbacks goes ahead.
        if (dismissCallback == null || listener == null) {
            if (savedInstanceState != null) {
                ClovaToast(context)
                    .setMessageRes(R.string.common_etc_error_toastpopup)
                    .setDuration(3000)
                    .show()
                AppLogger.instance.error("<NoteScriptMenuDialog>", "fragment re-create instance")
                dismiss()
            }
        }

        // Inflated even when dismissing above, so the method still returns a view.
        binding = ScriptMenuBinding.inflate(inflater, container, false)

        binding?.btnCancel?.setOnClick {
            dismiss()
        }

        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /**
     * The listener method runs before dismiss(), so it always comes before dismissCallback.
     * Methods the listener does not override are no-ops, and then the button only closes the
     * sheet.
     */
    private fun bindActions() {
        binding?.btnEdit?.setOnClick {
            listener?.onEdit()
            dismiss()
        }

        binding?.btnAddBookmark?.setOnClick {
            listener?.onAddBookmark()
            dismiss()
        }

        binding?.btnRemoveBookmark?.setOnClick {
            listener?.onRemoveBookmark()
            dismiss()
        }

        binding?.btnCopy?.setOnClick {
            listener?.onCopy()
            dismiss()
        }

        binding?.btnEditSpeaker?.setOnClick {
            listener?.onEditSpeaker()
            dismiss()
        }

        binding?.btnAddMemo?.setOnClick {
            listener?.onAddMemo()
            dismiss()
        }

        binding?.btnDisplayMemo?.setOnClick {
            listener?.onDisplayMemo()
            dismiss()
        }

        binding?.btnScriptHighlighter?.setOnClick{
            listener?.onHighlightScript()
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.let { dialog ->
            dialog.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).run {
                    skipCollapsed = true
                    isFitToContents = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }

                // Both calls depend on the bottom sheet container being found. Buttons are wired
                // first, so the caller's callback sees a fully bound sheet.
                bindActions()
                viewCreatedCallback?.invoke()
            }
        }
    }

    /**
     * btnCopy and the divider are left as they are.
     */
    fun hideAllActions() {
        binding?.btnEdit?.visibility = View.GONE
        binding?.btnAddBookmark?.visibility = View.GONE
        binding?.btnRemoveBookmark?.visibility = View.GONE
        binding?.btnEditSpeaker?.visibility = View.GONE
        binding?.btnDisplayMemo?.visibility = View.GONE
        binding?.btnAddMemo?.visibility = View.GONE
        binding?.btnScriptHighlighter?.visibility = View.GONE
    }

    /**
     * Add and remove bookmark are mutually exclusive, and so are add and display memo. For
     * example, hasMemo=true with hasBookmark=false shows Edit, Add Bookmark, Edit Speaker, Display
     * Memo, the divider and the highlighter, and hides Remove Bookmark and Add Memo.
     */
    fun showActions(hasMemo: Boolean, hasBookmark: Boolean) {
        binding?.btnEdit?.visibility = View.VISIBLE
        binding?.btnRemoveBookmark?.visibility = if (hasBookmark) View.VISIBLE else View.GONE
        binding?.btnAddBookmark?.visibility = if (!hasBookmark) View.VISIBLE else View.GONE
        binding?.btnEditSpeaker?.visibility = View.VISIBLE
        binding?.btnDisplayMemo?.visibility = if (hasMemo) View.VISIBLE else View.GONE
        binding?.btnAddMemo?.visibility = if (!hasMemo) View.VISIBLE else View.GONE
        binding?.divider?.visibility = View.VISIBLE
        binding?.btnScriptHighlighter?.visibility = View.VISIBLE
    }

    /**
     * Only Display Memo and the divider depend on hasMemo. With hasMemo=false, none of the buttons
     * set here stay visible, and btnCopy keeps its layout visibility.
     */
    fun showPartialActions(hasMemo: Boolean) {
        binding?.btnEdit?.visibility = View.GONE
        binding?.btnAddBookmark?.visibility = View.GONE
        binding?.btnRemoveBookmark?.visibility = View.GONE
        binding?.btnEditSpeaker?.visibility = View.GONE
        binding?.btnDisplayMemo?.visibility = if (hasMemo) View.VISIBLE else View.GONE
        binding?.btnAddMemo?.visibility = View.GONE
        binding?.divider?.visibility = if (hasMemo) View.VISIBLE else View.GONE
        binding?.btnScriptHighlighter?.visibility = View.GONE
    }

    fun getListener() = listener

    fun setDismissCallback(dismissCallback: (() -> Unit)?) {
        this.dismissCallback = dismissCallback
    }

    fun setListener(listener: ScriptMenuListener?) {
        this.listener = listener
    }

    /**
     * Subclasses must implement onCopy and onDisplayMemo; the other actions default to doing
     * nothing.
     */
    abstract class ScriptMenuListener {
        open fun onAddBookmark() {}

        open fun onAddMemo() {}

        abstract fun onCopy()

        abstract fun onDisplayMemo()

        open fun onEdit() {}

        open fun onEditSpeaker() {}

        open fun onHighlightScript() {}

        open fun onRemoveBookmark(){}
    }
}
