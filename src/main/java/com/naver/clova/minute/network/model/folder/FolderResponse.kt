/*
 * Folder response carrying folder and note counts plus FolderList entries, with dates left as
 * strings.
 */
package com.naver.clova.minute.network.model.folder

import java.util.ArrayList

data class FolderResponse(
    val createdDate: String,
    val updatedDate: String,
    val allFolderCount: Int,
    val allNoteCount: Int,
    val deletedNoteCount: Int,
    val folderList: ArrayList<FolderList>,
)
