package app.search

/**
 * Callers leaving search mode can pass only the flag and rely on the defaults.
 */
interface SearchModeListener {
    fun onSearchModeChanged(
        isSearchMode: Boolean,
        keywords: ArrayList<String> = arrayListOf(),
        keyword: String = "",
        folderId: String = "",
        includeOption: String = ""
    )
}
