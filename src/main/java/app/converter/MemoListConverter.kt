/*
 * Keeps a nullable list of Memo in one Room column as a JSON array string, with a single lazily
 * built Gson.
 */
package app.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.note.Memo

class MemoListConverter {
    private val gson: Gson by lazy { Gson() }

    @TypeConverter
    fun fromStringToMemoList(value: String?): List<Memo>? {
        // The TypeToken preserves List<Memo>, so each array element becomes a Memo.
        return gson.fromJson(value, object : TypeToken<List<Memo>>() {}.type)
    }

    @TypeConverter
    fun fromMemoListToString(value: List<Memo>?): String {
        return gson.toJson(value)
    }


}
