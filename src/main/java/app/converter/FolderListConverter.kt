/*
 * Converts a list of FolderList to and from a JSON string for a Room column. One lazily created
 * Gson is reused by both converters.
 */
package app.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.folder.FolderList

class FolderListConverter {
    private val gson: Gson by lazy { Gson() }

    @TypeConverter
    fun fromJson(value: String?): List<FolderList> {
        // The TypeToken subclass carries List<FolderList> at runtime, so each element is read back
        // as a FolderList.
        val listType = object : TypeToken<List<FolderList>>() {}.type
        return gson.fromJson(value, listType)
    }

    @TypeConverter
    fun toJson(value: List<FolderList>): String {
        return gson.toJson(value)
    }
}
