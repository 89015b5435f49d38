/*
 * Builds and shows a language picker popup as soon as it is constructed. The window is shown in a
 * property initializer, then init fills its list in selector mode; a pick goes to the callback and
 * dismisses that same window.
 */
package app.note.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import app.binding.LanguageSelectorBinding
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import app.language.LanguageAdapter

/**
 * 인식 언어 선택 팝업. 이전에 선택한 언어가 선택된 상태로 표시된다.
 */
class LanguageSelectorPopup(
    activity: Activity,
    anchor: View,
    language: RecognitionLanguage,
    callback: (RecognitionLanguage) -> Unit
) {

    private val binding = LanguageSelectorBinding.inflate(activity.layoutInflater)

    private val window = PopupWindow(binding.root, WRAP_CONTENT, WRAP_CONTENT).apply {
        // A background drawable plus outside-touchable lets a tap outside dismiss the popup, and
        // focusable lets Back close it.
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isFocusable = true

        val location = IntArray(2)
        anchor.getLocationInWindow(location)

        // The anchor's window y plus its height, raised by a dimension: anchor y 300, height 48
        // and dimension 12 give a top of 336.
        val top = location[1] + anchor.height - activity.resources.getDimensionPixelSize(R.dimen.new_note_recognition_language_selector_minus_top_margin)
        showAtLocation(anchor, Gravity.TOP or Gravity.RIGHT, activity.resources.getDimensionPixelSize(R.dimen.clova_activity_horizontal_margin), top)
    }

    /**
     * Runs after window is initialized, because init follows it in declaration order, so the click
     * lambda can always reach the window.
     */
    init {
        setupLanguageList(language, callback)
    }

    private fun setupLanguageList(selectedLanguage: RecognitionLanguage, callback: (RecognitionLanguage) -> Unit) {
        binding.languageList.adapter =
            LanguageAdapter(LanguageAdapter.Mode.Selector, selectedLanguage) {
                callback(it)
                window.dismiss()
            }
    }
}
