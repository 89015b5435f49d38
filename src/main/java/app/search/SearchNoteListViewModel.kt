/*
 * Runs note searches against the remote repository page by page and falls back to a local database
 * search when a request fails with no network. Both paths feed noteList through a
 * MediatorLiveData: noteResponse carries the accumulated remote pages, and searchResult carries
 * database results driven by keywordInput. Each handler publishes only when connectivity matches
 * its source. pageIndex, keyword and totalCount track progress so that reloadCurrentPage can
 * repeat the last request.
 */
package app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.MinuteRepository
import app.database.NoteRepository
import com.naver.clova.minute.network.model.search.SearchNote
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import kotlinx.coroutines.launch

class SearchNoteListViewModel(noteDBRepository: NoteRepository) : ViewModel() {
    private val noteRepository = noteDBRepository

    private val logTag = SearchNoteListViewModel::class.java.simpleName + "_"

    /**
     * Assigned only in the offline fallback, before keywordInput changes, because queryNotes reads
     * them when the switchMap fires.
     */
    private lateinit var includeOption: Array<String>
    private lateinit var folderId: String

    /**
     * Used in searchNoteList as the exclusive upper bound on the page index that chains another
     * fetch.
     */
    val pageSize = 10

    private val searchRepository = MinuteRepository()

    val totalCount = MutableLiveData(0)

    private val loading = MutableLiveData(false)
    /**
     * Starts at -1. After a remote response it holds the next page to fetch, or 0 once every note
     * has been loaded.
     */
    val pageIndex = MutableLiveData(-1)
    val keyword = MutableLiveData("")
    val errorMessage: MutableLiveData<String?> = MutableLiveData("")

    private val keywordInput = MutableLiveData("")

    val noteList = MediatorLiveData<List<SearchNote>?>()
    private val noteResponse: MutableLiveData<ArrayList<SearchNote>?> = MutableLiveData(arrayListOf())

    private val searchResult = keywordInput.switchMap {
        queryNotes(it)
    }

    // Searches the local database; used when there is no network connection
    private fun queryNotes(query: String): LiveData<List<SearchNote>> {
        // A blank query, including the initial empty keyword, returns an empty list without
        // reading the lateinit fields.
        return if (query.isBlank()) {
            MutableLiveData(emptyList())
        } else {
            this.keyword.value = query
            noteRepository.searchNotes(query, this.includeOption, this.folderId)
        }
    }

    fun reloadCurrentPage(include: Array<String>, folderId: String) {
        // Resumes from pageIndex. That index is 0 after a finished search, so the search restarts
        // from the first page and replaces the list.
        searchNoteList(pageIndex.value ?: 0, keyword.value ?: "", include, folderId)
    }

    private fun handleNoteResponse(response: ArrayList<SearchNote>?) {
        AppLogger.debug(logTag, "noteResponse= $response")
        if (NetworkUtils.hasAnyTransport()) {
            noteList.value = response
        }
    }

    fun searchNoteList(page: Int, keyword: String, include: Array<String>, folderId: String) {
        viewModelScope.launch {
            try {
                val response = searchRepository.searchNotes(
                    page,
                    keyword,
                    include,
                    folderId.ifEmpty { null })

                // A failed response still falls through; its body is then normally null, so only
                // errorMessage changes.
                if (!response.isSuccessful) {
                    val errorBod = response.errorBody()?.string()
                    AppLogger.debug(logTag, "errorBod=$errorBod")
                    errorMessage.value = errorBod
                }

                response.body()?.contents?.run {
                    this@SearchNoteListViewModel.totalCount.value = this.totalCount
                    // Page 0 replaces the accumulated list. Later pages are appended in place to
                    // the existing list, which is then reassigned so observers fire.
                    val pageList = if (page == 0) {
                        this.noteList
                    } else {
                        noteResponse.value?.apply {
                            this.addAll(this@run.noteList)
                        }
                    }

                    noteResponse.value = pageList

                    // If each page returns 10 notes and the total is 25, pageIndex goes to 1 after
                    // page 0 and to 2 after page 1. After page 2 the size reaches 25, so it resets
                    // to 0.
                    val hasMoreNote = (noteResponse.value?.size ?: 0) < this.totalCount

                    pageIndex.value = when {
                        hasMoreNote && page == 0 -> 1
                        hasMoreNote -> (pageIndex.value ?: 0) + 1
                        else -> 0
                    }

                    this@SearchNoteListViewModel.keyword.value = keyword

                    // Keep loading following pages until everything is fetched or the page limit is reached
                    if (hasMoreNote && (pageIndex.value ?: 0) in 1..<pageSize) {
                        searchNoteList(pageIndex.value ?: 0, keyword, include, folderId)
                    }
                }
            } catch (e: Exception) {
                // Offline: fall back to the local database search
                if (!NetworkUtils.hasAnyTransport()) {
                    // Setting keywordInput after include and folderId triggers the database query
                    // with those values, and a pageIndex of 0 marks the search as finished.
                    this@SearchNoteListViewModel.includeOption = include
                    this@SearchNoteListViewModel.folderId = folderId
                    this@SearchNoteListViewModel.keywordInput.value = keyword
                    this@SearchNoteListViewModel.pageIndex.value = 0
                }
            }
        }
    }

    init {
        noteList.addSource(noteResponse, ::handleNoteResponse)
        // Both sources write noteList, but each handler ignores its source unless connectivity
        // matches, so remote and local results do not overwrite each other.
        noteList.addSource(searchResult, ::handleDbNoteResponse)
    }

    private fun handleDbNoteResponse(dbNoteResponse: List<SearchNote>) {
        AppLogger.debug(logTag, "dbNoteResponse= $dbNoteResponse")
        if (!NetworkUtils.hasAnyTransport()) {
            noteList.value = dbNoteResponse
            // The local search has no paging, so the total is simply the number of rows returned.
            totalCount.value = dbNoteResponse.size
        }
    }
}
