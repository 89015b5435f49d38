/*
 * Loads membership data for the UI. Each fetch method launches a coroutine in viewModelScope,
 * calls the lazily created auth repository, and publishes the response's contents through its own
 * MutableLiveData for observers. The three fetches share only the repository and the log tag, so
 * they can be called in any order or more than once. Each completed call overwrites its LiveData
 * with the latest result.
 */
package membership

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import api.DefaultClovaAuthRepository

import com.naver.clova.minute.network.model.auth.QuotaHistory
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.network.model.summary.SummaryQuota
import com.naver.clova.minute.utils.AppLogger

import kotlinx.coroutines.launch

import retrofit2.HttpException

class MembershipViewModel : ViewModel() {

    private val tag = "MY_${MembershipViewModel::class.java.simpleName}"

    /**
     * The repository is built on the first fetch call and then reused by all three fetches.
     */
    private val service by lazy { DefaultClovaAuthRepository() }
    val userLiveData: MutableLiveData<UserInfo> = MutableLiveData()
    val quotaHistoryLiveData: MutableLiveData<ArrayList<QuotaHistory>> = MutableLiveData()
    val summaryQuotaLiveData: MutableLiveData<SummaryQuota> = MutableLiveData()

    fun fetchSummaryQuota() {
        viewModelScope.launch {
            try {
                val response = service.getSummaryQuota()
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    AppLogger.instance.error(tag, "getSummaryQuota errorBody=$errorBody")
                }
                // This still runs after an unsuccessful response. Retrofit's body() is null then,
                // so observers receive null instead of keeping the previous quota.
                summaryQuotaLiveData.value = response.body()?.contents
            } catch (e: HttpException) {
                AppLogger.instance.debug(tag, "getSummaryQuota error: ${e.code()} : ${e.message()} : ${e.response()}")
            } catch (e: Exception) {
                AppLogger.instance.debug(tag, "getSummaryQuota error: ${e.message}")
            }
        }
    }

    fun fetchUser() {
        viewModelScope.launch {
            try {
                val response = service.getUser()
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    AppLogger.instance.error(tag, "getUser errorBody=$errorBody")
                }
                // As with the quota, an unsuccessful response publishes null to userLiveData.
                userLiveData.value = response.body()?.contents
            } catch (e: HttpException) {
                AppLogger.instance.debug(tag, "getUser error: ${e.code()} : ${e.message()} : ${e.response()}")
            } catch (e: Exception) {
                AppLogger.instance.debug(tag, "getUser error: ${e.message}")
            }
        }
    }

    /**
     * offset and count go to the repository unchanged. Each call replaces quotaHistoryLiveData
     * rather than extending it, so any gathering of pages is left to the observer.
     */
    fun fetchQuotaHistory(offset: Int, count: Int) {
        viewModelScope.launch {
            try {
                val response = service.getQuotaHistory(offset, count)
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    AppLogger.instance.debug(tag, "getUserQuotaHistory errorBody=$errorBody")
                }
                quotaHistoryLiveData.value = response.body()?.contents
            } catch (e: HttpException) {
                AppLogger.instance.debug(tag, "getUserQuotaHistory error: ${e.code()} : ${e.message()} : ${e.response()}")
            } catch (e: Exception) {
                AppLogger.instance.debug(tag, "getUserQuotaHistory error: ${e.message}")
            }
        }
    }
}
