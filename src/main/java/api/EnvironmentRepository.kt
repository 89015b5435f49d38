/*
 * Wraps the environment and push-registration endpoints of the shared ApiClient singleton in
 * suspend calls. getSettings and getXlt turn the server's contents into app-side shapes and also
 * store them: settings go to EncryptedAppPrefs and the key-to-text map goes to
 * HeaderStore.headers. The other methods return the service responses unchanged, so callers check
 * status and contents themselves. The class holds no state, and each call fetches
 * ApiClient.getInstance() anew.
 */
package api

import app.config.HeaderStore
import app.healthcheck.ApiClient
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.my.account.SettingMenu
import com.naver.clova.minute.my.account.Status
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.config.CallResponse
import com.naver.clova.minute.network.model.config.Config
import com.naver.clova.minute.network.model.environment.Banner
import com.naver.clova.minute.network.model.environment.LandingUrls
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

class EnvironmentRepository {
    /**
     * A null contents list yields an empty list, and that empty list still overwrites the saved
     * settings.
     */
    suspend fun getSettings() :List<SettingMenu> {
        val response = ApiClient.getInstance().environmentService.getSettings()
        val contents = response.contents
        // The mapped list, or the empty fallback, is written to EncryptedAppPrefs and returned.
        return (if(contents != null) {
            // Each value goes through Status.fromName, so the mapping of unknown values is
            // decided there.
            contents.map { SettingMenu(it.key, Status.fromName(it.value)) }
        } else {
            emptyList<SettingMenu>()
        }).also { EncryptedAppPrefs.setSettingMenus(it) }
    }

    /**
     * Returns null when contents is null, and then HeaderStore.headers keeps its previous value;
     * otherwise each entry's key maps to its text, and toMap keeps the last entry for a duplicate
     * key.
     */
    suspend fun getXlt(): Map<String, String>? {
        val xlt = ApiClient.getInstance().environmentService.getXltClient("ja").contents
        return if (xlt != null) {
            xlt.map { it.key to it.text }.toMap()
        } else {
            null
        }?.also {
            HeaderStore.headers = it
        }
    }

    suspend fun sendPushToken(deviceId: String, pushType: String, token: String): MinuteResponse<Any> {
        // The three values are interpolated into the form body exactly as passed.
        val body = "deviceId=$deviceId&pushType=$pushType&token=$token"
            .toRequestBody("application/x-www-form-urlencoded".toMediaType())
        return ApiClient.getInstance().pushRegisterService.registerDevice(body)
    }

    suspend fun getBanners(): Response<MinuteResponse<ArrayList<Banner>>> = ApiClient.getInstance().environmentService.getBanners()

    suspend fun getCallResponse(): CallResponse {
        return ApiClient.getInstance().environmentService.getAndroidCall()
    }

    suspend fun getConfig(): MinuteResponse<Config> {
        return ApiClient.getInstance().environmentService.getConfig("v3")
    }

    suspend fun getLandingUrls(): MinuteResponse<LandingUrls> {
        return ApiClient.getInstance().environmentService.getLandingUrls("v3")
    }
}
