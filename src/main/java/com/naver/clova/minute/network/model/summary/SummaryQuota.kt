/*
 * Holds a capacity and used count plus created, refresh and updated dates.
 */
package com.naver.clova.minute.network.model.summary

import java.util.Date

data class SummaryQuota (
    var capacity: Int,
    var createdDate: Date,
    var refreshDate: Date,
    var updatedDate: Date,
    var used: Int
)
