/*
 * Builds the app's repository-backed view models for ViewModelProvider. Every listed class gets
 * the one NoteRepository given to the factory, so view models created through the same factory
 * share it. The application goes only to the base factory.
 */
package app.folder

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import allnote.NoteListViewModel
import app.config.StatusViewModel
import app.database.NoteRepository
import app.newnote.NewNoteViewModel
import app.newnote.RecordingViewModel
import note.NoteUploadViewModel
import note.NoteViewModel
import note.ShareViewModel
import app.search.SearchNoteListViewModel
import elsarex.ReceivedShareViewModel

class NoteViewModelFactory(
    application: Application,
    private val noteDBRepository: NoteRepository
) : ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching is by exact class, so any class not listed, including subclasses of listed
        // ones, falls through to a ShareViewModel, which is built without the repository.
        return when (modelClass) {
            FolderViewModel::class.java -> FolderViewModel(noteDBRepository) as T
            StatusViewModel::class.java -> StatusViewModel(noteDBRepository) as T
            SearchNoteListViewModel::class.java -> SearchNoteListViewModel(noteDBRepository) as T
            RecordingViewModel::class.java -> RecordingViewModel(noteDBRepository) as T
            NewNoteViewModel::class.java -> NewNoteViewModel(noteDBRepository) as T
            NoteListViewModel::class.java -> NoteListViewModel(noteDBRepository) as T

            NoteUploadViewModel::class.java -> NoteUploadViewModel(noteDBRepository) as T
            NoteViewModel::class.java -> NoteViewModel(noteDBRepository) as T
            ReceivedShareViewModel::class.java -> ReceivedShareViewModel(noteDBRepository) as T

            else -> ShareViewModel() as T
        }
    }
}
