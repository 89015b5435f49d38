/*
 * Serializes a HashMap with a default Gson into a request body tagged with the repository's JSON
 * media type.
 */
package app.healthcheck

import api.MinuteRepository
import com.google.gson.GsonBuilder
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal fun <K, V> HashMap<K, V>.toJsonBody(): RequestBody {
    return GsonBuilder().create().toJson(this).toRequestBody(MinuteRepository.JSON_MEDIA_TYPE)
}
