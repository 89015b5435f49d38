/*
 * Room type converters that store dates as epoch milliseconds. A single Date becomes a Long. A
 * list becomes a JSON array of Longs, with a fallback to Gson's own Date list form when reading.
 * Null values become 0 or an empty list.
 */
package com.naver.clova.minute.network.model

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * 데이터베이스 내 날짜를 다루기 위한 데이터 컨버터입니다.
 */
class DBDateConverter {

    val gson by lazy { Gson() }

    @TypeConverter
    fun fromDateListToString(value: List<Date>?): String {
        // A null list is stored as "[]". For example, two dates at epoch 0 and 1000 ms are stored
        // as "[0,1000]".
        val longList = value?.map { it.time } ?: emptyList()
        return gson.toJson(longList)
    }

    @TypeConverter
    fun fromLongListToDateList(value: String?): List<Date> {
        return try {
            val longList: List<Long>? = gson.fromJson(value, object : TypeToken<List<Long>>() {}.type)
            longList?.map { Date(it) } ?: emptyList()
        } catch (e: JsonSyntaxException) {
            // 백업
            val dateListType = object : TypeToken<List<Date>>() {}.type
            // This is reached only when the text is not an array of numbers. An exception thrown
            // here is not caught.
            gson.fromJson(value, dateListType)
        }
    }

    @TypeConverter
    fun fromDateToLong(date: Date?): Long {
        // Null and the epoch share the value 0, so after a round trip a null date comes back as
        // the epoch date.
        return date?.time ?: 0L
    }

    @TypeConverter
    fun fromLongToDate(value: Long?): Date {
        return Date(value ?: 0L)
    }
}
