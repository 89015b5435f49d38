/*
 * Builds CustomDictionaryViewModel with the given Navigator, so ViewModelProvider can create the
 * view model around an activity-bound navigator. It throws IllegalArgumentException for any class
 * the view model cannot be assigned to.
 */
package app.dictionary.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class NavigatorViewModelFactory(private val navigator: CustomDictionaryViewModel.Navigator) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when (modelClass.isAssignableFrom(CustomDictionaryViewModel::class.java)) {
            true -> CustomDictionaryViewModel(navigator) as T
            else -> throw IllegalArgumentException()
        }
    }
}
