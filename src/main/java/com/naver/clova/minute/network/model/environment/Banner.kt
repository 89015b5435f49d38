/*
 * Room entity for the banner table, where each column has a default both in the Kotlin constructor
 * and in the SQL schema. A row can be built with no arguments, and older rows get values for
 * columns they lack. Validity is decided only by endDate through isValidBanner.
 */
package com.naver.clova.minute.network.model.environment

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "banner")
data class Banner(
    @PrimaryKey
    @ColumnInfo(name = "id", defaultValue = "")
    val id: String = "",

    @ColumnInfo(name = "title", defaultValue = "")
    val title: String = "",

    @ColumnInfo(name = "description", defaultValue = "")
    val description: String = "",

    @ColumnInfo(name = "imageUrl", defaultValue = "")
    val imageUrl: String = "",

    @ColumnInfo(name = "endDate", defaultValue = "0")
    val endDate: Date = Date(0L),

    @ColumnInfo(name = "priority", defaultValue = "0")
    val priority: Int = 0,

    @ColumnInfo(name = "registeredDate", defaultValue = "0")
    val registeredDate: Date = Date(0L),

    @ColumnInfo(name = "startDate", defaultValue = "0")
    val startDate: Date = Date(0L),

    @ColumnInfo(name = "targetLink", defaultValue = "")
    val targetLink: String = "",
    @ColumnInfo(name = "type", defaultValue = "")
    val type: String = ""
) {
    /**
     * Only endDate is checked, and the check is strict. With endDate at 1000 ms, an input of 999
     * gives true and an input of 1000 gives false. startDate is not consulted here.
     */
    fun isValidBanner(timeInMillis: Long): Boolean {
        return timeInMillis < endDate.time
    }
}
