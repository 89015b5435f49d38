/*
 * A bottom-sheet list of sort orders for the audio file chooser. Each RadioButton in the layout
 * carries its sort key as its tag, and onCreateView checks and bolds the one whose tag equals
 * AppPrefs.audioFileSortType. Checking another button passes its key and label to the
 * SortingListener, logs the key to analytics and dismisses the sheet. Cancel logs its own event
 * and dismisses. The listener is the host Activity, picked up in onAttach, and the dialog itself
 * never writes the preference.
 */
package filechooser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.get
import androidx.fragment.app.DialogFragment
import app.analytics.FileUploadEvents
import app.prefs.AppPrefs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R

class AudioFileSortingDialog : BottomSheetDialogFragment() {

    interface SortingListener {
        fun onSortSelected(sortKey: String, sortTitle: String?)
    }

    /**
     * Null unless the hosting context implements SortingListener; in that case a selection is only
     * logged.
     */
    private var sortingListener: SortingListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ClovaBottomDialog)
    }


    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val sortKey = AppPrefs.audioFileSortType

        val view = inflater.inflate(R.layout.fragment_dialog_sorting_audio_files, container, false)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        // Every child of the group must be a RadioButton, as the cast fails on any other view.
        for (i in 0 until radioGroup.childCount) {
            val radioButton = radioGroup[i] as RadioButton
            if (radioButton.tag == sortKey) {
                radioButton.isChecked = true
                radioButton.setTypeface(null, Typeface.BOLD)
            } else {
                radioButton.isChecked = false
                radioButton.setTypeface(null, Typeface.NORMAL)
            }
        }

        // Attached only after the initial checks, so that marking the stored key does not count as
        // a user selection.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onSortChecked(group, checkedId)
        }

        val btnCancel = view.findViewById<View>(R.id.btn_cancel)
        btnCancel?.setOnClickListener {
            onCancelClicked(it)
        }
        return view
    }

    private fun onSortChecked(group: RadioGroup, checkedId: Int) {
        val selectedView = group.findViewById<RadioButton>(checkedId)
        // The tag, the same value compared with AppPrefs.audioFileSortType above, is the key; the
        // button text is the title.
        sortingListener?.onSortSelected(selectedView.tag.toString(), selectedView.text.toString())
        val events = FileUploadEvents()
        events.logSorting(selectedView.tag.toString())
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        val events = FileUploadEvents()
        events.sortingCancel.send()
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SortingListener) {
            sortingListener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog
        if (dialog is BottomSheetDialog) {
            val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {

                val behavior = BottomSheetBehavior.from(bottomSheet)
                // Together these open the sheet at full content height and let a downward drag
                // close it rather than collapse it.
                behavior.skipCollapsed = true
                behavior.isFitToContents = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    companion object {
        /**
         * Exposes the private TAG to callers outside the class.
         */
        fun getTag() = TAG
        private const val TAG = "AudioFileSortingDialog_"
    }
}
