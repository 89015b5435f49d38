/*
 * Subclass keeps the MinuteResponse<Any> generic type at runtime for Gson deserialization.
 */
package note

import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse

class MinuteResponseTypeTokenC : TypeToken<MinuteResponse<Any>>()
