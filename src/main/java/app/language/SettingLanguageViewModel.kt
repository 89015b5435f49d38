/*
 * Loads the user's account info and changes the speech recognition language, publishing the result
 * through userInfo LiveData. Both calls run in viewModelScope, so they are cancelled when the
 * ViewModel is cleared, and a successful response writes its contents to userInfo on the main
 * thread. Errors are only logged and leave userInfo unchanged. The one exception is a failed
 * getUser response, which falls back to the user info kept in EncryptedAppPrefs.
 */
package app.language

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.AppLogger

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import api.DefaultClovaAuthRepository

import app.prefs.EncryptedAppPrefs

/**
 * Loads the user info and updates the speech recognition language.
 */
class SettingLanguageViewModel : ViewModel() {
    private val TAG = "<SettingLanguage>"
    private val repository = DefaultClovaAuthRepository()
    val userInfo = MutableLiveData<UserInfo>()

    private var job: Job? = null

    fun updateRecognitionLanguage(language: RecognitionLanguage) {
        // Cancels any language update still running, so an older response cannot overwrite
        // userInfo after a newer choice.
        job?.cancel()

        job = viewModelScope.launch {
            try {
                val response = repository.updateRecognitionLanguage(language)
                if (response.isSuccessful) {
                    // The body or its contents may be null, and in that case userInfo is set to
                    // null.
                    userInfo.value = response.body()?.contents
                }
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(TAG, "Error on updateRecognitionLanguage($language)", e)
            }
        }
    }

    /**
     * This launch is not stored in job, so repeated calls can run side by side.
     */
    fun initUserInfo() {
        viewModelScope.launch {
            try {
                val response = repository.getUser()
                if (response.isSuccessful) {
                    userInfo.value = response.body()?.contents
                } else {
                    // Fills in the stored info before reading the error body, so the fallback
                    // still shows up even if reading or logging the body fails.
                    userInfo.value = EncryptedAppPrefs.userInfo
                    try {
                        val errorString = response.errorBody()?.string()
                        AppLogger.instance.error(TAG, "Error on initUserInfo(): code = ${response.code()} $errorString")
                    } catch (e: Throwable) {
                        // Ignore failures while reading or logging the error body
                    }
                }
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(TAG, "Error on initUserInfo()", e)
            }
        }
    }
}
