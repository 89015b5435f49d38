/*
 * Supplies FileUploadViewModel to ViewModelProvider, building it with the stored navigator and
 * note repository whatever model class is requested.
 */
package filechooser

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.database.NoteRepository

internal class FileUploadViewModelFactory(
    application: Application,
    private val navigator: FileUploadPagerListener,
    private val noteDBRepository: NoteRepository
) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = FileUploadViewModel(navigator, noteDBRepository) as T
}
