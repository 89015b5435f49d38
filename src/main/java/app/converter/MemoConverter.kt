/*
 * Maps a nullable Memo to and from JSON text for a Room column, using a Gson that is created on
 * first use.
 */
package app.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.note.Memo

class MemoConverter {
    private val gson: Gson by lazy { Gson() }

    @TypeConverter
    fun fromStringToMemo(value: String?): Memo? {
        val type = object : TypeToken<Memo>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun fromMemoToString(value: Memo?): String {
        // Gson writes a null Memo as the text "null", which fromStringToMemo reads back as null.
        return gson.toJson(value)
    }


}
