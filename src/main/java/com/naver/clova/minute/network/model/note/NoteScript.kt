package com.naver.clova.minute.network.model.note

import java.io.Serializable

/**
 * The script of a note: its blocks in order, and the text of the first one for list previews.
 * Stored as JSON in the noteResponse.script column through NoteScriptConverter.
 */
data class NoteScript(
    var blockList: List<NoteBlock> = listOf(),
    var firstBlock: String = "",
) : Serializable
