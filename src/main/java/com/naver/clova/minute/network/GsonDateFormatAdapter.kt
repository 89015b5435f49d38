/*
 * Converts Date values to and from JSON strings for Gson by trying several date layouts in a fixed
 * order, and returns a fallback value instead of throwing when every layout fails. Reading tries
 * ISO 8601 first, then copies of the two shared ISO formats, then two English month-name layouts.
 * Writing uses the first formatter that does not throw. All four SimpleDateFormat fields are
 * instance state used by both methods, and all of them read and write in UTC.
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
import app.healthcheck.ISO_MILLIS_UTC_FORMAT
import app.healthcheck.ISO_UTC_FORMAT
import java.lang.reflect.Type
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GsonDateFormatAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Works on a clone, so that setting the time zone here leaves the shared ISO_UTC_FORMAT
     * instance unchanged.
     */
    private val primaryFormat = (ISO_UTC_FORMAT.clone() as SimpleDateFormat).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    private val secondaryFormat = (ISO_MILLIS_UTC_FORMAT.clone() as SimpleDateFormat).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    private val monthDayYearFormat =
        SimpleDateFormat("MMM dd, yyyy hh:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    private val monthDayYearAmPmFormat =
        SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Date {
        // A null element becomes an empty string. An empty string fails every parser below, so the
        // method logs it and returns the current time.
        val jsonData = json?.asString ?: ""

        return try {
            // ISO8601Utils reports failure as a ParseException, and that is what lets control move
            // on to the next layout.
            ISO8601Utils.parse(jsonData, ParsePosition(0))
        } catch (pe: ParseException) {
            try {
                primaryFormat.parse(jsonData)
            } catch (e1: ParseException) {
                try {
                    secondaryFormat.parse(jsonData)
                } catch (e2: ParseException) {
                    try {
                        // The month name is parsed with English month abbreviations. The layout
                        // with an AM/PM marker and day and hour that are not zero-padded is tried
                        // first, as the layout without the marker would stop before it.
                        monthDayYearAmPmFormat.parse(jsonData)
                    } catch (e3: ParseException) {
                        try {
                            // Same layout without the AM/PM marker.
                            monthDayYearFormat.parse(jsonData)
                        } catch (e4: ParseException) {
                            NeloLogger.error(
                                "GsonDateFormatAdapter_",
                                "Error on deserialize date $jsonData -> $e4"
                            )
                            // When every layout fails, the method returns the current time instead
                            // of throwing, so callers get a non-null Date.
                            Date()
                        }
                    }
                }
            }
        }
    }

    override fun serialize(
        date: Date?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null date is written as the current time.
        val formattedDate = date ?: Date()
        return try {
            // Each later formatter runs only if the one before it threw.
            JsonPrimitive(primaryFormat.format(formattedDate))
        } catch (e: Exception) {
            try {
                JsonPrimitive(secondaryFormat.format(formattedDate))
            } catch (e1: Exception) {
                try {
                    JsonPrimitive(monthDayYearFormat.format(formattedDate))
                } catch (e2: Exception) {
                    try {
                        JsonPrimitive(monthDayYearAmPmFormat.format(formattedDate))
                    } catch (e3: Exception) {
                        try {
                            JsonPrimitive(ISO8601Utils.format(formattedDate))
                        } catch (e4: Exception) {
                            NeloLogger.error(
                                "GsonDateFormatAdapter_",
                                "Error on serialize date $formattedDate -> $e4"
                            )
                            // If every formatter fails, the value is written as an empty JSON
                            // string after it is logged.
                            JsonPrimitive("")
                        }
                    }
                }
            }
        }
    }
}
