/*
 * Loads the user and saves the optional-terms agreement. Both calls run in viewModelScope and
 * publish through userInfoLiveData, while update failures surface as a string resource in
 * messageResIdLiveData. The update reads the user from EncryptedAppPrefs, sends a one-entry terms
 * map, and on success stores the returned user before publishing it.
 */
package popup

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.DefaultClovaAuthRepository
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.launch
import app.prefs.EncryptedAppPrefs
import retrofit2.HttpException

/**
 * ViewModel handling service improvement state updates.
 */
class ServiceImprovementViewModel : ViewModel() {
    private val logTag = "MY_${ServiceImprovementViewModel::class.java.simpleName}"
    private val api: DefaultClovaAuthRepository by lazy { DefaultClovaAuthRepository() }

    val userInfoLiveData = MutableLiveData<UserInfo?>()
    /**
     * Starts at -1, so an observer sees that value before any error is set.
     */
    val messageResIdLiveData = MutableLiveData(-1)

    // 사용자 정보 조회
    fun fetchUser() {
        // viewModelScope runs on the main dispatcher, which is why value is set directly instead
        // of through postValue.
        viewModelScope.launch {
            try {
                val userResponse = api.getUser()
                // A response with no body posts null. The errors below only log and leave the
                // value as it was.
                userInfoLiveData.value = userResponse.body()?.contents
            } catch (e: HttpException) {
                AppLogger.instance.debug(
                    logTag,
                    "getUser error: ${e.code()} : ${e.message()} : ${e.response()}"
                )
            } catch (e: Exception) {
                AppLogger.instance.debug(logTag, "getUser error: ${e.message}")
            }
        }
    }

    // 서비스 개선 설정 업데이트
    fun updateServiceImprovement(context: Context, isAgreed: Boolean) {
        viewModelScope.launch {
            try {
                // With no saved user, the coroutine ends without a request or any message.
                val userInfo = EncryptedAppPrefs.getUserInfo() ?: return@launch
                val userName = userInfo.userName
                val termsName = userInfo.getOptionalTermsName()
                val serviceAgreement = if (isAgreed) "Y" else "N"
                // For example, agreeing sends a map of termsName to "Y".
                val termsMap = hashMapOf(termsName to serviceAgreement)

                val updateResponse = api.updateUserNameAndAgreement(
                    userName,
                    termsMap
                )
                // A body code of 0 counts as success; any other code, or no body, posts the
                // network error string.
                if (updateResponse.body()?.code == 0) {
                    // Stored first, then posted below, so prefs and userInfoLiveData end up
                    // holding the same returned contents.
                    EncryptedAppPrefs.setUserInfo(updateResponse.body()?.contents)
                    if (updateResponse.body()?.contents?.isAgreedOptionalTerms() == true) {
                        // Event parameters are built here but not sent anywhere.
                        val eventParams = LinkedHashMap<String, String>()
                        eventParams["screen"] = "setting"
                    }
                    userInfoLiveData.value = updateResponse.body()?.contents
                } else {
                    messageResIdLiveData.value = R.string.common_error_networkunstable
                }
            } catch (e: HttpException) {
                AppLogger.instance.debug(
                    logTag,
                    "updateServiceImprovement ${e.code()} : ${e.message()} : ${e.response()}"
                )
                messageResIdLiveData.value = R.string.common_error_networkunstable
            } catch (e: Exception) {
                AppLogger.instance.debug(logTag, "updateServiceImprovement ${e.message}")
                messageResIdLiveData.value = R.string.common_error_networkunstable
            }
        }
    }
}
