/*
 * Stores a single Master object in Room as JSON text and rebuilds it from that text, using one
 * lazily created Gson per converter instance.
 */
package app.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.note.Master

class MasterConverter {
    private val gson: Gson by lazy { Gson() }

    @TypeConverter
    fun fromStringToMaster(value: String?): Master {
        // For a non-generic class, the TypeToken yields the plain Master type.
        val type = object : TypeToken<Master>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun fromMasterToString(value: Master): String {
        return gson.toJson(value)
    }


}
