/*
 * Shows a bottom sheet for creating or renewing a note's share link. The caller sets sharedId,
 * listener and optionally elsaRex before showing it. onCreateView wires the create button and
 * subscribes to ShareViewModel, and onStart asks the view model to load the link. The elsaRex
 * LiveData updates the description or closes the sheet, and the state LiveData reacts to deletion,
 * a trashed note or an error. Closing with a result goes through notifyAndDismiss, so the listener
 * receives whatever elsaRex holds at that moment.
 */
package app.share

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.StringUtils
import app.analytics.AnalyticsLogger
import app.analytics.NoteShareEvents
import app.binding.ShareMenuDialogBinding
import app.config.BaseApplication
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import note.ShareViewModel

class ShareNoteDialogFragment: BottomSheetDialogFragment() {
    private var binding: ShareMenuDialogBinding? = null
    private val clickLogger = NoteShareEvents()
    /**
     * Tag prefix is the class's simple name followed by "_".
     */
    private val logTag = ShareNoteDialogFragment::class.java.simpleName + "_"

    private var elsaRex: ElsaRex? = null
    private var viewModel: ShareViewModel? = null
    private var listener: ShareListener? = null
    /**
     * Set only through setSharedId and kept in no bundle, so it is empty again after the system
     * recreates the fragment.
     */
    private var sharedId: String = ""
    private var password: String = ""

    /**
     * Kept so a repeated trashed state closes the previous conflict dialog before showing a new
     * one.
     */
    private var conflictDialog : AlertDialog? = null

    /**
     * Kept so each new toast cancels the previous one instead of queuing behind it.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 공유하기 바텀 시트 style 지정
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ShareMenuDialogBinding.inflate(inflater, container, false)

        // Both conditions are needed: an empty id with no saved state is a first creation and
        // continues, while an empty id with saved state means the setters' values were lost.
        if (StringUtils.isNullOrEmpty(sharedId) && savedInstanceState != null) {
            // Instance re-created from saved state: report an error and close
            toast?.cancel()
            toast = ClovaToast(context).setMessageRes(R.string.common_etc_error_toastpopup).setDuration(3000).show()
            AppLogger.instance.error(logTag, "fragment re-create instance")
            dismiss()
        }

        val title = getString(R.string.client_notemain_titlebar_share_createlink_dsc_notice_title_jp)
        // Renders the resource text as HTML in legacy mode, so markup in the string shows as
        // styled text.
        binding?.shareNoteTitle?.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY))
        val message = getString(R.string.client_notemain_titlebar_share_createlink_dsc_notice_jp)
        binding?.shareNoteMessage?.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))

        binding?.shareNoteTitle?.visibility = View.VISIBLE
        binding?.shareNoteMessage?.visibility = View.VISIBLE

        binding?.shareMenuLayout?.findViewById<TextView>(R.id.share_create)?.setOnClickListener { btn ->
            if (NetworkUtils.hasAnyTransport()) {
                // An expired link must be deleted first; elsaRex.sharedId is forced non-null here
                // and throws if it is null.
                if (StringUtils.isNotEmpty(elsaRex?.expirationReason)) {
                    // Deleting does not close the sheet here; the ElsaRexDeleted state observed
                    // below clears elsaRex and notifies the listener.
                    viewModel?.deleteElsaRex(sharedId, elsaRex?.sharedId!!)
                } else {
                    AnalyticsLogger.instance.logShareNoteCreateLink()
                    clickLogger.createLinkEvent.send()
                    // Passes the current elsaRex, possibly null, to the listener as the result of
                    // "create".
                    notifyAndDismiss()
                }
            } else {
                toast?.cancel();
                toast = ClovaToast(context).setMessageRes(R.string.notemain_titlebar_share_createlink_networkerror_toastpopup).setDuration(3000).show()
            }
        }

        observeViewModel()

        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        if (NetworkUtils.hasAnyTransport()) {
            // The result arrives asynchronously through the elsaRex observer in observeViewModel.
            viewModel?.loadElsaRex(sharedId)
        } else {
            toast?.cancel()
            toast = ClovaToast(context).setMessageRes(R.string.notemain_titlebar_share_createlink_networkerror_toastpopup).setDuration(3000).show()
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)
            ?.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)
            ?.let { sheet ->
                // Configure the bottom sheet's behavior
                val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from<FrameLayout>(sheet)
                // Opens the sheet fully expanded and skips the collapsed state when dragged down.
                behavior.skipCollapsed = true
                behavior.isFitToContents = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
    }

    /**
     * The listener gets the current elsaRex, which may be null, before the sheet closes.
     */
    private fun notifyAndDismiss () {
        listener?.onElsaRexUpdated(elsaRex)
        dismiss()
    }

