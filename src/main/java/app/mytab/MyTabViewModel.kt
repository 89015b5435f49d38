/*
 * Holds the My tab's menu list in LiveData, built by filtering the setting menus against the
 * current invitation event. Construction fills it at once from values cached in EncryptedAppPrefs,
 * and loadSettings() then fetches settings and event history in a coroutine and rebuilds it. A
 * failed fetch is logged and replaced with an empty list or null, so the menus are still rebuilt.
 * onClickInvitationMenu fetches event history again at tap time rather than reading the stored
 * event.
 */
package app.mytab

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import account.settings.filterMenus
import account.settings.SettingAccountViewModel
import api.DefaultClovaAuthRepository
import api.EnvironmentRepository
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.event.Event
import com.naver.clova.minute.my.account.SettingMenu
import com.naver.clova.minute.my.tab.datamodel.MyTabMenu
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.launch

class MyTabViewModel : SettingAccountViewModel() {
    private val TAG = "<MyTabViewModel>"
    
    private val settingsRepository: EnvironmentRepository by lazy { EnvironmentRepository() }
    private val eventRepository: DefaultClovaAuthRepository by lazy { DefaultClovaAuthRepository() }
    
    private val inviteEventLiveData: MutableLiveData<Event?> = MutableLiveData()
    val menuLiveData = MutableLiveData<List<MyTabMenu>>()

    /**
     * Menus are built first from the values cached in EncryptedAppPrefs, so the tab has content before
     * loadSettings() finishes.
     */
    init {
        buildMenus(EncryptedAppPrefs.getSettingMenus(), EncryptedAppPrefs.getEvent())
    }
    
    /**
     * Sets LiveData through value rather than postValue, so it must run on the main thread; init
     * and coroutines in viewModelScope, which uses the main dispatcher, both meet that.
     */
    private fun buildMenus(settings: List<SettingMenu>, event: Event?) {
        val menus = settings.filterMenus(event)
        menuLiveData.value = menus
        inviteEventLiveData.value = event
    }
    
    fun loadSettings() {
        viewModelScope.launch {
            val settings = try {
                settingsRepository.getSettings()
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(TAG, "Error on getSettings()", e)
                // A failed settings call yields an empty list, which replaces the menus built from
                // the cache rather than keeping them.
                emptyList()
            }
            
            // first invitation event that is still available
            val event = try {
                // contents may be null; a null list and a list with no available invite both give
                // a null event.
                eventRepository.getEventHistory().contents?.firstOrNull {
                    it.eventCategory == "EVENT_CATEGORY_INVITE" && it.isAvailable
                }
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(TAG, "Error on getEventHistory()", e)
                null
            }
            
            // Runs only after both requests finish, so the menus and the event are replaced
            // together.
            buildMenus(settings, event)
        }
    }
    
    fun onClickInvitationMenu(loadUrl: (url: String) -> Unit, notifyFailure: () -> Unit) {
        viewModelScope.launch {
            val event = try {
                // Fetched again here, so the landing URL reflects the server at tap time; a failed
                // request ends in notifyFailure.
                eventRepository.getEventHistory().contents?.firstOrNull {
                    it.eventCategory == "EVENT_CATEGORY_INVITE" && it.isAvailable
                }
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(TAG, "Error on onClickInvitationMenu()", e)
                null
            }
            
            // An event whose landingUrl is empty counts as a failure too, so loadUrl never
            // receives an empty string.
            if (event == null || event.landingUrl.isEmpty()) {
                notifyFailure.invoke()
            } else {
                loadUrl.invoke(event.landingUrl)
            }
        }
    }
}
