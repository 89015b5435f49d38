package com.naver.clova.minute.network.model.notelist

/**
 * GET /v1/note-list: the filter and folder name the list was made for, the total count for that
 * filter, and one page of notes.
 */
data class NoteListResponse(
    val filter: String,
    val folderName: String,
    val allNoteCount: Int,
    val noteList: List<NoteList>
)
