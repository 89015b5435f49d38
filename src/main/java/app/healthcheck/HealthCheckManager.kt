/*
 * Keeps the stored server session alive with a repeating ping and runs queued callbacks once a
 * session check has finished. refreshPing adds callbacks to jobList and, unless a ping is already
 * running or one finished within the ping interval, restarts the loop in sendPing, which runs each
 * ping on the single executor thread while holding sessionMutex. getPing may refresh the access
 * token for Whale logins, post a new session, or copy the server's session info into
 * EncryptedAppPrefs, and then drains jobList through runPendingJobs. When the state cannot be
 * recovered it broadcasts a logout action and returns without running the queued callbacks.
 * launchDeleteSession uses the same executor and mutex, deletes the session and ends with
 * clearPing.
 */
package app.healthcheck

import android.os.Build
import api.ClovaAuthRepository
import api.DefaultClovaAuthRepository
import app.config.BaseApplication
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.session.LogoutManager
import app.session.SessionErrorType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.network.model.session.PostSessionResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.JWTUtils
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NetworkUtils
import java.util.Calendar
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object HealthCheckManager {
    val instance: HealthCheckManager get() = this

    /**
     * The property getter for instance already has the JVM name getInstance, so this function is
     * renamed to requireInstance to avoid a clashing JVM signature; both return the object itself.
     */
    @JvmName("requireInstance")
    fun getInstance(): HealthCheckManager = this

    private val TAG = HealthCheckManager::class.java.simpleName + "_"

    /**
     * Epoch millis of the last runPendingJobs call. Null means no completed check is recorded, so
     * refreshPing always starts a ping.
     */
    private var lastRequestedTime: Long? = null

    /**
     * Callbacks waiting for the next completed session check. Duplicates are detected by lambda
     * equality, so passing the same lambda instance again does not queue it twice. The queue is
     * filled from callers' threads and drained either on the caller's thread or on
     * Dispatchers.Main.
     */
    private val jobList: Queue<() -> Unit> = ConcurrentLinkedQueue()
    /**
     * Loop condition for sendPing. stopPing clears it and startPing sets it again.
     */
    private var isAlive = true

    /**
     * A single thread, so the ping loop and session deletion never run their bodies in parallel;
     * sessionMutex also orders them across suspension points.
     */
    private val executor: ExecutorService by lazy {
        Executors.newFixedThreadPool(/* nThreads = */ 1)
    }

    private val api: ClovaAuthRepository by lazy {
        DefaultClovaAuthRepository()
    }

    /**
     * Non-null from startPing until stopPing. While it is set, startPing will not launch a second
     * loop.
     */
    private var pingJob: Job? = null
    private val sessionMutex = Mutex()
    /**
     * True from the moment refreshPing restarts the ping until sendPing finishes one attempt.
     * While it is true, refreshPing only queues callbacks.
     */
    var refreshing = false

    private fun runPendingJobs() {
        AppLogger.debug(TAG, "onSessionRefreshed : jobList.size=${jobList.size}")
        // Marks a completed refresh. refreshPing calls within one ping interval after this run
        // their jobs at once instead of pinging again.
        lastRequestedTime = System.currentTimeMillis()
        // poll is used instead of iteration, so callbacks added while draining also run. A null
        // result from a concurrent drain is skipped.
        while (jobList.isNotEmpty()) jobList.poll()?.invoke()
    }

    private fun stopPing() {
        AppLogger.debug(TAG, "stopPing called : isAlive=$isAlive : ping=$pingJob")
        try {
            // isAlive is cleared as well as the job being cancelled, so the while condition in
            // sendPing also ends the loop.
            isAlive = false
            pingJob?.cancel()
            pingJob = null
        } catch (e: Exception) {
            AppLogger.errorWithThrowable(TAG, "stopPing: ", e)
        }
    }

    /**
     * Pass clearJobs = false to keep queued callbacks for the next refresh. Resetting
     * lastRequestedTime and refreshing makes the next refreshPing ping at once instead of queuing
     * or running jobs without a ping.
     */
    fun clearPing(clearJobs: Boolean = true) {
        stopPing()
        if (clearJobs) jobList.clear()
        lastRequestedTime = null
        refreshing = false
        AppLogger.debug(
            TAG,
            "clearPing finished. : isAlive=$isAlive : ping=$pingJob lastRequestedTime=$lastRequestedTime : refreshing=$refreshing"
        )
    }

    /**
     * Returns true when no session is stored, when its expirationDate cannot be parsed, or when
     * less than one ping interval remains before expiry. Only when more time remains does the
     * stored expired flag decide. For example, with pingInterval 60, a session whose expiry is
     * closer than 60 * MILLIS_PER_SECOND ms counts as expired, so the next ping posts a new
     * session before the old one lapses.
     */
    fun isSessionExpired(): Boolean {
        val session = EncryptedAppPrefs.minuteSession
            ?: return true
        val expirationDate = parseCalendar(session.expirationDate)
        return if (expirationDate == null) {
            true
        } else {
            val expTime = expirationDate.timeInMillis
            // Without a loaded config, the interval falls back to 60.
            val interval = AppPrefs.config?.pingInterval ?: 60L
            val beforeExp = expTime - System.currentTimeMillis()
            if (beforeExp >= interval * MILLIS_PER_SECOND) {
                session.expired
            } else {
                true
            }
        }
    }

    fun refreshPing(vararg doAfterRefreshed: () -> Unit) {
        if (refreshing) {
            AppLogger.debug(TAG, "refreshPing() ; now refreshing.")
            doAfterRefreshed.forEach {
                if (!jobList.contains(it)) jobList.add(it)
            }
        } else {
            val timeStamp = System.currentTimeMillis()
            val pingInterval = AppPrefs.config?.pingInterval ?: 60L
            // Compares elapsed millis against the interval converted by MILLIS_PER_SECOND. If the
            // last drain was 20 000 ms ago and pingInterval * MILLIS_PER_SECOND is larger,
            // recentlyCalled is true and the callbacks run immediately on the calling thread. A
            // null lastRequestedTime always gives false.
            val recentlyCalled =
                lastRequestedTime?.let { (timeStamp - it) < (pingInterval * MILLIS_PER_SECOND) } ?: false
            // Only used for logging. With no recorded time it is the full epoch timestamp.
            val duration = timeStamp - (lastRequestedTime ?: 0L)
            AppLogger.debug(
                TAG,
                "refreshPing() ; called. : lastRequestedTime=$lastRequestedTime : duration=$duration :recentlyCalled=$recentlyCalled : refreshing=$refreshing"
            )
            // Callbacks are queued before the branch so that both paths run them through
            // runPendingJobs.
            doAfterRefreshed.forEach {
                if (!jobList.contains(it)) jobList.add(it)
            }
            if (recentlyCalled) {
                AppLogger.debug(TAG, "refreshPing() ; alreadyCalled.")
                runPendingJobs()
            } else {
                // refreshing is set before restarting so that concurrent calls only queue.
                // stopPing nulls pingJob, so startPing's guard passes and a fresh loop pings now
                // instead of waiting out the current delay.
                refreshing = true
                stopPing()
                startPing()
            }
        }
    }

    /**
     * Removal is by equality, so the caller must pass the same lambda instances it queued.
     */
    fun removeJobs(vararg job: () -> Unit) {
        job.forEach { jobList.remove(it) }
    }

    /**
     * Does nothing while pingJob is set. Callers that need an immediate ping go through
     * refreshPing, which stops the loop first.
     */
    fun startPing() {
        AppLogger.debug(TAG, "startPing called : isAlive=$isAlive : ping=$pingJob")
        if (pingJob != null) {
            AppLogger.debug(TAG, "startPing ignored because it already started.")
            return
        }
        isAlive = true
        pingJob = launchSendPing()
    }

    /**
     * Each helper creates its own CoroutineScope, so the launched job is not a child of the ping
     * loop. Cancelling pingJob does not cancel a request already in flight; callers join these
     * jobs to wait for them.
     */
    private fun launchPingCoroutine(): Job = CoroutineScope(Dispatchers.IO).launch {
        getPing()
    }

    private fun launchRefreshMinuteToken(accessToken: String, refreshToken: String): Job =
        CoroutineScope(Dispatchers.IO).launch {
            getRefreshMinuteToken(accessToken, refreshToken)
        }

    private fun launchPostSession(): Job = CoroutineScope(Dispatchers.IO).launch {
        postSession()
    }

    private fun launchSendPing(): Job = CoroutineScope(executor.asCoroutineDispatcher()).launch {
        sendPing()
    }

    /**
     * Holds the session lock shared with the ping, so deletion never runs alongside a ping.
     */
    fun launchDeleteSession(): Job = CoroutineScope(executor.asCoroutineDispatcher()).launch {
        // Because the delete runs under the mutex, the session is not removed while a ping is
        // still using it.
        sessionMutex.withLock { deleteSession() }
    }

    private suspend fun getPing() {
        try {
            // Offline, callbacks run without contacting the server, and lastRequestedTime is
            // stamped as if a check had completed.
            if (!NetworkUtils.hasAnyTransport()) {
                withContext(Dispatchers.Main) { runPendingJobs() }
                return
            }

            // For Whale logins, a missing token or a refresh token that fails the TWO_DAYS_SECONDS
            // check ends in a logout broadcast. An access token that fails the TWO_MINUTES_SECONDS
            // check is refreshed first and awaited, and the ping then continues whether or not the
            // refresh succeeded.
            if (EncryptedAppPrefs.loginType is NoteLoginType.Whale) {
                val minuteAccessToken = EncryptedAppPrefs.minuteAccessToken
                val minuteRefreshToken = EncryptedAppPrefs.getMinuteRefreshToken()
                if (minuteAccessToken == null || minuteRefreshToken == null) {
                    LogoutManager.broadcastAction(SessionErrorType.MinuteRefreshTokenExpired.name)
                    return
                } else if (JWTUtils.isTokenExpired(minuteAccessToken, TWO_MINUTES_SECONDS)) {
                    if (JWTUtils.isTokenExpired(minuteRefreshToken, TWO_DAYS_SECONDS)) {
                        LogoutManager.broadcastAction(SessionErrorType.MinuteRefreshTokenExpired.name)
                        return
                    } else {
                        launchRefreshMinuteToken(
                            minuteAccessToken,
                            minuteRefreshToken
                        ).join()
                    }
                }
            }

            // A stored session that is locally expired is replaced by posting a new one, without
            // asking the server for session info.
            if (isSessionExpired()) {
                AppLogger.debug(TAG, "session is expired.")
                launchPostSession().join()
                withContext(Dispatchers.Main) { runPendingJobs() }
                return
            }
            AppLogger.debug(TAG, "getPing : called.")
            val response = api.getSessionInfo()
            if (!response.isSuccessful) {
                val errorBody: String? = response.errorBody()?.string()
                try {
                    AppLogger.debug(TAG, "getPing : errorBody= $errorBody")
                    val messageResponse = Gson().fromJson<MinuteResponse<Any>>(
                        errorBody,
                        object : TypeToken<MinuteResponse<Any>>() {}.type
                    )
                    AppLogger.debug(TAG, "getPing : data.code= ${messageResponse.code}")
                    // Only error code 4110 leads to posting a new session here. Any other code, or
                    // a body Gson cannot parse, falls through to the checks below.
                    if (messageResponse.code == 4110) {
                        launchPostSession().join()
                        withContext(Dispatchers.Main) { runPendingJobs() }
                        return
                    }
                } catch (e: Exception) {
                    AppLogger.error(TAG, "getPing got error: " + e.message)
                }
            }
            // Retrofit's body() is null for an unsuccessful response, so every error not handled
            // above ends in the SessionExpired broadcast below. A deviceId that differs from this
            // install's deviceUuid ends the same way.
            val contents = response.body()?.contents
            AppLogger.debug(TAG, "getPing: contents=$contents")

            // session info 업데이트
            // session key 가 유효한 경우 통과한다.
            if (contents == null || contents.deviceId != BaseApplication.instance.deviceUuid.toString()) {
                AppLogger.debug(TAG, "getPing() got error.")
                LogoutManager.broadcastAction(SessionErrorType.SessionExpired.name)
                return
            }

            // An expiration date that cannot be parsed is treated as a lost session, not retried.
            val expire = parseCalendar(contents.expirationDate)?.timeInMillis
            if (expire == null) {
                AppLogger.debug(TAG, "getPing() got error. expirationDate is null.")
                LogoutManager.broadcastAction(SessionErrorType.SessionExpired.name)
                return
            }
            val serveDate = Calendar.getInstance().timeInMillis

            // The server's copy is accepted only if it is not flagged expired and its expiry is
            // still in the future. If no session is stored locally, the safe calls skip the copies
            // and null is written back, while minuteSessionKey is still updated.
            if (!contents.expired && serveDate < expire) {
                val lastSession = EncryptedAppPrefs.minuteSession
                AppLogger.debug(
                    TAG,
                    "getPing(): update session info : sessionKey=${contents.sessionKey} : expired=${contents.expired} : expirationDate=${contents.expirationDate} ; lastSession=$lastSession"
                )
                lastSession?.sessionKey = contents.sessionKey
                lastSession?.expired = contents.expired
                lastSession?.expirationDate = contents.expirationDate
                EncryptedAppPrefs.minuteSession = lastSession
                EncryptedAppPrefs.minuteSessionKey = contents.sessionKey
                AppLogger.debug(TAG, "getPing(): updated session info : session=$lastSession")
                withContext(Dispatchers.Main) { runPendingJobs() }
            } else {
                AppLogger.debug(TAG, "getPing() ; session is expired")
                launchPostSession().join()
                AppLogger.debug(TAG, "getPing() ; postSession is done.")
                withContext(Dispatchers.Main) { runPendingJobs() }
            }
        } catch (e: HttpException) {
            AppLogger.debug(TAG, "${e.code()} : ${e.message()} : ${e.response()}")
            // Only 401 triggers logout. Other HTTP errors and general exceptions are just logged,
            // queued callbacks stay queued, and sendPing still clears refreshing.
            if (e.code() == 401) {
                LogoutManager.broadcastAction(SessionErrorType.SessionExpired.name)
            }
        } catch (e: Exception) {
            AppLogger.debug(TAG, e.message.toString())
        }
    }

    /**
     * Only the new access token is stored; the refresh token is left unchanged. A successful
     * response with no contents leaves the old token in place, and failures are only logged.
     */
    private suspend fun getRefreshMinuteToken(accessToken: String, refreshToken: String) {
        try {
            val response = api.refreshAccessToken(accessToken, refreshToken)
            val errorBody: String? = response.errorBody()?.string()
            AppLogger.debug(
                TAG,
                "getRefreshMinuteToken() ${response.code()} : ${response.body()} : $errorBody : ${response.isSuccessful}"
            )
            if (response.isSuccessful) {
                val token = response.body()?.contents
                    ?: return
                EncryptedAppPrefs.minuteAccessToken = token.accessToken
            } else {
                NeloLogger.error(
                    TAG,
                    "getRefreshMinuteToken response.code=${response.code()}, errorBody=$errorBody"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The domain comes from the login type, with a fixed fallback when none is stored. The device
     * model is sent along with it.
     */
    private suspend fun postSession() {
        try {
            AppLogger.debug(TAG, "postSession() called.")
            val loginType = EncryptedAppPrefs.loginType
            val domain = loginType?.domain ?: "naver"
            val deviceModel = Build.MODEL
            val response = api.createSession(domain, deviceModel, false)
            val errorBody = response.errorBody()?.string()
            AppLogger.debug(
                TAG,
                "postSession() ${response.code()} : ${response.body()} : $errorBody : ${response.isSuccessful}"
            )
            if (response.isSuccessful) {
                val sessionResponse = response.body()?.contents
                    ?: return
                val sessionList = sessionResponse.sessionList
                // The new session is looked up in sessionList by the returned key. If there is no
                // match, both the stored key and the stored session become null.
                val currentSession = sessionList.find { it.sessionKey == sessionResponse.sessionKey }
                AppLogger.debug(
                    TAG,
                    "postSession(): update session info : sessionKey=${sessionResponse.sessionKey} : session=$currentSession"
                )
                EncryptedAppPrefs.minuteSessionKey = currentSession?.sessionKey
                EncryptedAppPrefs.minuteSession = currentSession
                EncryptedAppPrefs.userInfo = sessionResponse.userInfo
            } else {
                val messageResponse = Gson().fromJson<MinuteResponse<PostSessionResponse>>(
                    errorBody,
                    object : TypeToken<MinuteResponse<PostSessionResponse>>() {}.type
                )
                AppLogger.debug(TAG, "postSession() data : $messageResponse // errorBody=$errorBody")
                // Only these three error codes cause a logout. Other codes leave the stored
                // session as it was. A body Gson cannot parse is caught below and only logged.
                when (messageResponse.code) {
                    4101,
                    4121,
                    4122 -> {
                        LogoutManager.broadcastAction(SessionErrorType.SessionExpired.name)
                    }
                }
            }
        } catch (e: HttpException) {
            AppLogger.debug(TAG, "${e.code()} : ${e.message()} : ${e.response()}")
            if (e.code() == 401) {
                LogoutManager.broadcastAction(SessionErrorType.SessionExpired.name)
            }
        } catch (e: Exception) {
            AppLogger.debug(TAG, e.message.toString())
        }
    }

    private suspend fun sendPing() {
        while (isAlive) {
            try {
                AppLogger.debug(TAG, "sendPing() ; called.")
                // NonCancellable keeps the wait going even if pingJob is cancelled, so the mutex
                // stays held until getPing actually finishes. As a result, a deletion waiting on
                // the mutex never overlaps a running ping.
                sessionMutex.withLock { withContext(NonCancellable) { launchPingCoroutine().join() } }
                // Cleared after every completed attempt, successful or not, so later refreshPing
                // calls are no longer only queued.
                refreshing = false
                AppLogger.debug(TAG, "sendPing() ; getPing is done.")
            } catch (e: Exception) {
                AppLogger.errorWithThrowable(TAG, "sendPing(): ", e)
            }
            // The interval is read again on every cycle, so a changed config takes effect after
            // the current delay.
            val interval = (AppPrefs.config?.pingInterval ?: 60L) * MILLIS_PER_SECOND
            delay(interval)
        }
    }

    private suspend fun deleteSession() {
        try {
            // Offline, the session is cleared only locally. The ping keeps running and queued
            // callbacks are kept.
            if (!NetworkUtils.hasAnyTransport()) {
                EncryptedAppPrefs.minuteSession = null
                EncryptedAppPrefs.minuteSessionKey = null
                return
            }
            AppLogger.debug(TAG, "delete session ")
            // The key is read before the stored session is cleared, so the local state is gone
            // even if the server call fails.
            val lastSessionKey = EncryptedAppPrefs.minuteSessionKey
            EncryptedAppPrefs.minuteSession = null
            EncryptedAppPrefs.minuteSessionKey = null
            val response = api.deleteSession(lastSessionKey)
            if (response.isSuccessful) {
                BaseApplication.session = null
                val session = EncryptedAppPrefs.minuteSession
                val sessionKey = EncryptedAppPrefs.minuteSessionKey
                AppLogger.debug(TAG, "session deleted. : $session : $sessionKey")
            }
            // This runs whether or not the delete request succeeded. It stops the ping loop and,
            // by default, drops queued callbacks. An exception thrown earlier skips it.
            clearPing()
        } catch (e: Exception) {
            AppLogger.error(
                TAG,
                "deleteSession() got error : " + e.message
            )
        }
    }
}
