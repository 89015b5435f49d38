/*
 * Lets Room store a list of Attendee as one JSON text column, using Gson in both directions. Each
 * converter instance builds its Gson lazily, on first use.
 */
package app.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.note.Attendee

class AttendeeListConverter {
    private val gson: Gson by lazy { Gson() }

    @TypeConverter
    fun fromStringToAttendeeList(value: String?): List<Attendee> {
        // The anonymous TypeToken keeps the element type, which erasure would otherwise drop, so
        // Gson builds Attendee objects rather than maps.
        val listType = object : TypeToken<List<Attendee>>() {}.type
        return gson.fromJson(value, listType)
    }

    @TypeConverter
    fun fromAttendeeListToString(value: List<Attendee>): String {
        return gson.toJson(value)
    }


}
