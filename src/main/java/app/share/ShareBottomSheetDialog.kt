/*
 * Shows a full-height bottom sheet with two tabs, share info and shared accounts, over a
 * ViewPager2 whose pages come from ElsaRexAdapter. The caller sets noteId, noteTitle, elsaRex and
 * shareParams on the instance before showing it, because onCreateView hands them to the adapter.
 * Swiping is turned off, so the two header layouts are the only way to change page. Each tab
 * change recolors the titles, swaps the underlines and sends analytics events. Closing the sheet,
 * whether from the close button or from a page's callback, runs the optional onDismissCallback.
 */
package app.share

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.setOnClickAction

import app.analytics.AnalyticsLogger
import app.analytics.NoteShareEvents
import app.binding.ShareCreateDialogBinding
import app.ui.widget.ClovaToast
import sharenote.ElsaRexAdapter

class ShareBottomSheetDialog : BottomSheetDialogFragment() {

    //말풍선 설정(toast)
    private fun showToast(message: String, duration: Int = 0) {
        // Cancelling the previous toast first stops repeated messages from queuing up, and the new
        // one is kept so the next call can cancel it.
        toast?.cancel()
        toast = ClovaToast(requireContext())
            .setMessage(message)
            .setDuration(duration)
            .setYOffsetRes(R.dimen.toast_default_bottom_margin)
            .show()
    }

    /**
     * Plain fields are not saved in the instance state, so after the system recreates the fragment
     * they fall back to these defaults; onCreateView checks noteId for that case.
     */
    var noteId = ""
    var noteTitle = ""
    var elsaRex: ElsaRex? = null
    /**
     * Needed for paging: when it is null the pager is left without an adapter.
     */
    var shareParams: ShareListener? = null
    private val logTag = ShareBottomSheetDialog::class.java.simpleName.plus("_")

    private var binding: ShareCreateDialogBinding? = null
    private var toast: Toast? = null

    private val presenter = NoteShareEvents() //events
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so that the theme applies to it.
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog) //스타일 설정
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A blank noteId together with a saved state means the system rebuilt the fragment without
        // the caller's values, so the user is told of an error and the sheet is dismissed.
        if (noteId.isBlank() && savedInstanceState != null) { // Activity destroy and toast
            val str = getString(R.string.common_etc_error_toastpopup)
            showToast(str)
            AppLogger.instance.error(logTag, "fragment re-create instance")
            dismiss()
        }
        binding = ShareCreateDialogBinding.inflate(inflater, container, false) //xml 링크
        binding?.pager?.apply { //전체적인 xml 화면 및 슬라이드 구현
            // The trailing lambda lets a page close the whole sheet.
            this.adapter = shareParams?.let {
                ElsaRexAdapter(
                    this@ShareBottomSheetDialog,
                    noteId,
                    noteTitle,
                    elsaRex,
                    it
                ) { dismiss() }
            }
            this.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            this.currentItem = 0
            // With user input off, swiping is disabled, so pages change only through the tab
            // clicks below, which keeps the header in step with the pager.
            this.isUserInputEnabled = false
        }

        binding?.noteShareClose?.setOnClickAction { //x버튼 눌렀을때
            dismiss()
        }
        binding?.shareInfoLayout?.setOnClickAction { //공유정보 페이지 접근시
            // Tapping the tab already shown returns early, so the colors are not reset and the
            // events are not sent again for the current page.
            if (binding?.pager?.currentItem == 0) return@setOnClickAction
            // Passing false switches page at once, without the smooth scroll.
            binding?.pager?.setCurrentItem(0,false)
            binding?.shareInfoTitle?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.black))
            binding?.shareAccountTitle?.setTextColor(ContextCompat.getColor(requireContext(),R.color.black_30))
            binding?.shareInfoUnderline?.visibility = View.VISIBLE
            binding?.shareAccountUnderline?.visibility = View.INVISIBLE
            AnalyticsLogger.instance.logShareNoteShare() //event
            presenter.shareNoteEvent.send()
        }
        binding?.shareAccountLayout?.setOnClickAction { //공유계정 페이지 접근시
            // Mirror of the info tab, with page 1 and the colors and underlines swapped.
            if (binding?.pager?.currentItem == 1) return@setOnClickAction
            binding?.pager?.setCurrentItem(1,false)
            binding?.shareInfoTitle?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.black_30))
            binding?.shareAccountTitle?.setTextColor(ContextCompat.getColor(requireContext(),R.color.black))
            binding?.shareInfoUnderline?.visibility = View.INVISIBLE
            binding?.shareAccountUnderline?.visibility = View.VISIBLE
            AnalyticsLogger.instance.logShareNoteSharedAccount() //event
            presenter.sharedAccountEvent.send()
        }
        return binding?.root
    }

    /**
     * Set by the caller and invoked after every dismissal, whatever its cause.
     */
    private var onDismissCallback: (() -> Unit)? = null
    fun setOnDismissCallback(listener: (() -> Unit)?) {
        onDismissCallback = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)?.run {
            // MATCH_PARENT on the sheet container, together with a peek height equal to the screen
            // height, makes the sheet cover the full display.
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white)) //바텀시트 색상 설정
            BottomSheetBehavior.from(this).apply { //바텀시트 설정
                // With skipCollapsed, a downward drag hides the sheet instead of stopping at a
                // collapsed height, and state 3 is BottomSheetBehavior.STATE_EXPANDED, so the
                // sheet opens fully.
                skipCollapsed = true
                isFitToContents = true
                state = 3
                // Resources.getSystem() gives the height of the whole display, not of this window.
                peekHeight = Resources.getSystem().displayMetrics.heightPixels
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

}
