/*
 * Fetches remote settings in the ViewModel's coroutine scope and saves them to AppPrefs.
 * fetchConfig saves and logs the fetched contents and publishes them through the config LiveData.
 * On any failure it republishes the copy last saved in AppPrefs, so observers still get a value.
 * Both fetches return their launched Job.
 */
package app.config

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.EnvironmentRepository
import app.prefs.AppPrefs
import com.naver.clova.minute.network.model.config.Config
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

class ConfigViewModel : ViewModel() {
    /**
     * The repository is built on the first fetch, not when the ViewModel is created.
     */
    private val apiClient by lazy { EnvironmentRepository() }
    private val configLiveData = MutableLiveData<Config>()

    val config: MutableLiveData<Config>
        get() = configLiveData
//안드로이드 콜 api
    fun fetchAndroidCallRegex(): Job {
        return viewModelScope.launch {
            try {
                val androidCallRegex = apiClient.getCallResponse().androidCall
                // A null value keeps whatever AppPrefs already holds.
                androidCallRegex?.let {
                    AppPrefs.androidCall = it
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
//config api
    fun fetchConfig(): Job {
        return viewModelScope.launch {
            try {
                apiClient.getConfig().contents.let {
                    AppPrefs.config = it
                    AppLogger.instance.debug("ConfigViewModel", "config=${AppPrefs.getConfig()}")
                    // Setting value directly relies on viewModelScope running on the main thread.
                    configLiveData.value = it
                }
            } catch (e: HttpException) {
                AppLogger.instance.error("ConfigViewModel", "error : ${e.code()} : ${e.message}")
                configLiveData.value = AppPrefs.getConfig()
            } catch (e: Exception) {
                AppLogger.instance.error("ConfigViewModel", "error : ${e.message}")
                configLiveData.value = AppPrefs.getConfig()
            }
        }
    }
}
