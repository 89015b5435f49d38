/*
 * Callbacks fired by search rows for query taps, removals, note taps and clearing history.
 */
package app.search

import com.naver.clova.minute.network.model.search.SearchNote

interface SearchActionListener {
    fun onQueryClicked(query: String?)
    fun onQueryRemoved(query: String?)
    fun onNoteClicked(keyword: String?, note: SearchNote)
    fun onClearHistory()
}
