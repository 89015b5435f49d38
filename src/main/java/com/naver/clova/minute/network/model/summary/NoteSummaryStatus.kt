/*
 * Holds a status string and the reason text that accompanies it.
 */
package com.naver.clova.minute.network.model.summary

data class NoteSummaryStatus (
    var status : String,
    var statusReason: String
)
