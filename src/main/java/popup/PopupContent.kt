/*
 * Pairs a popup title with a message that a HeaderStore value can override.
 */
package popup

import android.content.Context
import androidx.annotation.StringRes
import app.config.HeaderStore

data class PopupContent(
    @StringRes val title: Int,
    @StringRes val fallbackMessageResId: Int,
    val messageKey: String? = null
) {

    /**
     * A missing value for messageKey throws into its own catch, so any failure yields the bundled
     * fallback string.
     */
    fun resolveMessage(context: Context): String {
        return try {
            HeaderStore.headers[messageKey]
                ?: throw RuntimeException("Invalid messageKey")
        } catch (e: Exception) {
            context.getString(fallbackMessageResId)
        }
    }
}
