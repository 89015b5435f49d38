/*
 * Creates KeywordSuggestionViewModel with the stored Navigator when ViewModelProvider requests
 * that class or a supertype of it; any other class throws IllegalArgumentException.
 */
package app.dictionary.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class KeywordSuggestionViewModelFactory(private val navigator: KeywordSuggestionViewModel.Navigator) :
        ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(KeywordSuggestionViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return KeywordSuggestionViewModel(navigator) as T
        }

        throw IllegalArgumentException()
    }
}
