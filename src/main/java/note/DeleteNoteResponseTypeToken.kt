/*
 * Subclass keeps the MinuteResponse<Any> type so Gson can parse delete error bodies.
 */
package note

import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse

class DeleteNoteResponseTypeToken : TypeToken<MinuteResponse<Any>>()
