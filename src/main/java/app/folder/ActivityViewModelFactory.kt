/*
 * Builds only NoteActivityViewModel, handing it the activity itself rather than just the
 * application. A request for any other view model class throws IllegalArgumentException.
 */
package app.folder

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import note.NoteActivityViewModel

class ActivityViewModelFactory(private val activity: Activity) : ViewModelProvider.AndroidViewModelFactory(activity.application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return if (modelClass == NoteActivityViewModel::class.java) {
            NoteActivityViewModel(activity) as T
        } else {
            throw IllegalArgumentException()
        }
    }
}
