/*
 * Creates a main-thread coroutine dispatcher backed by an asynchronous Handler, whose messages are
 * not held back by sync barriers. Looper.a builds that Handler by whichever route the platform
 * version allows, and a wraps the result.
 */
@file:JvmName("c_2")

package h5

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Volatile
private var choreographer: Choreographer? = null

@JvmField
val a: HandlerDispatcher? = kotlin.runCatching {
    Looper.getMainLooper().a(true).asCoroutineDispatcher()
}.getOrNull()

@VisibleForTesting
fun Looper.a(async: Boolean): Handler {
    if (!async) {
        return Handler(this)
    }

    // From API 28, the static Handler.createAsync is called through reflection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, this) as Handler
    }

    // On older versions, the hidden constructor's last argument marks the handler as async.
    val ctor: Constructor<Handler> = try {
        Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
        )
    } catch (e: NoSuchMethodException) {
        // Hidden constructor absent. Fall back to non-async constructor.
        return Handler(this)
    }

    return ctor.newInstance(this, null, true)
}
