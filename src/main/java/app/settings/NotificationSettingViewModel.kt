/*
 * Loads user info and updates one push agreement through the auth repository. Each request runs in
 * viewModelScope, so it is cancelled when the ViewModel is cleared. Results reach observers
 * through userInfo. A successful agreement update also stores the returned info in encrypted prefs
 * and then calls the caller's callback. Failed updates do not throw to the caller. Instead they
 * post the agreement name and a network error string resource to pushAgreementState.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.DefaultClovaAuthRepository
import app.prefs.EncryptedAppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.launch
import retrofit2.HttpException

class NotificationSettingViewModel(): ViewModel() {
    private val tag = "MY_${NotificationSettingViewModel::class.java.simpleName}"
    /**
     * The repository is created on first use rather than at construction.
     */
    private val api: DefaultClovaAuthRepository by lazy { DefaultClovaAuthRepository() }

    private val userInfoLiveData = MutableLiveData<UserInfo>()
    /**
     * This exposes the backing mutable instance itself, so outside code can also set values.
     */
    val userInfo: MutableLiveData<UserInfo> get() = userInfoLiveData

    // agreement name and error message resource after a failed update
    val pushAgreementState=MutableLiveData<Pair<String,Int>>(Pair("",-1))

    fun loadUser(){
        viewModelScope.launch {
            try{
                val response = api.getUser()
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    AppLogger.instance.debug(tag,"getUser errorBody=$errorBody")
                }
                // For an unsuccessful response, Retrofit's body() is null, so observers receive
                // null here.
                userInfo.value = response.body()?.contents

            } catch (httpException: HttpException) {
                // Exceptions are only logged, and userInfo keeps its previous value.
                httpException.printStackTrace()
                AppLogger.instance.debug(tag,"getUser error: ${httpException.code()} : ${httpException.message()} : ${httpException.response()}")
            } catch (exception: Exception) {
                exception.printStackTrace()
                AppLogger.instance.debug(tag,"getUser error: ${exception.message}")
            }
        }

    }

    /**
     * The callback runs inside the coroutine on the main dispatcher, and only when the response
     * code is 0.
     */
    fun updatePushAgreement(agreementName:String, isAgreed:Boolean,onResultSuccess:()->Unit){
        viewModelScope.launch {

            try{
                val agreeStatus = if (isAgreed)  "Y" else "N"
                // The request carries a single-entry map from the agreement name to Y or N.
                val agreementMap :HashMap<String,String> = hashMapOf(agreementName to agreeStatus)
                val response = api.updateAgreement(agreementMap)
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    AppLogger.instance.debug(tag,"updatePushAgreement errorBody=$errorBody")
                }

                // Success is judged by the body's code, not the HTTP status. A null body gives
                // null == 0, which is false, so it takes the error branch.
                val isSuccess = response.body()?.code==0
                if (isSuccess){
                    // The returned info is stored before it is published and before the callback,
                    // so prefs and LiveData hold the same contents.
                    EncryptedAppPrefs.userInfo = response.body()?.contents
                    userInfo.value = response.body()?.contents
                    onResultSuccess()
                }else{
                    // Non-zero codes, HTTP exceptions and other exceptions all post this same
                    // pair, so observers cannot tell them apart.
                    pushAgreementState.value= Pair(agreementName, R.string.common_error_networkunstable)
                }
            } catch (httpException: HttpException) {
                httpException.printStackTrace()
                AppLogger.instance.debug(tag,"updateServiceImprovement ${httpException.code()} : ${httpException.message()} : ${httpException.response()}")
                pushAgreementState.value= Pair(agreementName, R.string.common_error_networkunstable)
            } catch (exception: Exception) {
                exception.printStackTrace()
                AppLogger.instance.debug(tag,"updateServiceImprovement ${exception.message}")
                pushAgreementState.value= Pair(agreementName, R.string.common_error_networkunstable)
            }

        }
    }
}
