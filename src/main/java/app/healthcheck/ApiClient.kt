package app.healthcheck

import app.config.BaseApplication
import app.network.api.AudioDownloadService
import app.network.api.AuthService
import app.network.api.EnvironmentService
import app.network.api.MinuteService
import app.network.api.AudioUploadService
import app.network.api.DeviceRegisterService
import app.network.api.SearchService
import app.network.api.StatusService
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
import util.StringUtils2
import java.util.Date

class ApiClient {

    var progressListener: ProgressResponseBody.ProgressListener? = null
    private val logTag = "Network_${ApiClient::class.java.simpleName}"

    companion object {
        private var instance: ApiClient? = null

        fun getInstance(): ApiClient {
            if (instance == null) {
                instance = ApiClient()
            }
            return instance!!
        }

        /**
         * The next getInstance() builds a fresh client, so every lazy Retrofit and baseUrl is set
         * up again.
         */
        fun clearInstance() {
            instance = null
        }
    }

    private val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .c(Date::class.java, GsonDateFormatAdapter())
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .f()
        .create()

    /**
     * Each lazy Retrofit reads baseUrl only once, at first use. A later endpoint change takes
     * effect only after clearInstance() and a new getInstance().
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

    /**
     * progressListener is captured when this is first built. Later changes to it are not seen by
     * this Retrofit.
     */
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
            // When isRealLine() is true, the fixed URL above is always returned.
            if (!isRealLine()) {
                val debugServerPrefs = DebugServerPrefs
                if (StringUtils2.isNotEmpty(debugServerPrefs.endpoint)) {
                    val endpoint = debugServerPrefs.endpoint
                    if (endpoint != null) {
                        // "dev", "beta" and "real" map to fixed URLs. Any other non-empty value
                        // falls through to endpointUrl, and the !! throws if that is null.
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

    /**
     * Each access calls create() again and returns a new service proxy.
     */
    val pushRegisterService: DeviceRegisterService
        get() = pushRegisterRetrofit.create(DeviceRegisterService::class.java)


    /**
     * 有 access token 时使用 retrofit，否则使用 authRetrofit。
     */
    val authService: AuthService
        get() {
            val accessToken = BaseApplication.getInstance().accessToken
            // A null or empty token selects authRetrofit with the default client. Otherwise the
            // form client is used.
            return if (!accessToken.isNullOrEmpty()) {
                retrofit.create(AuthService::class.java)
            } else {
                authRetrofit.create(AuthService::class.java)
            }
        }

    /**
     * 使用 sessionKey 创建 AuthService，sessionKey 为空时使用 authRetrofit。
     */
    fun createSessionService(sessionKey: String?): AuthService {
        var sessionRetrofit = authRetrofit
        // A null or empty sessionKey reuses the shared authRetrofit. Otherwise a new, uncached
        // Retrofit is built on every call.
        if (!StringUtils2.isEmpty(sessionKey)) {
            sessionRetrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ClientFactory.createFormClient(sessionKey = sessionKey))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
        return sessionRetrofit.create(AuthService::class.java)
    }

    val downloadService: AudioDownloadService
        get() {
            // A new client is built on every access, so the current progressListener is used. The
            // base URL and converter are kept from octetStreamRetrofit.
            return octetStreamRetrofit.newBuilder()
                .client(ClientFactory.createAudioClient("application/octet-stream", progressListener))
                .build()
                .create(AudioDownloadService::class.java)
        }

    val minuteService: MinuteService
        get() = retrofit.create(MinuteService::class.java)

    val minuteDownloadService: MinuteService
        get() = fileDownloadRetrofit.create(MinuteService::class.java)

    /**
     * 获取search service
     */
    val searchService: SearchService
        get() = retrofit.create(SearchService::class.java)

    val formUploadService: AudioUploadService
        get() = formDataRetrofit.create(AudioUploadService::class.java)

    val statusService: StatusService
        get() = retrofit.create(StatusService::class.java)

    val environmentService: EnvironmentService
        get() = retrofit.create(EnvironmentService::class.java)
}
