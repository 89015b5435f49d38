/*
 * Reads and writes Date for Gson using only the ISO 8601 form from ISO8601Utils. Unlike a
 * multi-layout adapter, any text it cannot parse becomes null rather than a substitute date. A
 * failed write is logged and produces an empty string.
 */
package com.naver.clova.minute.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.internal.bind.util.ISO8601Utils
import com.naver.clova.minute.utils.NeloLogger
import java.lang.reflect.Type
import java.text.ParsePosition
import java.util.Date

/**
 * Gson 에서 동작하는 날짜 포멧터 클래스입니다.
 *
 */
class LocalGsonDateFormatAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Date? {
        val jsonData = json?.asString

        return try {
            // A null element goes to the parser as an empty string, which fails and so also gives
            // null.
            ISO8601Utils.parse(jsonData ?: "", ParsePosition(0))
        } catch (pe: Exception) {
            // The catch takes any exception, not only ParseException, so no read error reaches
            // Gson.
            null
        }
    }

    override fun serialize(
        date: Date?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return try {
            // Any exception thrown while formatting, including one caused by the date passed in,
            // is logged and not rethrown.
            JsonPrimitive(ISO8601Utils.format(date))
        } catch (e: Exception) {
            NeloLogger.error(
                "LocalGsonDateFormatAdapter_",
                "Error on serialize date $date -> $e"
            )
            JsonPrimitive("")
        }
    }
}
