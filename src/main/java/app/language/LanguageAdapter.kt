/*
 * RecyclerView adapter that builds its rows once from the config's available language names,
 * inflates one of three row layouts chosen by mode, and marks the row whose name matches
 * selectedLanguage. A tap updates the held selection, rebinds every row and only then calls
 * onSelected, so the list is already redrawn when the callback runs.
 */
package app.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.AudioFileLanguageSettingViewholderBinding
import app.binding.LanguageSettingViewHolderBinding
import app.binding.RecognitionLanguagePopupBinding
import app.prefs.AppPrefs
import com.naver.clova.minute.network.model.auth.RecognitionLanguage

/**
 * Lists the recognition languages the server config offers, marks the selected one and reports a
 * tap. The row style follows where the list is shown: the recording screen's popup (Selector),
 * the file upload's dialog (SelectorDialog) or the settings screen (Style.Radio).
 */
class LanguageAdapter(
    private val mode: Mode,
    private var selectedLanguage: RecognitionLanguage,
    private val onSelected: (RecognitionLanguage) -> Unit
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    enum class Mode { Selector, SelectorDialog, Setting }

    enum class Style { Radio }

    /**
     * The style argument is not read; every list built this way uses the Setting layout.
     */
    constructor(style: Style, selectedLanguage: RecognitionLanguage, onSelected: (RecognitionLanguage) -> Unit) :
        this(Mode.Setting, selectedLanguage, onSelected)

    /**
     * Read once at construction: a null config or a missing list gives zero rows, and a later
     * config change needs a new adapter.
     */
    private val languages: List<RecognitionLanguage> =
        AppPrefs.config?.availableLanguage.orEmpty().map { RecognitionLanguage.parse(it) }

    class LanguageViewHolder(val root: View, val button: TextView) : RecyclerView.ViewHolder(root)

    /**
     * Only stores the value; rows show it on their next bind, which the caller has to trigger.
     */
    fun setSelectedLanguage(language: RecognitionLanguage) {
        selectedLanguage = language
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (mode) {
            Mode.Selector -> RecognitionLanguagePopupBinding.inflate(inflater, parent, false).let { LanguageViewHolder(it.root, it.popupButton) }
            Mode.SelectorDialog -> AudioFileLanguageSettingViewholderBinding.inflate(inflater, parent, false).let { LanguageViewHolder(it.root, it.languageButton) }
            Mode.Setting -> LanguageSettingViewHolderBinding.inflate(inflater, parent, false).let { LanguageViewHolder(it.root, it.button) }
        }
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = languages[position]
        val context = holder.root.context
        holder.button.text = if (mode == Mode.SelectorDialog) language.getFileUploadSettingNameString(context) else language.getNameString(context)
        // Compared by name, so a parsed language with the same name as the selection is marked
        // even if it is a different instance.
        holder.button.isSelected = language.name == selectedLanguage.name
        holder.button.setOnClickListener {
            selectedLanguage = language
            notifyDataSetChanged()
            onSelected(language)
        }
    }

    override fun getItemCount(): Int = languages.size
}
