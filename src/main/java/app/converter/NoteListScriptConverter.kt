/*
 * Lets Room persist one NoteListScript as JSON text and rebuild it, both directions going through
 * the same lazily created Gson.
 */
package app.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.notelist.NoteListScript

class NoteListScriptConverter {
    private val gson: Gson by lazy { Gson() }

    @TypeConverter
    fun fromJson(value: String?): NoteListScript? {
        val type = object : TypeToken<NoteListScript>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun toJson(value: NoteListScript?): String {
        // A null script is written as the JSON text "null", so the stored string itself is never
        // null.
        return gson.toJson(value)
    }


}
