package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.config.BaseApplication

/**
 * Kept in a separate file from AppPrefs, so AppPrefs.clear leaves these values intact. Both
 * return null when unset.
 */
object DebugServerPrefs {

    private const val DEBUG_SERVER_ENDPOINT_KEY = "debug_server_endpoint"
    private const val DEBUG_SERVER_URL_KEY = "debug_server_endpoint_url"

    val endpoint: String?
        get() = preferences.getString(DEBUG_SERVER_ENDPOINT_KEY, null)

    val endpointUrl: String?
        get() = preferences.getString(DEBUG_SERVER_URL_KEY, null)

    val preferences: SharedPreferences
        get() = BaseApplication.getInstance().getSharedPreferences("minute_debug_server", Context.MODE_PRIVATE)
}
