/*
 * Builds an InterestViewModel with the given Navigator for any requested class; the application is
 * only handed to the base factory.
 */
package app.interest

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InterestViewModelFactory(application: Application,
                               private val navigator: InterestViewModel.Navigator)
    : ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return InterestViewModel(navigator) as T
    }
}
