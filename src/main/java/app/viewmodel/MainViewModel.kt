/*
 * On creation, launches a coroutine in viewModelScope that loads the settings menus and fetches
 * the event history. It then passes the first available invite event to filterMenus on those
 * menus, or null when contents is null or holds no such event. Any exception in these steps is
 * logged and swallowed, so the view model is still built when the calls fail.
 */
package app.viewmodel

import android.app.Application
import account.settings.filterMenus
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import api.ClovaAuthRepository
import api.DefaultClovaAuthRepository
import api.EnvironmentRepository
import com.naver.clova.minute.event.Event
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    init {
        viewModelScope.launch {
            try {
                val menus = EnvironmentRepository().getSettings()
                val fillerRepo: ClovaAuthRepository = DefaultClovaAuthRepository()
                val info = fillerRepo.getEventHistory()
                var start : Event ?= null
                if (info.contents != null) {
                    for (event in info.contents) {
                        if ("EVENT_CATEGORY_INVITE" == event.eventCategory && event.isAvailable) {
                            start = event
                            // Stopping at the first match means any later available invite events
                            // are ignored.
                            break
                        }
                    }
                }
                menus.filterMenus(start)
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable("<ApplicationViewModel>", "Error on init()", e)
            }
        }
    }
}
