/*
 * Shows a bottom sheet of sort options for a note list and reports the chosen option to a
 * caller-supplied listener. The folder id argument selects the layout and the analytics events,
 * and it is also the key for reading the stored sort type. That stored type decides which radio
 * button starts checked. A row click checks its radio button, and the group's change listener then
 * logs analytics, notifies the listener and dismisses the sheet. setListener must be called before
 * the sheet is shown, because the listener is held only in memory.
 */
package allnote

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.view.get
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import app.analytics.AnalyticsLogger
import app.prefs.NoteDevicePreference
import app.ui.widget.ClovaToast

class NoteListSortingDialog : BottomSheetDialogFragment() {

    interface SortListener {
        fun onSortSelected(tag: String, label: String)
        fun onCancel()
    }

    /**
     * Set only through setListener and never saved with the instance state, so a re-created
     * fragment has none.
     */
    private var listener: SortListener? = null
    private var folderId: String? = null
    private val tag = "SelectNoteListSortingDialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        folderId = arguments?.getString("folderId")
        // A missing folderId leaves this null, so no button starts checked and any pick counts as
        // a change for analytics.
        val selectedSortTag = folderId?.let { NoteDevicePreference.getListSortType(it) }

        // Both conditions must hold: a first creation has no saved state, so a missing listener
        // alone does not close the sheet.
        if (null == listener && null != savedInstanceState) {
            // Re-created without a listener: show an error and close
            ClovaToast(context).setMessageRes(R.string.common_etc_error_toastpopup).setDuration(3000).show()
            AppLogger.instance.error(tag, "fragment re-create instance")
            dismiss()
        }

        // "SHARE" marks the shared-notes list, which gets its own layout and, in
        // onSortOptionChecked, its own analytics events.
        @LayoutRes val layout = if ("SHARE" == folderId) R.layout.fragment_dialog_sorting_shared_notelist else R.layout.fragment_dialog_sorting_notelist
        val view = inflater.inflate(layout, container, false)

        view.findViewById<RadioGroup>(R.id.radio_group).run {
            for (i in 0 until childCount) {
                ((this[i] as LinearLayout)[0] as RadioButton).apply {
                    // Inside apply, tag resolves to the button's own view tag, which holds a sort
                    // type string such as "NOTENAME", and is compared with the stored type.
                    if (tag == selectedSortTag) {
                        isChecked = true
                        setTypeface(null, Typeface.BOLD)
                    } else {
                        isChecked = false
                        setTypeface(null, Typeface.NORMAL)
                    }
                }
            }
            // The stored sort type is captured here, so later checks compare against the value
            // read when the view was built.
            setOnCheckedChangeListener { group, checkedId -> onSortOptionChecked(selectedSortTag, group, checkedId) }
        }
        // RadioGroup.check fires the change listener only when the checked id changes, so clicking
        // the row of the already selected option does nothing.
        view.findViewById<View>(R.id.layout_sort_by_name)?.setOnClickListener { selectSortByName(view, it) }
        view.findViewById<View>(R.id.layout_sort_by_updated_time)?.setOnClickListener { selectSortByUpdatedTime(view, it) }
        view.findViewById<View>(R.id.layout_sort_by_created_time)?.setOnClickListener { selectSortByCreatedTime(view, it) }
        view.findViewById<View>(R.id.btn_cancel)?.setOnClickListener { onCancelClicked(it) }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog
        (dialog as? BottomSheetDialog)?.run {
            findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)?.let { bottomSheet: FrameLayout ->
                BottomSheetBehavior.from(bottomSheet).apply {
                    skipCollapsed = true
                    isFitToContents = true
                    state = 3
                }
            }

        }
    }

    private fun onSortOptionChecked(selectedSortTag: String?, radioGroup: RadioGroup, @IdRes checkedRadioButtonId: Int) {

        // Reads the group's current checked button rather than the checkedId argument; the
        // button's tag and text become the reported sort type and label.
        val separateTypeString = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)

        // Analytics are sent only on a real change, but the listener is always notified. For
        // example, stored "NOTENAME" and a pick of "CREATED" in a normal folder logs
        // logNoteSortByDate and then reports "CREATED". A pick of "UPDATED" in "SHARE" logs
        // nothing.
        if (separateTypeString.tag.toString() != selectedSortTag) {
            if (folderId == "SHARE") {
                when (separateTypeString.tag.toString()) {
                    "CREATED",
                    "NOTECREATED" -> AnalyticsLogger.instance.logReceivedNoteSortByDate()
                    "NOTENAME" -> AnalyticsLogger.instance.logReceivedNoteSortByName()
                }
            } else {
                when (separateTypeString.tag.toString()) {
                    "CREATED" -> AnalyticsLogger.instance.logNoteSortByDate()
                    "UPDATED" -> AnalyticsLogger.instance.logNoteSortByLastEdit()
                    "NOTENAME" -> AnalyticsLogger.instance.logNoteSortByName()
                }
            }
        }
        listener?.onSortSelected(separateTypeString.tag.toString(), separateTypeString.text.toString())

        dismiss()
    }

    private fun selectSortByName(view: View, @Suppress("UNUSED_PARAMETER") v: View) {
        view.findViewById<RadioGroup>(R.id.radio_group).let {
            it.check(R.id.btn_sort_by_name)
        }
    }

    private fun selectSortByUpdatedTime(view: View, @Suppress("UNUSED_PARAMETER") v: View) {
        view.findViewById<RadioGroup>(R.id.radio_group).let {
            it.check(R.id.btn_sort_by_updated_time)
        }
    }

    private fun selectSortByCreatedTime(view: View, @Suppress("UNUSED_PARAMETER") v: View) {
        view.findViewById<RadioGroup>(R.id.radio_group).let {
            it.check(R.id.btn_sort_by_created_time)
        }
    }

    /**
     * Only notifies the listener; the sheet is not dismissed here.
     */
    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        listener?.onCancel()
    }

    fun setListener(listener: SortListener) {
        this.listener = listener
    }
}
