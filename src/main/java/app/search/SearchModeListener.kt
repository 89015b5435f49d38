/*
 * Notifies listeners when search mode toggles, with optional search filters.
 */
package app.search

interface SearchModeListener {
    fun onSearchModeChanged(
        isSearchMode: Boolean,
        include: ArrayList<String> = arrayListOf(),
        folderId: String = "",
        folderName: String = "",
        keyword: String = ""
    )
}
