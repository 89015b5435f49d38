/*
 * Room type converters that store a List<Keyword> as JSON text through a single lazily created
 * Gson instance. When reading, malformed text is logged and becomes an empty list.
 */
package com.naver.clova.minute.network.model

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.utils.AppLogger

/**
 * DBKeywordConverter는 데이터베이스 내 키워드 객체를 다루기 위한 데이터 컨버터입니다.
 */
class DBKeywordConverter {
    val gson by lazy { Gson() }

    @TypeConverter
    fun fromStringToKeywordList(value: String?): List<Keyword> {
        return try {
            val keywordListType = object : TypeToken<List<Keyword>>() {}.type
            gson.fromJson(value, keywordListType)
        } catch (e: Exception) {
            // Any exception during parsing is logged and replaced with an empty list rather than
            // rethrown.
            AppLogger.instance.errorWithThrowable("<DBKeywordConverter>", "Error on DBKeywordConverter", e)
            emptyList()
        }
    }

    @TypeConverter
    fun fromKeywordListToString(value: List<Keyword>?): String {
        // A null list is written as the JSON text null.
        return gson.toJson(value)
    }
}