    private fun observeViewModel() {
        // Created from onCreateView, so viewModel is still null before the view exists. onStart
        // runs later, so loadElsaRex sees it. Observers use viewLifecycleOwner and stop when
        // the view is destroyed.
        viewModel = ViewModelProvider(this).get(ShareViewModel::class.java).apply {
            elsaRex.observe(viewLifecycleOwner) { elsaRex ->
                this@ShareNoteDialogFragment.elsaRex = elsaRex
                AppLogger.instance.debug(logTag, "elsaRex=$elsaRex")

                // No link exists yet, so the sheet stays open and shows the "not created"
                // description.
                if (null == elsaRex) {
                    binding?.shareDescription?.setText(getString(R.string.notemain_titlebar_share_createlink_dsc_notcreated))
                } else {
                    // TIMEOUT and PW_FAIL keep the sheet open with an expired message so the
                    // button can delete the link. Any other reason, including null, means the link
                    // is usable, so the sheet closes at once and passes it on.
                    when (elsaRex.expirationReason) {
                        "TIMEOUT" -> {
                            binding?.shareDescription?.setText(getString(R.string.notemain_titlebar_share_createlink_dsc_expired))
                        }
                        "PW_FAIL" -> {
                            binding?.shareDescription?.setText(getString(R.string.notemain_titlebar_share_createlink_dsc_pw_expired))
                        }
                        else -> {
                            notifyAndDismiss()
                        }
                    }
                }
            }

            state.observe(viewLifecycleOwner) { s ->
                when (s) {
                    ShareViewModel.ShareState.ElsaRexDeleted -> {
                        // Cleared before notifying so the listener receives null after deletion.
                        this@ShareNoteDialogFragment.elsaRex = null
                        notifyAndDismiss()
                    }

                    ShareViewModel.ShareState.ElsaRexAlreadyTrashed -> {
                        conflictDialog?.dismiss ()
                        // The OK button finishes the current foreground activity from
                        // BaseApplication, not just this dialog.
                        conflictDialog = ClovaAlertDialog.Builder(requireContext())
                            .setTitle(R.string.otherfolder_notemain_error_statusconfilct_popup_title)
                            .setMessage(R.string.otherfolder_notemain_error_statusconfilct_popup_dsc)
                            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                                dialog.dismiss()
                                val currentTop: Activity? = BaseApplication.instance.currentActivity
                                currentTop?.finish()
                            }
                            .show()

                    }

                    // On error the sheet closes with a toast and the listener is not notified.
                    ShareViewModel.ShareState.ElsaRexError -> {
                        toast?.cancel()
                        toast = ClovaToast(context).setMessageRes(R.string.common_etc_error_toastpopup).setDuration(3000).show()
                        dismiss()
                    }

                    else -> {
                        // nothing to do
                    }
                }
            }
        }
    }

    /**
     * The setters must be called before the fragment is shown, since onStart reads sharedId for
     * the first load.
     */
    fun setSharedId(sharedId: String) {
        this.sharedId = sharedId
    }

    fun setPassword(password: String) {
        this.password = password
    }

    fun setListener(listener: ShareListener?) {
        this.listener = listener
    }

    /**
     * Seeds the link state; the first elsaRex emission from the view model replaces it.
     */
    fun setElsaRex(elsaRex: ElsaRex?) {
        this.elsaRex = elsaRex
    }
}
