/*
 * Loads the unread notification count and pages of notification history from
 * DefaultClovaAuthRepository in viewModelScope and publishes them through read-only LiveData.
 * Marking a notification read goes to the same repository. Errors are logged, not rethrown.
 */
package app.pushhistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.DefaultClovaAuthRepository
import com.naver.clova.minute.push.model.PushHistory
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.launch

/**
 * Notification history (one page at a time) and the unread count shown on the home bell.
 */
class PushHistoryViewModel : ViewModel() {
    private val logTag = "PushHistoryViewModel"
    /**
     * Created on first use, by whichever request runs first.
     */
    private val repository by lazy { DefaultClovaAuthRepository() }

    private val count = MutableLiveData<Int>()
    // first = start index the page was asked from (0 replaces the list)
    private val history = MutableLiveData<Pair<Int, List<PushHistory>>>()

    val countLiveData: LiveData<Int> = count
    val historyLiveData: LiveData<Pair<Int, List<PushHistory>>> = history

    fun getPushHistoryCount() {
        viewModelScope.launch {
            try {
                val response = repository.getNotiCount()
                // A failure or a null body or contents leaves the last count in place.
                response.body()?.contents?.let { count.value = it }
            } catch (e: Exception) {
                AppLogger.error(logTag, "getPushHistoryCount : ${e.message}")
            }
        }
    }

    /**
     * The count parameter shadows the LiveData field inside this method; a failure still emits an
     * empty page tagged with startIndex.
     */
    fun getPushHistory(startIndex: Int, count: Int) {
        viewModelScope.launch {
            try {
                val response = repository.getPushHistory(startIndex, count)
                history.value = Pair(startIndex, response.body()?.contents ?: emptyList())
            } catch (e: Exception) {
                AppLogger.error(logTag, "getPushHistory : ${e.message}")
                history.value = Pair(startIndex, emptyList())
            }
        }
    }

    fun putReadStatus(notiId: String) {
        viewModelScope.launch {
            try {
                // The result is not read, and the unread count is not refreshed here.
                repository.updateNotification(notiId, true)
            } catch (e: Exception) {
                AppLogger.error(logTag, "putReadStatus : ${e.message}")
            }
        }
    }
}
