/*
 * Supplies MarketingViewModel to ViewModelProvider, passing on the held context; any unrelated
 * class makes create throw IllegalArgumentException.
 */
package marketing

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MarketingViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts ViewModel itself as the requested class.
        if (modelClass.isAssignableFrom(MarketingViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MarketingViewModel(context) as T
        }
        throw IllegalArgumentException()
    }
}
