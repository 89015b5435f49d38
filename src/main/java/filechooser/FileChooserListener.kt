/*
 * Callbacks that the adapters pass to each view holder they create, letting rows report file taps
 * and language-change requests to the host.
 */
package filechooser

import androidx.recyclerview.widget.RecyclerView
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.newnote.fileupload.model.AudioFile

interface FileChooserListener {
    fun onRecyclerAttached(recyclerView: RecyclerView)

    fun onFileSelected(audioFile: AudioFile)

    fun onLanguageChangeRequested(language: RecognitionLanguage)

    fun onSummaryClicked()
}
