/*
 * Loads and updates the user's field of interest through the auth repository in viewModelScope
 * coroutines and publishes the value through fieldOfInterest. A successful update stores the
 * returned user info in encrypted prefs, sets the LiveData and calls Navigator.onInterestSaved.
 * Thrown exceptions are logged and reported back through Navigator.setLoading.
 */
package app.interest

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.DefaultClovaAuthRepository
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.launch
import retrofit2.HttpException

class InterestViewModel(private val navigator: Navigator)
    : ViewModel() {

    interface Navigator {
        fun onInterestSaved()
        fun setLoading(isLoading: Boolean)
    }

    private val tag = "MY_" + InterestViewModel::class.java.simpleName
    val fieldOfInterest = MutableLiveData<String>(null)
    private val repository by lazy { DefaultClovaAuthRepository() }

    fun getUser() {
        viewModelScope.launch {
            try {
                val response = repository.getUser()
                if (response.isSuccessful) {
                    val userInfo = response.body()?.contents
                    // A missing body or user info yields an empty string, so observers can tell a
                    // finished load from the initial null.
                    fieldOfInterest.value = userInfo?.fieldOfInterest ?: ""
                } else {
                    // A non-successful response only logs the error body and leaves the loading
                    // state untouched.
                    val err = response.errorBody()?.string()
                    AppLogger.instance.error(tag, "errorBody=$err")
                }
            } catch (e: HttpException) {
                // HttpException is caught before the general Exception so its code and response
                // are logged; both paths switch loading off.
                navigator.setLoading(false)
                AppLogger.instance.debug(tag, "getUser ${e.code()} : ${e.message()} : ${e.response()}")
            } catch(e: Exception) {
                navigator.setLoading(false)
                AppLogger.instance.debug(tag, "getUser " + e.message)
            }
        }
    }

    /**
     * isLoading reaches setLoading only when the call throws; a non-successful response changes
     * nothing.
     */
    fun updateInterest(id: String, isLoading: Boolean) {
        viewModelScope.launch {
            try {
                val response = repository.updateFieldOfInterest(id)
                if (response.isSuccessful) {
                    val userInfo = response.body()?.contents
                    EncryptedAppPrefs.setUserInfo(userInfo)
                    // The value set is the requested id, not one read back from the response body.
                    this@InterestViewModel.fieldOfInterest.value = id
                    navigator.onInterestSaved()
                }
            } catch(e: HttpException) {
                navigator.setLoading(isLoading)
                AppLogger.instance.debug(tag, "updateInterest ${e.code()} : ${e.message()} : ${e.response()}")
            } catch(e: Exception) {
                navigator.setLoading(isLoading)
                AppLogger.instance.debug(tag, "updateInterest " + e.message)
            }
        }
    }
}
