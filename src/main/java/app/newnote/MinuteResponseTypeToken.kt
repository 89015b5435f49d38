/*
 * Gives Gson the full generic type MinuteResponse<Any> for deserialization.
 */
package app.newnote

import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse

/**
 * Subclassing keeps the type argument, which erasure would otherwise drop.
 */
class MinuteResponseTypeToken : TypeToken<MinuteResponse<Any>>()
