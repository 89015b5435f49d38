/*
 * Backs an account settings screen: it loads user info and landing URLs, withdraws the account,
 * revokes a device session and renames the user, each in its own viewModelScope coroutine. Results
 * reach the UI only through the LiveData fields: fetched data goes into userInfo or landingUrls, a
 * successful withdrawal sets leaveSucceeded, and a failed action sets errorResId to a string
 * resource id. Both repositories are built lazily on first use. A successful revokeDeviceSession
 * calls loadUser, so userInfo is fetched again after it.
 */
package account.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ClovaAuthRepository
import api.DefaultClovaAuthRepository
import api.EnvironmentRepository
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.network.model.environment.LandingUrls
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import kotlinx.coroutines.launch
import retrofit2.HttpException

open class SettingAccountViewModel : ViewModel() {
    private val logTag = "MY_" + SettingAccountViewModel::class.java.simpleName
    private val authApi: ClovaAuthRepository by lazy { DefaultClovaAuthRepository() }
    private val userApi : EnvironmentRepository by lazy { EnvironmentRepository() }
    val userInfo = MutableLiveData<UserInfo>()

    val leaveSucceeded = MutableLiveData(false)
    /**
     * -1 is the starting value before any error. Because LiveData notifies on every set, observers
     * are told again even when the same resource id is set twice.
     */
    val errorResId = MutableLiveData(-1)
    val landingUrls = MutableLiveData<LandingUrls>()

    /**
     * viewModelScope runs on the main dispatcher, so setting .value directly here is allowed.
     * Failures are only logged, and landingUrls keeps its previous value.
     */
    fun loadLandingUrls() = viewModelScope.launch {
        try {
            val response = userApi.getLandingUrls()
            landingUrls.value = response.contents
        } catch (e: HttpException) {
            AppLogger.instance.debug(logTag, "getUser error: ${e.code()} : ${e.message()}" + " : ${e.response()}")
        } catch (e: Exception) {
            AppLogger.instance.debug(logTag, "getUser error: ${e.message}")
        }
    }

    fun loadUser() {
        viewModelScope.launch {
            try {
                val response = authApi.getUser().body()

                // A null body or null contents leaves userInfo unchanged, with no error reported.
                response?.contents?.let {
                    userInfo.value = it
                }
            } catch (e: HttpException) {
                AppLogger.instance.debug(logTag, "getUser error: ${e.code()} : ${e.message()}" + " : ${e.response()}")
            } catch (e: Exception) {
                AppLogger.instance.debug(logTag, "getUser error: ${e.message}")
            }
        }
    }

    // isGoogle 여부에 따라 서로 다른 탈퇴 API 호출
    fun leaveService(isGoogle: Boolean = false) {
        viewModelScope.launch {
            try {
                // isGoogle true calls deleteUserDevice, and false (the default) calls deleteUser.
                val response = if (isGoogle) {
                    authApi.deleteUserDevice()
                } else {
                    authApi.deleteUser()
                }
                // A non-2xx response is logged with its error body and ends the coroutine.
                // leaveSucceeded stays false and errorResId is not set on this path; errorResId is
                // set only in the catch blocks.
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    NeloLogger.warn(logTag, "leaveService response.code=${response.code()}, errorBody=$errorBody")
                    return@launch
                }

                NeloLogger.warn(logTag, "leaveService response.code=${response.code()}")
                // Nothing in this class sets it back to false, so it stays true once set.
                leaveSucceeded.value = true
            } catch (e: HttpException) {
                errorResId.value = R.string.common_error_networkunstable
                AppLogger.instance.debug(logTag, "leaveService error: ${e.code()} : ${e.message()}" + " : ${e.response()}")
            } catch (e: Exception) {
                errorResId.value = R.string.common_error_networkunstable
                AppLogger.instance.debug(logTag, "leaveService error: ${e.message}")
            }
        }
    }

    // 디바이스 세션 해제 API 호출 → 성공 시 사용자 정보 재조회, 실패 시 errorResId 설정
    fun revokeDeviceSession(deviceId: String) {
        viewModelScope.launch {
            try {
                val response = authApi.unregisterDevice(deviceId)

                if (response.isSuccessful) {
                    // loadUser starts its own coroutine. This one ends without waiting for the
                    // refetch.
                    loadUser()
                } else {
                    val errorBody = response.errorBody()?.string()
                    NeloLogger.warn(logTag, "revokeDeviceSession response.code=${response.code()}, errorBody=$errorBody")
                    errorResId.value = R.string.common_error_networkunstable
                }
            } catch (e: HttpException) {
                errorResId.value = R.string.common_error_networkunstable
                AppLogger.instance.debug(logTag, "leaveService error: ${e.code()} : ${e.message()}" + " : ${e.response()}")
            } catch (e: Exception) {
                errorResId.value = R.string.common_error_networkunstable
                AppLogger.instance.debug(logTag, "leaveService error: ${e.message}")
            }
        }
    }

    // 유저 이름 변경 API 호출 → 성공 시 userInfo 업데이트, 실패 시 errorResId 설정
    fun updateUserName(userName: String) = viewModelScope.launch {
        try {
            val response = authApi.updateUserName(userName)
            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx response without contents counts as a failure and leaves the old userInfo
                // in place.
                if (body?.contents != null) {
                    userInfo.value = body.contents
                } else {
                    errorResId.value = R.string.common_error_networkunstable
                }
            } else {
                errorResId.value = R.string.common_error_networkunstable
            }
        } catch (e: Exception) {
            AppLogger.instance.debug(logTag, "updateUserName error: ${e.message}")
            errorResId.value = R.string.common_error_networkunstable
        }
    }
}
