/*
 * Drives the sign-in flow from an abstract view model. Each public method launches a coroutine on
 * viewModelScope that calls the auth or environment repository, then reports the outcome through
 * the LiveData fields state, accessToken, termsUrl, eventResult and inviteCodeResult, which
 * screens observe. Session, user and token results are saved to EncryptedAppPrefs. Later calls
 * read what earlier ones saved, such as the stored login type that picks the session domain. A
 * successful getMinuteSession hands off to prepareXltList, which publishes Complete, and server
 * error codes map to the other LoginState values. It also registers two launcher shortcuts.
 */
package app.session

import app.analytics.AnalyticsLogger
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.DefaultClovaAuthRepository
import api.EnvironmentRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.linecorp.clova.note.R
import com.naver.clova.minute.appscheme.AppSchemeActivity
import com.naver.clova.minute.event.Event
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.network.model.auth.MinuteAccessToken
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.network.model.session.PostSessionResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import app.config.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.EncryptedAppPrefs
import retrofit2.HttpException
import app.scheme.BaseAppSchemeActivity
import com.naver.clova.minute.utils.StringUtils

/**
 * Abstract, so only subclasses are instantiated; coroutines launched on viewModelScope are
 * cancelled when the view model is cleared.
 */
abstract class LoginViewModel : ViewModel() {
    /**
     * Created on first use; protected so subclasses share this repository instance for their own
     * auth calls.
     */
    protected val authApi by lazy { DefaultClovaAuthRepository() }
    /**
     * Used only for the xlt list and the landing URLs.
     */
    private val serviceApi by lazy { EnvironmentRepository() }

    /**
     * Steps of the login flow as published through state; Init is only the starting value and no
     * method here sets it again.
     */
    enum class LoginState {
        Init,
        UpdateGoogleLib,
        ForceUpdateApp,
        MinuteAgreement,
        Complete,
        ConnectionFull,
        LeftUserError,
        ErrorUnRegisteredUser,
        Error,
        InvalidInvitationCode,
        UserRegistrationRequired,
        SessionTimeOut,
    }

    val tag = "Login_LoginViewModel"

    /**
     * Written only from coroutines on viewModelScope, which run on the main thread, so setting
     * value directly is allowed.
     */
    val state = MutableLiveData(LoginState.Init)
    /**
     * Null until getLandingUrls succeeds; then holds the terms URL with the language and, when one
     * was parsed, the invite code appended.
     */
    val termsUrl = MutableLiveData<String?>(null)
    /**
     * Appends parameters with '&', so the server URL must already carry a query string. Example:
     * url T with inviteCode abc gives T&lang=ja&friendInviteCode=abc, and with no invite code it
     * gives T&lang=ja. It reads the private inviteCode, so parseInviteCode must run first for the
     * code to be included.
     */
    private fun setTermsUrl(url: String?) {
        termsUrl.value = when {
            StringUtils.isEmpty(url) -> throw RuntimeException("Invalid terms url")
            StringUtils.isEmpty(inviteCode) -> "${url}&lang=ja"
            else -> "${url}&lang=ja&friendInviteCode=${inviteCode}"
        }
    }

    val termsAndTime =
        MutableLiveData<Pair<HashMap<String, String>, Long>>(Pair<HashMap<String, String>, Long>(hashMapOf(), -1L))
    /**
     * Posted by getMinuteToken and refreshMinuteToken after the new access token is saved to
     * prefs.
     */
    val accessToken = MutableLiveData<MinuteAccessToken>()

    /**
     * Starts with an empty map and no event, until checkAvailableEvent posts a result.
     */
    var eventResult = MutableLiveData<Pair<HashMap<String, String>, Event?>>(Pair(hashMapOf(), null))
    /**
     * Holds 0 when the invite code is accepted, the server's error code when it is rejected, and
     * 5000 when the request throws; see checkAvailableInviteCode.
     */
    var inviteCodeResult = MutableLiveData<Int>()

