/*
 * Holds a note id together with its list of Summary entries.
 */
package com.naver.clova.minute.network.model.summary

data class NoteSummary (
    var noteId: String,
    var summaryList: List<Summary>
)
