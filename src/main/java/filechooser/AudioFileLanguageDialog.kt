/*
 * A bottom-sheet picker for the recognition language of an uploaded audio file. The creator sets
 * selectedLanguage and onLanguageSelected before showing it, and onCreateView builds a
 * LanguageAdapter from them. A tap on a row hands that language to the callback and closes the
 * sheet. Neither field goes into the saved state, so a sheet re-created by the system shows an
 * error toast and dismisses itself. onViewCreated then opens the sheet fully expanded.
 */
package filechooser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.binding.AudioFileLanguageSettingBinding
import app.language.LanguageAdapter
import app.ui.widget.ClovaToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.auth.Unknown
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.onClick

class AudioFileLanguageDialog : BottomSheetDialogFragment() {
    var selectedLanguage: RecognitionLanguage? = null
        set(value) {
            field = value
        }

    var onLanguageSelected: ((RecognitionLanguage) -> Unit)? = null

    private var binding: AudioFileLanguageSettingBinding? = null
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AudioFileLanguageSettingBinding.inflate(inflater, container, false)

        // A non-null savedInstanceState means the system re-created this fragment, and the fields
        // set by the creator are then back at null, so there is nothing to select for.
        if (selectedLanguage == null && savedInstanceState != null) {
            // Cancelling first keeps a repeated re-creation from stacking toasts.
            toast?.cancel()
            toast = ClovaToast(context)
                .setMessageRes(R.string.common_etc_error_toastpopup)
                .setDuration(3000)
                .show()
            AppLogger.error(TAG, "fragment re-create instance")
            dismiss()
        }

        // With no language set, the adapter gets Unknown() as its current value; a pick runs the
        // callback before dismissing.
        binding?.rvRecognitionLanguage?.adapter = LanguageAdapter(LanguageAdapter.Mode.SelectorDialog, selectedLanguage ?: Unknown()) { language ->
            onLanguageSelected?.invoke(language)
            dismiss()
        }

        binding?.btnCancel?.onClick {
            dismiss()
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog
        if (dialog is BottomSheetDialog) {
            val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {

                val behavior = BottomSheetBehavior.from(bottomSheet)
                // Skipping the collapsed state makes a downward drag close the sheet instead of
                // leaving it half open.
                behavior.skipCollapsed = true
                behavior.isFitToContents = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    companion object {
        fun getTag() = TAG
        private const val TAG = "AudioFileLanguageSettingDialog_"
    }
}
