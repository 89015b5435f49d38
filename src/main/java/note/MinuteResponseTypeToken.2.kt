package note

import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse

/**
 * The subclass captures MinuteResponse<Any?> so Gson can read the generic type.
 */
internal class MinuteResponseTypeToken : TypeToken<MinuteResponse<Any?>>()
