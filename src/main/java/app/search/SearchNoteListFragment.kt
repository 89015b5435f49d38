/*
 * Runs a note search screen that first lists recent queries and, once a search starts, puts search
 * results from SearchNoteListViewModel into the same RecyclerView. The "TRASH" and "RECEIVED"
 * entries in the keyword list, and an optional folder id, pick the hint and result title, and they
 * are passed with every search request. A search starts when the user presses the keyboard search
 * action or when a keyword argument is present on resume. Both paths go through onQueryRemoved,
 * which updates the saved history, resets the result views and requests page 0. Tapping a result
 * stores it in pendingNoteData and asks NoteViewModel or ReceivedShareViewModel to load it. Their
 * observers open the note only when the loaded id matches the pending one, and then clear it.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.analytics.SearchNoteEvents
import app.config.BaseApplication
import app.config.PermissionFragment
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.prefs.AppPrefs
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import app.ui.widget.SpacingItemDecoration
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.search.SearchNote
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.elsarex.ReceivedShareNoteActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.hideKeyboard
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.showKeyboard
import com.naver.clova.minute.utils.stripEmTags
import note.NoteViewModel
import elsarex.ReceivedShareViewModel
import java.util.Calendar

class SearchNoteListFragment : PermissionFragment(), SearchActionListener {

    /**
     * Argument keys. KEY_INCLUDE holds the keyword filter list read in onCreate. KEY_KEYWORD holds
     * a one-shot query consumed in onResume.
     */
    companion object Keys {
        val TAG = SearchNoteListFragment::class.java.simpleName
        val KEY_INCLUDE = "include"
        val KEY_FOLDER_ID = "folderId"
        val KEY_FOLDER_NAME = "folderName"
        val KEY_KEYWORD = "keyword"
    }
    /**
     * Both adapters are created on first use and swapped in and out of the single recyclerView.
     * Recent queries stay shown until the keyword observer receives a non-empty keyword.
     */
    private val recentAdapterHolder by lazy { RecentQueryAdapter(this) }
    private val searchAdapterHolder by lazy { SearchNoteAdapter(this) }
    /**
     * View references are filled in onCreateView. Every later access uses a safe call, so a
     * callback that runs without a view does nothing instead of throwing.
     */
    private var searchEditText: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var searchCountView: TextView? = null
    private var searchCountBottomLine: View? = null
    private var loadingLayout: FrameLayout? = null
    private var progressBar: ProgressBar? = null
    private var moreLayout: CardView? = null
    /**
     * View models are assigned in onViewCreated and scoped to this fragment.
     */
    private var searchViewModel: SearchNoteListViewModel? = null
    private var toast: Toast? = null
    private var dialog: AlertDialog? = null
    private var noteViewModel: NoteViewModel? = null
    private var shareViewModel: ReceivedShareViewModel? = null
    /**
     * Holds the result the user tapped until a view-model reply arrives. Each reply observer
     * returns early while this is null, compares its id with this one, and in most paths resets it
     * to null afterwards.
     */
    private var pendingNoteData: NoteData? = null
    /**
     * Folder id from the last tapped result, forwarded when a note activity is launched.
     */
    private var folderId: String? = null
    /**
     * Copied from the tapped SearchNote in onNoteClicked.
     */
    private var scriptMatchedCount = 0
    private var memoMatchedCount = 0
    /**
     * Set only when the hosting context implements SearchModeListener. Otherwise it stays null and
     * the cancel button only sends its tracking event.
     */
    private var listener: SearchModeListener? = null
    override fun onAttach(context: Context) {
        if (context is SearchModeListener) {
            listener = context
        }
        super.onAttach(context)
    }

    /**
     * Keyword filter list. It stays empty unless the arguments supply a non-empty list, and it is
     * sent as an array with each search and reload.
     */
    private var keywordList = arrayListOf<String>()
    /**
     * Defaults to an empty string, so folderIdArg.isNotEmpty() is the test for a folder-scoped
     * search.
     */
    private var folderIdArg = ""
    private var folderNameArg = ""
    /**
     * This decoration is added when the list switches to the search adapter and removed when the
     * clear button brings history back.
     */
    private val searchItemDecoration = SpacingItemDecoration(0, 0, 0, 1)
    private val tracker: SearchNoteEvents = SearchNoteEvents()
    /**
     * Reads the arguments once. An empty KEY_INCLUDE list is ignored, so keywordList keeps its
     * empty default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            getStringArrayList(KEY_INCLUDE)?.let { list ->
                if (list.isNotEmpty()) {
                    keywordList = list
                }
            }
            folderIdArg = getString(KEY_FOLDER_ID, "")
            folderNameArg = getString(KEY_FOLDER_NAME, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_note_list, container, false).apply {
            findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                listener?.onSearchModeChanged(false)
                tracker.searchCancelEvent.send()
            }
            val clearBtn = findViewById<ImageButton>(R.id.btn_clear)
            val editSearch = findViewById<EditText>(R.id.edit_search)
            val keywordSearchTitle: String
            // Order matters: "TRASH" wins over everything. "RECEIVED" applies only as the sole
            // entry; for example, ["RECEIVED", "TRASH"] gets the trash hint. A folder id comes
            // next, and anything else gets the default hint.
            when {
                keywordList.contains("TRASH") -> keywordSearchTitle = getString(R.string.common_trash_search_enterkeyword_default)
                keywordList.contains("RECEIVED") && keywordList.size == 1 -> keywordSearchTitle = getString(R.string.common_receivedsharednote_enterkeyword_default)
                folderIdArg.isNotEmpty() -> {
                    keywordSearchTitle = getString(R.string.common_search_folder_enterkeyword_default)
                }
                else -> keywordSearchTitle = getString(R.string.common_search_enterkeyword_default)
            }
            editSearch.hint = keywordSearchTitle
            editSearch.setOnEditorActionListener(SearchEditorActionListener(editSearch, this@SearchNoteListFragment))
            editSearch.addTextChangedListener(SearchTextWatcher(clearBtn))
            // Focus and the keyboard are posted 300 ms later instead of being requested while the
            // view is still being inflated.
            Handler(Looper.getMainLooper()).postDelayed({
                editSearch.requestFocus()
                editSearch.context.showKeyboard(editSearch)
            }, 300L)
            searchEditText = editSearch
            recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
                layoutManager = LinearLayoutManager(this@SearchNoteListFragment.context)
                // History is read from AppPrefs each time the list returns to recent mode, so it
                // reflects changes made by onQueryRemoved and onQueryClicked.
                recentAdapterHolder.setRecentQueries(AppPrefs.getRecentQueries())
                adapter = recentAdapterHolder
            }
            // Puts the screen back in its pre-search state: empties the text, reloads history,
            // drops the loaded results and hides the count, loading and more panels. Focus then
            // returns to the field after the same 300 ms delay.
            clearBtn.setOnClickListener {
                searchEditText?.setText("")
                recentAdapterHolder.setRecentQueries(AppPrefs.getRecentQueries())
                recyclerView?.adapter = recentAdapterHolder
                recyclerView?.removeItemDecoration(searchItemDecoration)
                searchAdapterHolder.clearNotes()
                searchCountView?.text = ""
                searchCountView?.visibility = View.GONE
                searchCountBottomLine?.visibility = View.GONE
                loadingLayout?.visibility = View.GONE
                moreLayout?.visibility = View.GONE
                Handler(Looper.getMainLooper()).postDelayed({
                    searchEditText?.let { editText ->
                        editText.requestFocus()
                        editText.context.showKeyboard(editText)
                    }
                }, 300L)
                tracker.searchKeywordDeleteEvent.send()
            }
            searchCountView = findViewById<TextView>(R.id.txt_search_count)
            searchCountBottomLine = findViewById<View>(R.id.txt_search_count_bottom_line)
            loadingLayout = findViewById<FrameLayout>(R.id.layout_search_loading)
            progressBar = findViewById<ProgressBar>(R.id.progress_search)
            moreLayout = findViewById<CardView>(R.id.layout_search_more)
            // Asks the view model to fetch the current page again with the same keyword filters
            // and folder.
            findViewById<Button>(R.id.btn_continue_search_more).setOnClickListener {
                searchViewModel?.reloadCurrentPage(keywordList.toTypedArray(), folderIdArg)
            }
            // Stops the paging prompt: hides the loading and more panels, sets the result title
            // using the same rules as the totalCount observer, and shows the count line only if at
            // least one result has loaded.
            findViewById<ImageButton>(R.id.btn_cancel_search_more).setOnClickListener {
                loadingLayout?.visibility = View.GONE
                searchCountBottomLine?.visibility = View.GONE
                moreLayout?.visibility = View.GONE
                // A null list counts as zero, so the count line stays hidden before any results
                // arrive.
                val itemSize = searchViewModel?.noteList?.value?.size ?: 0
                searchCountView?.apply {
                    text = when {
                        keywordList.contains("TRASH") -> getString(R.string.common_trash_search_result_title)
                        keywordList.contains("RECEIVED") && keywordList.size == 1 -> getString(R.string.common_receivedsharednote_search_result_title)
                        folderIdArg.isNotEmpty() -> getString(R.string.common_folder_search_result_title, folderNameArg)
                        else -> getString(R.string.common_allnote_search_result_title)
                    }
                }
                if (itemSize > 0) {
                    searchCountBottomLine?.visibility = View.VISIBLE
                    searchCountView?.visibility = View.VISIBLE
                } else {
                    searchCountBottomLine?.visibility = View.GONE
                    searchCountView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hides the keyboard before the fragment loses focus, so it does not stay open over the next
     * screen.
     */
    override fun onPause() {
        searchEditText?.let { editText ->
            editText.context?.let { context ->
                context.hideKeyboard(editText)
            }
        }
        super.onPause()
    }

    /**
     * A keyword placed in the arguments runs a search on resume. It is then overwritten with null,
     * so later resumes do not repeat that search.
     */
    override fun onResume() {
        super.onResume()
        arguments?.apply {
            getString(KEY_KEYWORD)?.let {
                onQueryRemoved(it)
                putString(KEY_KEYWORD, null)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three view models share one repository and factory. Observers are tied to
        // viewLifecycleOwner, so they stop when the view is destroyed.
        val repository = NoteRepository(requireContext().applicationContext)
        searchViewModel = ViewModelProvider(this, NoteViewModelFactory(BaseApplication.instance, repository)).get(SearchNoteListViewModel::class.java).apply {
            noteList.observe(viewLifecycleOwner, Observer { list ->
                progressBar?.progress = list.orEmpty().size
                searchAdapterHolder.setNotes(list.orEmpty())
            })
            keyword.observe(viewLifecycleOwner, Observer { text ->
                searchAdapterHolder.keyword = text
                // Only the first non-empty keyword switches the adapter. The identity check stops
                // later keywords from adding the decoration again while results are already shown.
                if (StringUtils.isNotEmpty(text)) {
                    if (recyclerView?.adapter != searchAdapterHolder) {
                        recyclerView?.adapter = searchAdapterHolder
                        recyclerView?.addItemDecoration(searchItemDecoration)
                    }
                }
            })
            // Sets the progress max and the result title. Whether the title is visible is decided
            // by the pageIndex observer.
            totalCount.observe(viewLifecycleOwner, Observer { size -> progressBar?.max = size
                searchCountView?.text = when {
                    keywordList.contains("TRASH") -> getString(R.string.common_trash_search_result_title)
                    keywordList.contains("RECEIVED") && keywordList.size == 1 -> getString(R.string.common_receivedsharednote_search_result_title)
                    folderIdArg.isNotEmpty() -> getString(R.string.common_folder_search_result_title, folderNameArg)
                    else -> getString(R.string.common_allnote_search_result_title)
                }
            })
            // A pageIndex above 0 keeps the loading panel visible. The count line shows only at
            // index 0 with at least one result. The more panel appears once the index reaches
            // pageSize; for example, with pageSize 20, index 20 shows it and index 19 hides it.
            pageIndex.observe(viewLifecycleOwner, Observer { index ->
                loadingLayout?.visibility = if (index  > 0) View.VISIBLE else View.GONE
                if (index == 0 && (noteList.value?.size ?: 0) > 0) {
                    searchCountBottomLine?.visibility = View.VISIBLE
                    searchCountView?.visibility = View.VISIBLE
                } else {
                    searchCountBottomLine?.visibility = View.GONE
                    searchCountView?.visibility = View.GONE
                }
                moreLayout?.let { setVisible(it, index >= pageSize) }
            })
            // Empty messages are skipped. Any other message shows the same fixed network-unstable
            // toast, whatever its text, and replaces any toast already shown.
            errorMessage.observe(viewLifecycleOwner, Observer { message ->
                if (StringUtils.isEmpty(message)) {
                    return@Observer
                }
                toast?.cancel()
                toast = ClovaToast(context)
                        .setMessageRes(R.string.common_error_networkunstable)
                        .setDuration(3000)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .show()
            })
        }
        noteViewModel = ViewModelProvider(this, NoteViewModelFactory(BaseApplication.instance, repository)).get(NoteViewModel::class.java).apply {
            // Opens NoteActivity only when the pending note has a non-empty id equal to the loaded
            // note's id. Any other reply shows the cannot-access toast. In both cases the pending
            // tap is then cleared.
            noteMediator.observe(viewLifecycleOwner, Observer { noteResponse ->
                val noteData = pendingNoteData ?: return@Observer
                if (StringUtils.isNotEmpty(noteData.noteId) && noteData.noteId == noteResponse?.noteId) {
                    NoteActivity.launch(requireContext(), noteData, 2, folderId)
                } else {
                    ClovaToast(requireContext())
                            .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                            .setDuration(3000)
                            .show()
                }
                pendingNoteData = null
            })
            // Same matching as above, but for temporary notes, compared by tempNoteId.
            tempNoteMediator.observe(viewLifecycleOwner, Observer { tempNote ->
                val noteData = pendingNoteData ?: return@Observer
                if (StringUtils.isNotEmpty(noteData.noteId) && noteData.noteId == tempNote?.tempNoteId) {
                    NoteActivity.launch(requireContext(), noteData, 2, folderId)
                } else {
                    ClovaToast(requireContext())
                            .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                            .setDuration(3000)
                            .show()
                }
                pendingNoteData = null
            })
            // An invalid note id clears the pending tap. The two uploading errors only show a
            // toast and leave pendingNoteData set. Other events are ignored.
            errorEventLiveData.observe(viewLifecycleOwner, Observer { event ->
                when (event) {
                    NoteViewModel.NoteErrorEvent.ErrorGetNoteInvalidNoteId -> {
                        ClovaToast(requireContext())
                                .setMessageRes(R.string.common_push_error_cannotaccesstonote)
                                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                                .setDuration(3000)
                                .show()
                        pendingNoteData = null
                    }
                    NoteViewModel.NoteErrorEvent.ErrorTrashUploadingNote,
                    NoteViewModel.NoteErrorEvent.ErrorDeleteUploadingNote -> {
                        ClovaToast(requireContext())
                                .setMessageRes(R.string.notemain_tab_transcript_uploading_error_toastpopup)
                                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                                .setDuration(3000)
                                .show()
                    }
                    else -> {}
                }

            })
        }
        // Shared notes take this path. onNoteClicked picks it whenever the tapped result has a
        // non-empty sharedId.
        shareViewModel = ViewModelProvider(this, NoteViewModelFactory(BaseApplication.instance, repository)).get(ReceivedShareViewModel::class.java).apply {
            currentSharedId.observe(viewLifecycleOwner, Observer { receivedSharedId ->
                AppLogger.debug(TAG, "receivedSharedId=$receivedSharedId")
                val noteData = pendingNoteData ?: return@Observer
                // Opens the received-share screen only when the pending sharedId is non-empty and
                // equal to the id reported here. Otherwise it replaces the toast with the
                // cannot-access message.
                if (StringUtils.isNotEmpty(noteData.sharedId) && noteData.sharedId == receivedSharedId) {
                    ReceivedShareNoteActivity.start(requireContext(), noteData, folderId)
                } else {
                    toast?.cancel()
                    toast = ClovaToast(requireContext())
                            .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                            .setDuration(3000)
                            .show()
                }
                pendingNoteData = null
            })
            // The expiration check comes before the id match. When the shared date is already
            // past, it shows the expired dialog and returns before the reset, so pendingNoteData
            // stays set.
            noteResultLiveData.observe(viewLifecycleOwner, Observer { noteResponse ->
                if (pendingNoteData == null) {
                    return@Observer
                }
                if (noteResponse.sharedExpirationDate.before(Calendar.getInstance().time)) {
                    showExpiredNoteDialog()
                    return@Observer
                }
                // The !! calls rely on the null check above. This observer runs on the main
                // thread, the same thread where pendingNoteData is changed.
                if (StringUtils.isNotEmpty(pendingNoteData!!.sharedId)
                        && pendingNoteData!!.sharedId == noteResponse.sharedId) {
                    ReceivedShareNoteActivity.start(requireContext(), pendingNoteData!!, folderId)
                } else {
                    toast?.cancel()
                    toast = ClovaToast(requireContext())
                            .setMessageRes(R.string.common_offline_error_cannotaccesstonote)
                            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                            .setDuration(3000)
                            .show()
                }
                pendingNoteData = null
            })
            // Maps server error codes to feedback: the first group shows the wrong-link dialog,
            // the second group the expired dialog, 5000 a general error toast, and any other code
            // the cannot-access toast. None of these branches clears pendingNoteData.
            errorCodeLiveData.observe(viewLifecycleOwner, Observer { code ->
                when (code) {
                    4150, 4155,
                    4400, in 4156..4159
                    -> {
                        showWrongLinkDialog()
                    }
                    4151, 4152, 4153, 4154
                    -> {
                        showExpiredNoteDialog()
                    }
                    5000 -> {
                        toast?.cancel()
                        toast = ClovaToast(context)
                                .setMessageRes(R.string.common_etc_error_toastpopup)
                                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                                .setDuration(3000)
                                .show()
                    }
                    else -> {
                        toast?.cancel()
                        toast = ClovaToast(context)
                                .setMessageRes(R.string.common_push_error_cannotaccesstonote)
                                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                                .setDuration(3000)
                                .show()
                    }
                }
            })
        }
    }

    /**
     * Dismisses any dialog already open first, so the dialog field tracks at most one shown
     * dialog.
     */
    private fun showExpiredNoteDialog() {
        dialog?.dismiss()
        dialog = ClovaAlertDialog.Builder(requireContext())
                .setTitle(R.string.common_error_noteaccess_expirednote_popup_title)
                .setMessage(R.string.common_error_noteaccess_expirednote_popup_dsc)
                .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * Same single-dialog rule as showExpiredNoteDialog, but with the wrong-link texts.
     */
    private fun showWrongLinkDialog() {
        dialog?.dismiss()
        dialog = ClovaAlertDialog.Builder(requireContext())
                .setTitle(R.string.common_receivedsharednote_error_wronglink_popup_title)
                .setMessage(R.string.common_receivedsharednote_error_wronglink_popup_dsc)
                .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * Records where the tapped result came from, then builds pendingNoteData for one of two
     * lookups. A non-empty sharedId goes to the shared-note request without saving to the
     * database. Any other result goes through NoteViewModel, and its reply is matched by noteId in
     * the observers above.
     */
    override fun onNoteClicked(folderId: String?, searchNote: SearchNote) {
        this.folderId = folderId
        scriptMatchedCount = searchNote.scriptMatchedCount
        memoMatchedCount = searchNote.memoMatchedCount
        if (StringUtils.isNotEmpty(searchNote.sharedId)) {
            pendingNoteData = NoteData(
                    noteName = searchNote.noteName?.stripEmTags() ?: "",
                    createdDate = searchNote.createdDate,
                    updatedDate = searchNote.updatedDate,
                    recordingDuration = searchNote.recordingDuration,
                    sharedId = searchNote.sharedId
            )
            shareViewModel?.getElsaRex(searchNote.sharedId, skipDbSave = true)
        } else {
            pendingNoteData = NoteData(
                    noteId = searchNote.noteId,
                    noteName = searchNote.noteName?.stripEmTags() ?: "",
                    createdDate = searchNote.createdDate,
                    recordingDuration = searchNote.recordingDuration,
                    launchedFrom = "SEARCH"
            )
            noteViewModel?.resetHighlights(searchNote.noteId)
        }
        tracker.searchResultEvent.send()
    }

    /**
     * Empties both the saved history and the list on screen. The recycler's adapter is not
     * switched.
     */
    override fun onClearHistory() {
        AppPrefs.setRecentQueries(arrayListOf())
        recentAdapterHolder.setRecentQueries(arrayListOf())
    }

    /**
     * Deletes one entry from the saved history and from the adapter. A null query, or one not
     * found in the saved list, returns early and changes nothing.
     */
    override fun onQueryClicked(query: String?) {
        query ?: return
        val list = AppPrefs.getRecentQueries()
        val position = list.indexOf(query)
        if (position < 0) {
            return
        }
        list.removeAt(position)
        AppPrefs.setRecentQueries(list)
        recentAdapterHolder.removeRecentQuery(query)
    }

    /**
     * Runs a search for the query. Null or empty input is ignored. Otherwise the text is put in
     * the field, the query is moved to the end of the saved history, the result views are reset
     * and page 0 is requested.
     */
    override fun onQueryRemoved(query: String?) {
        if (StringUtils.isEmpty(query)) {
            return
        }
        searchEditText?.let { editText ->
            editText.setText(query)
            editText.context?.let { context ->
                context.hideKeyboard(editText)
            }
        }
        // Removing before adding keeps one copy of each query and puts it last. For example, [a,
        // b, c] searched with b becomes [a, c, b].
        AppPrefs.getRecentQueries().let { list ->
            list.remove(query)
            list.add(query!!)
            AppPrefs.setRecentQueries(list)
        }
        // Detaching the adapter hides the history while the request runs. The keyword observer
        // attaches the search adapter once a non-empty keyword comes back.
        recyclerView?.adapter = null
        progressBar?.max = 0
        progressBar?.progress = 0
        loadingLayout?.visibility = View.VISIBLE
        moreLayout?.visibility = View.GONE
        searchCountView?.let { textView ->
            textView.text = ""
            textView.visibility = View.GONE
        }
        searchCountBottomLine?.let {
            it.visibility = View.GONE
        }
        // Being offline only triggers a warning toast; the search is still requested below.
        // requireContext throws IllegalStateException when the fragment is detached, and catching
        // it skips the toast.
        try {
            if (!NetworkUtils.hasAnyTransport()) {
                toast?.cancel()
                toast = ClovaToast(requireContext())
                        .setMessageRes(R.string.common_search_result_notelist_networkerror)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .setDuration(3000)
                        .show()
            }
        } catch (e: IllegalStateException) {
            // ignore.
        }
        // Always starts from page 0. Later pages come from reloadCurrentPage through the continue
        // button.
        searchViewModel?.searchNoteList(0, query!!, keywordList.toTypedArray(), folderIdArg)
    }

    /**
     * Shows the clear button only while the field holds at least one character, and hides it again
     * when the text is emptied.
     */
    class SearchTextWatcher(private val button: ImageButton) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            setVisible(button, (s?.length ?: 0) > 0)
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    class SearchEditorActionListener(private val editText: EditText,
                                     private val fragment: SearchNoteListFragment) : TextView.OnEditorActionListener {
        /**
         * Handles only the search action, and returns true for it even when the trimmed text is
         * blank, so that press does nothing. Other actions return false and keep their default
         * handling.
         */
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Trimmed before the empty check, so "  memo " searches for "memo". The log
                    // line prints the untrimmed text.
                    val keyword = v?.text.toString().trim()
                    AppLogger.debug(TAG, "search keyword=${v?.text}")
                    if (keyword.isNotEmpty()) {
                        // Sends the keyword to the fragment's onQueryRemoved after logging the
                        // search event, so every keyboard search shares one path with resumed
                        // keyword searches.
                        editText.context?.let { it.hideKeyboard(fragment.searchEditText!!) }
                        AnalyticsLogger.logSearchByInsert()
                        fragment.tracker.searchByInsertEvent.send()
                        fragment.onQueryRemoved(keyword)
                    }
                    return true
                }
            }
            return false
        }
    }
}
