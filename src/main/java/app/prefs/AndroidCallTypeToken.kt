/*
 * Captures the AndroidCall type so Gson can decode it in AppPrefs.
 */
package app.prefs

import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.config.AndroidCall

internal class AndroidCallTypeToken : TypeToken<AndroidCall>()
