/*
 * Holds one timed script segment with its speaker, memo and bookmark links; Serializable so it can
 * be stored inside NoteScript.
 */
package com.naver.clova.minute.network.model.note

import java.io.Serializable
import java.util.Date

/**
 * One block of a note script. start and end are in milliseconds; sttLabel is the numbered speaker
 * label shown when speaker separation failed (no speakerId).
 */
data class NoteBlock(
    var blockId: String = "",
    var start: Long = 0,
    var end: Long = 0,
    var displayScript: String = "",
    var sttLabel: String = "",
    var speakerId: String = "",
    var memoId: String = "",
    var noteBookmarkDoc: Bookmark = Bookmark("", Date(0), Date(0)),
) : Serializable {
    /**
     * An empty speakerId, the default, makes the block anonymous.
     */
    val isAnonymousSpeaker: Boolean
        get() = speakerId.isEmpty()
}
