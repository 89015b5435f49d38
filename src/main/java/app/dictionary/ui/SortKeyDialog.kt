/*
 * Presents a bottom sheet where the user picks a keyword sort order, reports the choice through
 * KeySelectListener, and closes. The current key and the listener are handed in by show and are
 * held only in fields. Because of that, a recreated instance comes back without a listener and
 * dismisses itself with an error toast. Once the view exists, the sheet is expanded and the radio
 * button whose tag matches the current key is marked. Only after that are the listeners attached,
 * and any later check in the group ends in onSortChecked.
 */
package app.dictionary.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.dictionary.KeywordSortKey
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.setOnClickAction
import app.analytics.CustomDictionaryEvents
import app.binding.FragmentDialogSortingDictionaryBinding
import app.ui.widget.ClovaToast

class SortKeyDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Both values are set on the new instance before show, because this class does not keep
         * them in a Bundle.
         */
        fun show(sortKey: KeywordSortKey, keySelectListener: KeySelectListener, fragmentManager: FragmentManager) {
            SortKeyDialog().apply {
                setSortKey(sortKey)
                setKeySelectListener(keySelectListener)
            }.show(fragmentManager, TAG)
        }

        private val TAG = "SelectSortKeyDialog"

        private fun onSortChecked(dialog: SortKeyDialog, radioGroup: RadioGroup, id: Int) {
            val key = radioGroup.run {
                findViewById<RadioButton>(checkedRadioButtonId).let {
                    // A tag equal to the created key's keyValue yields CreatedSortKey, and any
                    // other tag falls back to TextSortKey.
                    when (it.tag) {
                        KeywordSortKey.CreatedSortKey.keyValue -> KeywordSortKey.CreatedSortKey()
                        else -> KeywordSortKey.TextSortKey()
                    }
                }
            }

            dialog.keySelectListener?.onKeySelected(key)
            // Choosing an order closes the sheet right after the listener, if there is one, has
            // been told.
            dialog.dismiss()
        }
    }

    private var binding: FragmentDialogSortingDictionaryBinding? = null
    private var toast: Toast? = null
    /**
     * Used when setSortKey is never called.
     */
    private var sortKey: KeywordSortKey = KeywordSortKey.CreatedSortKey()
    private var keySelectListener: KeySelectListener? = null

    interface KeySelectListener {
        fun onKeySelected(sortKey: KeywordSortKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDialogSortingDictionaryBinding.inflate(inflater, container, false)
        // A missing listener together with saved state means the fragment was recreated without
        // the fields show had set. With no one to notify, the dialog shows an error toast and
        // closes.
        if (keySelectListener == null && savedInstanceState != null) {
            // Cancels any earlier toast held by this instance before a new one is shown.
            toast?.cancel()
            toast = ClovaToast(context)
                .setMessageRes(R.string.common_etc_error_toastpopup)
                .setDuration(3000)
                .show()

            AppLogger.instance.error(TAG, "fragment re-create instance")
            dismiss()
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.skipCollapsed = true
            behavior.isFitToContents = true
            // expanded state
            behavior.state = 3
            // The initial state is applied before the group listener is attached, so marking the
            // current key does not itself report a selection and dismiss the sheet. Both steps are
            // skipped if the bottom sheet frame cannot be found.
            updateCheckedState()
            setupListeners()
        }
    }

    fun setSortKey(sortKey: KeywordSortKey) {
        this.sortKey = sortKey
    }

    fun setKeySelectListener(listener: KeySelectListener?) {
        keySelectListener = listener
    }

    private fun setupListeners() {
        // A new logger is created each time the listeners are set up.
        val logger = CustomDictionaryEvents()
        binding?.apply {
            radioGroup.setOnCheckedChangeListener { group, checkedId ->
                onSortChecked(this@SortKeyDialog, group, checkedId)
            }

            btnCancel.setOnClickAction { dismiss() }

            // Tapping a row frame logs the event and checks that row's radio button. The group
            // listener then passes the choice to onSortChecked, which notifies the listener and
            // dismisses the sheet.
            frameSortByCreated.setOnClickAction {
                logger.sortingKeywordLatestOrder.send()
                binding?.radioGroup?.check(R.id.radioSortByCreated)
            }

            frameSortByText.setOnClickAction {
                logger.sortingKeywordAlphabetOrder.send()
                binding?.radioGroup?.check(R.id.radioSortByText)
            }
        }
    }

    private fun updateCheckedState() {
        // Looks only at direct children that are FrameLayouts, and only at a first child that is a
        // RadioButton. Rows shaped any other way are ignored.
        binding?.radioGroup?.run {
            (0 until childCount)
                .map {
                    getChildAt(it) as? FrameLayout
                }
                .mapNotNull {
                    it?.getChildAt(0) as? RadioButton
                }
                .forEach {
                    // The matching button is checked and drawn bold, and every other button is
                    // unchecked and drawn normal.
                    if (it.tag == sortKey.key) {
                        it.isChecked = true
                        it.setTypeface(null, Typeface.BOLD)
                    } else {
                        it.isChecked = false
                        it.setTypeface(null, Typeface.NORMAL)
                    }
                }
        }
    }
}
