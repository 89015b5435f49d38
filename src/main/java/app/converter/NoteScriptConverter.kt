/*
 * Serializes a nullable NoteScript to JSON for a Room column and parses it back, with Gson created
 * once per converter instance on first use.
 */
package app.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.note.NoteScript

class NoteScriptConverter {
    private val gson: Gson by lazy { Gson() }

    @TypeConverter
    fun fromStringToNoteScript(value: String?): NoteScript? {
        val type = object : TypeToken<NoteScript>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun fromNoteScriptToString(value: NoteScript?): String {
        // Passing null here produces the string "null", which fromStringToNoteScript turns back
        // into null.
        return gson.toJson(value)
    }


}
