/*
 * Gson type token that keeps MinuteResponse<Any?>'s generic type at runtime.
 */
package note

import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse

internal class MinuteResponseUpdateTypeToken : TypeToken<MinuteResponse<Any?>>()
