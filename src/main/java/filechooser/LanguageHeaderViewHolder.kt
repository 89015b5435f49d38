/*
 * A header row that names the current recognition language in a guide sentence, and hands a tap on
 * its settings button to FileChooserListener.onLanguageChangeRequested with that language.
 */
package filechooser

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.utils.inflateView
import com.naver.clova.minute.utils.onClick

class LanguageHeaderViewHolder(parent: View, private val listener: FileChooserListener) : RecyclerView.ViewHolder(
    parent.inflateView(R.layout.layout_file_chooser_header)
) {
    private val languageText = itemView.findViewById<TextView>(R.id.txtLanguage)

    init {
        // Full width and content height, set in code for the inflated row.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun bind(language: RecognitionLanguage) {
        val context = itemView.context
        val languageName = language.getFileUploadSettingNameString(context)
        languageText.text = itemView.resources.getString(R.string.aos_fileupload_recognition_language_guide, languageName)

        // The listener is replaced on each bind, so the request always carries the language last
        // bound.
        itemView.findViewById<View>(R.id.btnLanguageSetting).onClick {
            listener.onLanguageChangeRequested(language)
        }
    }
}
