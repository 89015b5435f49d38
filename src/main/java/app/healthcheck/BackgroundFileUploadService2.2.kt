package app.healthcheck

import api.StatusRepository
import com.google.gson.reflect.TypeToken
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.MinuteResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Holds coroutine callbacks for upload outcomes; each one ends by calling deleteSession2.
 */
class BackgroundFileUploadService2 {

    private val statusRepository by lazy { StatusRepository() }

    /**
     * Done and finish currently do the same thing: only the session is removed, with no message.
     */
    private val postScriptDone: suspend CoroutineScope.() -> Unit = {
        deleteSession2()
    }

    private val postScriptFinish: suspend CoroutineScope.() -> Unit = {
        deleteSession2()
    }

    // The audio file to upload is missing: tell the user, then drop the session
    private val uploadNoFileDialog: suspend CoroutineScope.() -> Unit = {
        showErrorMessage(
            R.string.common_push_ondevice_error_title,
            R.string.common_push_ondevice_error_nofile
        )

        deleteSession2()
    }

    /**
     * Same steps as the dialog variant: the same no-file message is shown before the session is
     * dropped.
     */
    private val uploadNoFileToast: suspend CoroutineScope.() -> Unit = {
        showErrorMessage(
            R.string.common_push_ondevice_error_title,
            R.string.common_push_ondevice_error_nofile
        )

        deleteSession2()
    }

    /**
     * Identical to the toast variant; only the name differs.
     */
    private val uploadNoFileAlert: suspend CoroutineScope.() -> Unit = {
        showErrorMessage(
            R.string.common_push_ondevice_error_title,
            R.string.common_push_ondevice_error_nofile
        )

        deleteSession2()
    }
}

/**
 * The subclass keeps the generic MinuteResponse<Any> type for Gson; both tokens describe the same
 * type.
 */
private class MinuteResponseTypeToken : TypeToken<MinuteResponse<Any>>() {

}

private class UploadResponseTypeToken : TypeToken<MinuteResponse<Any>>() {

}