    /**
     * ShortcutManager exists only from API 25, hence the annotation. Builds a record shortcut and
     * an upload shortcut, each opening AppSchemeActivity with a fixed scheme URI. The fixed ids
     * shortcutRecord and shortcutUpload let repeated calls update the same entries.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun registerShortcuts(context: Context, shortcutManager: ShortcutManager) {
        // Create 'Record New' shortcut
        val shortcutRecordIntent = Intent(context, AppSchemeActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(BaseAppSchemeActivity.shortcutRecordUri)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val shortcutRecord = ShortcutInfo.Builder(context, "shortcutRecord")
            .setShortLabel(context.getString(R.string.widget_newnote_record))
            .setLongLabel(context.getString(R.string.widget_newnote_record))
            .setIcon(Icon.createWithResource(context, R.drawable.icon_shortcuts_record))
            .setIntent(shortcutRecordIntent)
            .build()
        // Create 'Upload New' shortcut
        val shortcutUploadIntent = Intent(context, AppSchemeActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(BaseAppSchemeActivity.shortcutUploadUri)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val shortcutUpload = ShortcutInfo.Builder(context, "shortcutUpload")
            .setShortLabel(context.getString(R.string.widget_newnote_upload))
            .setLongLabel(context.getString(R.string.widget_newnote_upload))
            .setIcon(Icon.createWithResource(context, R.drawable.icon_shortcuts_upload))
            .setIntent(shortcutUploadIntent)
            .build()
        // Include all custom shortcuts
        viewModelScope.launch {
            // Assigning dynamicShortcuts replaces every dynamic shortcut already published with
            // exactly these two, so calling this again adds no duplicates.
            shortcutManager.dynamicShortcuts = listOf(shortcutRecord, shortcutUpload)
        }
    }

    // Load xlt list from service
    fun prepareXltList(minuteTermsRequired: Boolean) {
        // The fetched list is not kept, and a null result or failure is only logged. The finally
        // block sets the state either way, so login never stops here: MinuteAgreement when terms
        // still need agreement, otherwise Complete.
        viewModelScope.launch {
            try {
                val res = serviceApi.getXlt()
                if (res == null) {
                    throw RuntimeException("Invalid xlt")
                }
            } catch (e: Exception) {
                AppLogger.errorWithThrowable(tag, "Error on getXlt()", e)
            } finally {
                state.value = if (minuteTermsRequired) {
                    LoginState.MinuteAgreement
                } else {
                    LoginState.Complete
                }
            }
        }
    }

    /**
     * Non-null while a sign-up is running; every exit path of createUser clears it so that a later
     * call can retry.
     */
    private var createUserJob: Job? = null
    var termsMap: HashMap<String, String>? = null
    var loginType: NoteLoginType? = null

    /**
     * Calls made while a sign-up is running are ignored. It first creates a new session on the IO
     * dispatcher, using the device model name and ignoring the session limit, and saves the
     * matching session to prefs. An early return inside that block only skips the saving, and the
     * sign-up request still follows.
     */
    fun createUser(termsMap: HashMap<String, String>) {
        if (createUserJob != null) {
            return
        }

        createUserJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Falls back to a fixed domain when no login type is stored.
                    val domain = EncryptedAppPrefs.loginType?.domain ?: "naver"
                    val responseSession = authApi.createSession(domain, Build.MODEL, true)

                    // A response body can be read only once, so the error text is captured here
                    // for both the log and the parse below.
                    val error = responseSession.errorBody()?.string()
                    AppLogger.debug(tag, "getMinuteSession() of createUser = ${responseSession.code()} : ${responseSession.body()} : $error : ${responseSession.isSuccessful}")

                    if (responseSession.isSuccessful) {
                        val data = responseSession.body() ?: return@withContext

                        val sessionData = data.contents ?: return@withContext
                        // Unlike getMinuteSession, prefs are only written here when a matching
                        // session exists.
                        val session = sessionData.sessionList.find { it.sessionKey == sessionData.sessionKey }

                        AppLogger.debug(tag, "session result : $session")

                        session?.let {
                            EncryptedAppPrefs.minuteSession = session
                            EncryptedAppPrefs.userInfo = sessionData.userInfo

                            AppLogger.error(tag, "getMinuteSession() loginType : ${EncryptedAppPrefs.loginType}")
                            // The reporting logger's user id is userId for NoteLoginType.Line and
                            // displayId for every other login type.
                            NeloLogger.setUserId(if (EncryptedAppPrefs.loginType is NoteLoginType.Line) sessionData.userInfo.userId else sessionData.userInfo.displayId)
                        }
                    } else {
                        // On failure the error body still carries session data, so its session key
                        // and the matching session are saved; the session is saved even when it is
                        // null.
                        val errorData: MinuteResponse<PostSessionResponse> = Gson().fromJson(error, object : TypeToken<MinuteResponse<PostSessionResponse>>() {}.type)
                        AppLogger.debug(tag, "error data : $errorData // errorBody=$error")

                        val sessionData = errorData.contents ?: return@withContext
                        val session = sessionData.sessionList.find { it.sessionKey == sessionData.sessionKey }

                        EncryptedAppPrefs.minuteSessionKey = sessionData.sessionKey
                        EncryptedAppPrefs.minuteSession = session
                    }
                }

