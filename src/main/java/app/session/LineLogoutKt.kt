/*
 * Signs the user out through the LINE SDK. onStart runs right away on the caller's thread, and the
 * SDK logout then runs in a coroutine on Dispatchers.Default. onDone runs on that background
 * thread only for a SUCCESS response code, and onError runs for any other code.
 */
package app.session

import android.content.Context
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.naver.clova.minute.login.LoginMethodPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun logoutWithLine(
    context: Context,
    onStart: () -> Unit,
    onDone: () -> Unit,
    onError: () -> Unit,
) {
    onStart()
    CoroutineScope(Dispatchers.Default).launch {
        with(LineApiClientBuilder(context, LoginMethodPreference.getLineChannelId()).build()) {
            val result = logout()
            when (result.responseCode) {
                LineApiResponseCode.SUCCESS -> {
                    onDone()
                }

                else -> {
                    onError()
                }
            }
        }
    }
}
