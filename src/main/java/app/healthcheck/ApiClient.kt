/*
 * Holds one shared set of Retrofit instances for the app. Each is built lazily on first use from
 * baseUrl, a single Gson and a ClientFactory client that differs by content type, progress
 * listener or session key. The service getters create a fresh API proxy on every access. Because
 * the lazy instances keep the baseUrl they saw first, a changed debug endpoint only applies after
 * clearInstance drops the singleton and getInstance builds a new one.
 */
package app.healthcheck

import app.config.BaseApplication
import app.network.api.AudioDownloadApi
import app.network.api.AuthApi
import app.network.api.EnvironmentApi
import app.network.api.NoteApi
import app.network.api.AudioUploadApi
import app.network.api.DeviceRegistrationApi
import app.network.api.NoteSearchApi
import app.network.api.StatusApi
import app.prefs.DebugServerPrefs
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.naver.clova.minute.network.GsonDateFormatAdapter
import com.naver.clova.minute.utils.isRealLine
import net.garrobex.ClientFactory
import net.garrobex.ProgressResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.naver.clova.minute.utils.StringUtils
import java.util.Date

class ApiClient {

    /**
     * Read when octetStreamRetrofit is first built and again on every downloadService access, so
     * set it before getting that service.
     */
    var progressListener: ProgressResponseBody.ProgressListener? = null
    private val logTag = "Network_${ApiClient::class.java.simpleName}"

    companion object {
        private var client: ApiClient? = null

        val instance: ApiClient
            @JvmName("requireInstance") get() = getInstance()

        fun getInstance(): ApiClient {
            if (client == null) {
                client = ApiClient()
            }
            return client!!
        }

        /**
         * The next getInstance then builds a new ApiClient whose Retrofit instances pick up the
         * current baseUrl.
         */
        fun clearInstance() {
            client = null
        }
    }

    /**
     * IDENTITY keeps field names as JSON keys unchanged, and lenient parsing accepts JSON that
     * strict mode would reject.
     */
    private val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .setLenient()
        .create()

    /**
     * Lazy, so baseUrl and the client are read on first access rather than at construction.
     */
    private val authRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ClientFactory.createDefaultClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ClientFactory.createFormClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    private val fileDownloadRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ClientFactory.createDownloadClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    private val formDataRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ClientFactory.createFormDataClient("multipart/form-data"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    private val octetStreamRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ClientFactory.createAudioClient("application/octet-stream", progressListener))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    private val pushRegisterRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ClientFactory.createFormClient("application/x-www-form-urlencoded"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val baseUrl: String
        get() {
            var serverUrl = "https://api.notesapp.example"
            // When isRealLine() returns true, the fixed production URL is used no matter what
            // DebugServerPrefs holds.
            if (!isRealLine()) {
                val debugServerPrefs = DebugServerPrefs
                if (StringUtils.isNotEmpty(debugServerPrefs.endpoint)) {
                    val endpoint = debugServerPrefs.endpoint
                    if (endpoint != null) {
                        // Example: endpoint "beta" returns the testqa host and "real" returns the
                        // production URL. Any other non-empty value falls through to endpointUrl,
                        // while an empty endpoint keeps the production URL.
                        if (endpoint == "dev") {
                            return "https://dev-api.notesapp.example"
                        } else if (endpoint == "beta") {
                            return "https://testqa-api.notesapp.example"
                        } else if (endpoint == "real") {
                            return serverUrl
                        }
                    }
                    serverUrl = debugServerPrefs.endpointUrl!!
                }
            }
            return serverUrl
        }

    val pushRegisterService: DeviceRegistrationApi
        get() = pushRegisterRetrofit.create(DeviceRegistrationApi::class.java)


    /**
     * 有 access token 时使用 retrofit，否则使用 authRetrofit。
     */
    val authService: AuthApi
        get() {
            // Decided on each access, so the service switches clients as soon as a token is stored
            // or cleared.
            val accessToken = BaseApplication.instance.getAccessToken()
            return if (!accessToken.isNullOrEmpty()) {
                retrofit.create(AuthApi::class.java)
            } else {
                authRetrofit.create(AuthApi::class.java)
            }
        }

    /**
     * 使用 sessionKey 创建 AuthService，sessionKey 为空时使用 authRetrofit。
     */
    fun createSessionService(sessionKey: String?): AuthApi {
        var sessionRetrofit = authRetrofit
        if (!StringUtils.isEmpty(sessionKey)) {
            // Builds a new, uncached Retrofit on every call with the current baseUrl, so each
            // session key gets its own client.
            sessionRetrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ClientFactory.createFormClient(sessionKey = sessionKey))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
        return sessionRetrofit.create(AuthApi::class.java)
    }

    val downloadService: AudioDownloadApi
        get() {
            // Rebuilds the client on each access so the current progressListener is used, not the
            // one captured when octetStreamRetrofit was first built. newBuilder keeps that
            // instance's base URL and converter.
            return octetStreamRetrofit.newBuilder()
                .client(ClientFactory.createAudioClient("application/octet-stream", progressListener))
                .build()
                .create(AudioDownloadApi::class.java)
        }

    val minuteService: NoteApi
        get() = retrofit.create(NoteApi::class.java)

    val minuteDownloadService: NoteApi
        get() = fileDownloadRetrofit.create(NoteApi::class.java)

    /**
     * 获取search service
     */
    val searchService: NoteSearchApi
        get() = retrofit.create(NoteSearchApi::class.java)

    val formUploadService: AudioUploadApi
        get() = formDataRetrofit.create(AudioUploadApi::class.java)

    val statusService: StatusApi
        get() = retrofit.create(StatusApi::class.java)

    val environmentService: EnvironmentApi
        get() = retrofit.create(EnvironmentApi::class.java)
}