                // 1. remove friendInviteCode
                val friendInviteCode: String? = termsMap[UserInfo.Terms.friendInviteCode.name]?.also {
                    // Removes the key from the caller's own map, so the terms sent to signUp never
                    // include the invite code, which is passed as a separate argument.
                    termsMap.remove(UserInfo.Terms.friendInviteCode.name)
                }

                // 2. Request Sign-up
                NeloLogger.report(tag, "createUser request termsMap=${termsMap.toString()}, friendInviteCode=$friendInviteCode")
                val response = authApi.signUp(termsMap, friendInviteCode)

                val apiError = response.errorBody()?.string()
                // Gson returns null for a null string, so a successful response, which has no
                // error body, reaches the else branch with errorData null.
                val errorData: MinuteResponse<Any>? = Gson().fromJson(apiError, object : TypeToken<MinuteResponse<Any>>() {}.type)
                when (errorData?.code) {
                    // Codes 4125 and 4126 map to InvalidInvitationCode and 4110 to SessionTimeOut.
                    // Any other code, or none, falls through to the check on the HTTP result.
                    4125, 4126 -> {
                        createUserJob = null
                        state.value = LoginState.InvalidInvitationCode
                    }
                    4110 -> {
                        createUserJob = null
                        state.value = LoginState.SessionTimeOut
                    }
                    else -> {
                        if (!response.isSuccessful) {
                            NeloLogger.report(tag, "createUser error response.code=${response.code()}, errorBody=$apiError")
                            createUserJob = null
                            state.value = LoginState.Error
                            return@launch
                        }

                        // A successful response without contents is still treated as Error.
                        val data = response.body()?.contents
                        if (data == null) {
                            createUserJob = null
                            state.value = LoginState.Error
                            return@launch
                        }

                        NeloLogger.report(tag, "createUser success response.code=${response.code()}, contents=$data")

                        AnalyticsLogger.logAppSignup()

                        // The stored user info is replaced by the sign-up result before Complete
                        // is published, so observers reacting to Complete find it in prefs.
                        EncryptedAppPrefs.userInfo = data
                        createUserJob = null
                        state.value = LoginState.Complete
                    }
                }
            } catch (e: Exception) {
                // Any failure ends in Error and releases the guard, including an error body that
                // Gson cannot parse.
                AppLogger.debug(tag, "createUser ${e.message}")
                createUserJob = null
                state.value = LoginState.Error
            }
        }
    }

    /**
     * Only the TERMS entry is used. An empty entry or any exception publishes Error; otherwise
     * termsUrl is set through setTermsUrl. HttpException is caught separately only to log its code
     * and response.
     */
    fun getLandingUrls() = viewModelScope.launch {
        try {
            val data = serviceApi.getLandingUrls().contents
            val terms = data?.TERMS
            when {
                StringUtils.isEmpty(terms) -> {
                    state.value = LoginState.Error
                    return@launch
                }
                else -> setTermsUrl(terms)
            }
        } catch (e: HttpException) {
            AppLogger.debug(tag, "getLandingUrls ${e.code()} : ${e.message()} : ${e.response()}")
            state.value = LoginState.Error
        } catch (e: Exception) {
            AppLogger.debugWithThrowable(tag, "Error on getLandingUrls", e)
            state.value = LoginState.Error
        }
    }

    /**
     * Set only by parseInviteCode and read when the terms URL is built.
     */
    private var inviteCode: String? = null
    val hasInviteCode: Boolean
        get() = StringUtils.isNotEmpty(inviteCode)

    /**
     * A null Uri or a missing invite_code parameter resets any earlier code to null.
     */
    fun parseInviteCode(data: Uri?) {
        inviteCode = data?.getQueryParameter("invite_code")
    }

    /**
     * Publishes 0 on success. For a rejected code it publishes the code from the error body, or
     * null when there is no body to parse. It publishes 5000 when the call or the parse throws.
     */
    fun checkAvailableInviteCode(inviteCode: String) = viewModelScope.launch {
        try {
            val res = authApi.checkInviteCode(inviteCode)
            if (res.isSuccessful) {
                inviteCodeResult.value = 0
                return@launch
            }
            val error = res.errorBody()?.string()
            val errorData: MinuteResponse<Any>? = Gson().fromJson(error, object : TypeToken<MinuteResponse<Any>>() {}.type)
            inviteCodeResult.value = errorData?.code
        } catch (e: HttpException) {
            AppLogger.debug(tag, "checkAvailableInviteCode ${e.code()} : ${e.message()} : ${e.response()}")
            inviteCodeResult.value = 5000
        } catch (e: Exception) {
            AppLogger.debugWithThrowable(tag, "Error on checkAvailableInviteCode", e)
            inviteCodeResult.value = 5000
        }
    }

    /**
     * Picks the first event whose category is EVENT_CATEGORY_INVITE and that is available. For
     * example, if the first invite event is unavailable and the second is available, the second is
     * chosen. The inner catch swallows fetch errors, so a failed fetch still posts the given
     * termsMap with a null event.
     */
    fun checkAvailableEvent(termsMap: HashMap<String, String>) = viewModelScope.launch {
        try {
            var event: Event? = null
            try {
                val eventRes = authApi.getEvents()
                val eventList = eventRes.contents
                event = eventList?.firstOrNull {
                    (it.eventCategory == "EVENT_CATEGORY_INVITE") && it.isAvailable
                }
            } catch (e: Exception) {
                AppLogger.errorWithThrowable(tag, "Error on checkAvailableEvent()", e)
            }
            AppLogger.debug(tag, "checkAvailableEvent, event=$event")
            eventResult.value = Pair(termsMap, event)
        } catch (e: HttpException) {
            AppLogger.debug(tag, "checkAvailableEvent ${e.code()} : ${e.message()} : ${e.response()}")
            eventResult.value = Pair(termsMap, null)
        } catch (e: Exception) {
            AppLogger.debugWithThrowable(tag, "Error on checkAvailableEvent", e)
            eventResult.value = Pair(termsMap, null)
        }
    }

    /**
     * Exchanges a login token for an access and refresh token pair, saves both, then posts the
     * pair to accessToken. A success without contents returns with no state change, while a failed
     * response or an exception sets Error.
     */
    fun getMinuteToken(token: String, type: String?) = viewModelScope.launch {
        try {
            authApi.requestAccessToken(token, type).apply {
                val error = errorBody()?.string()
                AppLogger.debug(tag, "getMinuteToken() ${code()} : ${body()} : $error : $isSuccessful")
                if (isSuccessful) {
                    val data = body()?.contents ?: return@launch

                    EncryptedAppPrefs.minuteAccessToken = data.accessToken
                    AppLogger.debug("LoginTest__", "getMinuteToken()")

                    EncryptedAppPrefs.setMinuteRefreshToken(data.refreshToken)
                    accessToken.value = data
                } else {
                    NeloLogger.report(tag, "getMinuteToken response.code=${code()}, errorBody=$error")
                    state.value = LoginState.Error
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed, and the flow moves to Error.
            e.printStackTrace()
            state.value = LoginState.Error
        }
    }

    // Authorize Minute API, create session
    fun getMinuteSession(implicitExecution: Boolean = false, initSession: Boolean, deviceName: String, ignoreSessionLimit: Boolean = false) = viewModelScope.launch {
        // implicitExecution and initSession only matter for error code 4121, and
        // ignoreSessionLimit is passed straight to createSession.
        try {
            AppLogger.debug(tag, "deleteSessionJob=${BaseApplication.session}")
            // Cancels what BaseApplication.session holds before a new session is requested.
            BaseApplication.session?.cancel()

            val domain = EncryptedAppPrefs.loginType?.domain ?: "naver"
            val response = authApi.createSession(domain, deviceName, ignoreSessionLimit)
            val error = response.errorBody()?.string()

            AppLogger.debug(tag, "getMinuteSession() ${response.code()} : ${response.body()} : $error : ${response.isSuccessful}")

            if (response.isSuccessful) {
                // A success without contents returns with no state change.
                val data = response.body()?.contents ?: return@launch
                val session = data.sessionList.find { it.sessionKey == data.sessionKey }

                AppLogger.debug(tag, "session result : $session")
                // The matching session may be null and is saved as it is, whereas createUser saves
                // nothing in that case.
                EncryptedAppPrefs.minuteSession = session
                EncryptedAppPrefs.userInfo = data.userInfo

                AppLogger.error(tag, "getMinuteSession() loginType : ${EncryptedAppPrefs.loginType}")
                NeloLogger.setUserId(if (EncryptedAppPrefs.loginType is NoteLoginType.Line) data.userInfo.userId else data.userInfo.displayId)

                // Hands off to prepareXltList, which publishes Complete whether or not the list
                // loads.
                prepareXltList(false)
            } else {
                val errorData: MinuteResponse<PostSessionResponse> = Gson().fromJson(error, object : TypeToken<MinuteResponse<PostSessionResponse>>() {}.type)
                AppLogger.debug(tag, "error data : $errorData // errorBody=$error")

                NeloLogger.report(tag, "getMinuteSession implicitExecution=$implicitExecution, initSession=$initSession, force=$ignoreSessionLimit, response.code=${response.code()}, errorBody=$error")

                // With 4121 and implicitExecution the state becomes ErrorUnRegisteredUser.
                // Otherwise initSession false gives Error, and true saves the session key and
                // session from the error body and gives UserRegistrationRequired. Code 4101 gives
                // ConnectionFull, 4122 gives LeftUserError and 4001 gives ErrorUnRegisteredUser.
                when (errorData.code) {
                    4121 -> {
                        if (implicitExecution) {
                            state.value = LoginState.ErrorUnRegisteredUser
                        } else {
                            if (initSession.not()) {
                                state.value = LoginState.Error
                                return@launch
                            }

                            val data = errorData.contents ?: return@launch
                            val session = data.sessionList.find { it.sessionKey == data.sessionKey }

                            EncryptedAppPrefs.minuteSessionKey = data.sessionKey
                            EncryptedAppPrefs.minuteSession = session

                            state.value = LoginState.UserRegistrationRequired
                        }
                    }

                    4101 -> {
                        state.value = LoginState.ConnectionFull
                    }
                    4122 -> {
                        state.value = LoginState.LeftUserError
                    }
                    4001 -> {
                        state.value = LoginState.ErrorUnRegisteredUser
                    }
                    else -> {
                        // An HTTP 401 carrying an unlisted code leaves state unchanged; any other
                        // status sets Error.
                        if (response.code() != 401) {
                            state.value = LoginState.Error
                        }
                    }
                }
            }
        } catch (e: HttpException) {
            // An HttpException is only logged and leaves state as it was, unlike every other
            // exception.
            AppLogger.debug(tag, "${e.code()} : ${e.message()} : ${e.response()}")
        } catch (e: Exception) {
            state.value = LoginState.Error
            AppLogger.debug(tag, e.message.toString())
        }
    }

    /**
     * Only the new access token is saved; the refresh token in prefs is not replaced here.
     */
    fun refreshMinuteToken(accessToken: String, refreshToken: String) = viewModelScope.launch {
        try {
            authApi.refreshAccessToken(accessToken, refreshToken).apply {
                val error = errorBody()?.string()
                AppLogger.debug(tag, "getMinuteRefreshToken() ${code()} : ${body()} : $error : $isSuccessful")

                if (isSuccessful) {
                    val data = body()?.contents ?: return@launch
                    EncryptedAppPrefs.minuteAccessToken = data.accessToken
                    // Qualified because the accessToken parameter shadows the LiveData property of
                    // the same name.
                    this@LoginViewModel.accessToken.value = data
                } else {
                    NeloLogger.report(tag, "getMinuteRefreshToken response.code=${code()}, errorBody=$error")
                    state.value = LoginState.Error
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            state.value = LoginState.Error
        }
    }

    companion object
}

/**
 * The session handlers' name for the login view model; its LoginState is their LoginStep.
 */
typealias BaseSessionHandler = LoginViewModel
