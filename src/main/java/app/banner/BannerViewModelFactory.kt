/*
 * Builds BannerViewModel with the given repository for ViewModelProvider.
 */
package app.banner

import android.app.Application

import androidx.annotation.NonNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.database.BannerRepository

class BannerViewModelFactory(application: Application, private val dbBannerRepository: BannerRepository)
    : ViewModelProvider.AndroidViewModelFactory(application) {
    @NonNull
    override fun <T : ViewModel> create(@NonNull modelClass: Class<T>): T {
        // Ignores modelClass and always returns a BannerViewModel, with an unchecked cast to T.
        return BannerViewModel(dbBannerRepository) as T
    }
}
