/*
 * Fetches the user's status through StatusRepository inside viewModelScope, so requests stop when
 * the ViewModel is cleared. refresh and refreshStatus publish the result to statusLiveData, while
 * loadStatus hands it to a callback instead. Both go through fetchStatus, which turns every kind
 * of failure into null.
 */
package app.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.StatusRepository
import app.database.NoteRepository
import com.naver.clova.minute.network.model.status.Status
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.launch

/**
 * Asks the server for the user's status (recording or uploading elsewhere, remaining quota) before
 * a new note is started. The request carries an empty userUpdatedDate, as the upload service's does.
 */
class StatusViewModel(private val noteRepository: NoteRepository) : ViewModel() {

    private val tag = "StatusViewModel"

    /**
     * Created on first use, so a ViewModel that never fetches never builds a repository.
     */
    private val statusRepository by lazy { StatusRepository() }

    private val statusData = MutableLiveData<Status?>()

    /**
     * Each refresh posts the fetched status, or null when the request failed.
     */
    val statusLiveData: LiveData<Status?>
        get() = statusData

    fun refresh() {
        viewModelScope.launch {
            // Setting value needs the main thread; viewModelScope launches on the main dispatcher,
            // and the suspend call resumes there before this assignment.
            statusData.value = fetchStatus()
        }
    }

    fun refreshStatus() = refresh()

    /**
     * onSuccess runs on the main thread only when a status arrived; a failure is only logged.
     */
    fun loadStatus(onSuccess: (Status) -> Unit) {
        viewModelScope.launch {
            fetchStatus()?.let { onSuccess(it) }
        }
    }

    private suspend fun fetchStatus(): Status? {
        return try {
            // An error status logs the error body and returns null. Any exception, including a
            // network failure or an error while reading that body, is caught and logged and also
            // returns null.
            val response = statusRepository.getStatusSince("")
            AppLogger.debug(tag, "getStatus response = $response")
            if (response.isSuccessful) {
                response.body()?.contents
            } else {
                AppLogger.error(tag, "getStatus error response body = ${response.errorBody()?.string()}")
                null
            }
        } catch (e: Exception) {
            AppLogger.error(tag, "getStatus() got error : ${e.message}")
            null
        }
    }
}
